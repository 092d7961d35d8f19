/*
 * Implements RestClient on a Spring RestTemplate. Its only message converter is
 * CustomJacksonHttpMessageConverter. getConfiguration sends a GET to rootUrl plus the endpoint
 * path and binds the response to ResultDTO_List_AppVersion.
 */
package fr.zenberel.modules.appswitch.core.rest;

import android.content.Context;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_AppVersion;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Starts empty, so requests reach a full URL only after setRootUrl has been called.
        rootUrl = "";
        init_();
    }

    private void init_() {
        // Clearing drops the template's default converters, so only the custom JSON converter
        // decodes responses.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }


    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public ResultDTO<List<AppVersion>> getConfiguration(long sourceId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        ResponseEntity<ResultDTO_List_AppVersion> responseEntity = restTemplate.exchange(rootUrl.concat("/moduleappswitch/{sourceId}"), HttpMethod.GET, null, ResultDTO_List_AppVersion.class, urlVariables);
        // Status and headers are discarded and only the decoded body is returned.
        return responseEntity.getBody();
    }
}
