package fr.zenberel.modules.survey.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.survey.core.model.SurveyList;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient
    extends RestClientRootUrl, RestClientSupport
{

    @Get("/survey/{appId}/{id}?type={type}")
    ResultDTO<SurveyDTO> getSurvey(@Path int appId, @Path long id, @Path String type);

    @Post("/survey/{appId}/{id}/answers")
    ResultDTO<SurveyDTO> sendSurvey(@Path int appId, @Path long id, @Body SurveyResultDTO surveyResult);

    @Get("/survey/list/{sourceId}")
    ResultDTO<SurveyList> getSurveyList(@Path long sourceId);

}
