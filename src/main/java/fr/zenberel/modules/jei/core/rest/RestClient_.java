/*
 * Implements the feed endpoint with a Spring RestTemplate. The request URL is the root URL plus
 * the endpoint template, the sourceId variable is expanded into it, and the response body is read
 * into a concrete ResultDTO subclass.
 */
package fr.zenberel.modules.jei.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.jei.core.model.JEIFeed;
import fr.zenberel.modules.jei.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_JEIFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Starts empty, so until setRootUrl is called, requests go to the bare relative path, for
        // example "/modulejei/5".
        rootUrl = "";
        // Clearing the default converters leaves the custom Jackson converter as the only one
        // RestTemplate uses to read responses.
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
    public ResultDTO<List<JEIFeed>> getJEIFeed(Long sourceId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        // A concrete class is passed because ResultDTO<List<JEIFeed>> cannot be written as a Class
        // literal. With sourceId 12 and root "R", the GET goes to "R/modulejei/12" with no request
        // body.
        ResponseEntity<ResultDTO_List_JEIFeed> _response = restTemplate.exchange(rootUrl.concat("/modulejei/{sourceId}"), HttpMethod.GET, null, ResultDTO_List_JEIFeed.class, urlVariables);
        // With RestTemplate's default error handler, error statuses throw from exchange, so this
        // line sees only success responses; the body can still be null.
        return _response.getBody();
    }

}
