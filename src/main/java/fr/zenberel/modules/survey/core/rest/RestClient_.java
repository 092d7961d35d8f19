package fr.zenberel.modules.survey.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.survey.core.model.SurveyList;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;
import fr.zenberel.modules.survey.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_SurveyDTO;
import fr.zenberel.modules.survey.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_SurveyList;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public ResultDTO<SurveyDTO> getSurvey(int appId, long id, String type) {
        Map uriVariables_ = new HashMap();
        uriVariables_.put("appId", Integer.valueOf(appId));
        uriVariables_.put("id", Long.valueOf(id));
        uriVariables_.put("type", type);
        return ((ResultDTO<SurveyDTO> ) restTemplate.exchange(rootUrl.concat("/survey/{appId}/{id}?type={type}"), HttpMethod.GET, null, ResultDTO_SurveyDTO.class, uriVariables_).getBody());
    }

    public ResultDTO<SurveyDTO> sendSurvey(int appId, long id, SurveyResultDTO surveyResult) {
        HttpEntity<SurveyResultDTO> httpEntity_ = new HttpEntity(surveyResult);
        Map uriVariables_ = new HashMap();
        uriVariables_.put("appId", Integer.valueOf(appId));
        uriVariables_.put("id", Long.valueOf(id));
        return ((ResultDTO<SurveyDTO> ) restTemplate.exchange(rootUrl.concat("/survey/{appId}/{id}/answers"), HttpMethod.POST, httpEntity_, ResultDTO_SurveyDTO.class, uriVariables_).getBody());
    }

    public ResultDTO<SurveyList> getSurveyList(long sourceId) {
        Map uriVariables_ = new HashMap();
        uriVariables_.put("sourceId", Long.valueOf(sourceId));
        return ((ResultDTO<SurveyList> ) restTemplate.exchange(rootUrl.concat("/survey/list/{sourceId}"), HttpMethod.GET, null, ResultDTO_SurveyList.class, uriVariables_).getBody());
    }

}
