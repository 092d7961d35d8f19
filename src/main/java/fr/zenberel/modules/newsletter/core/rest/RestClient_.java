/*
 * Implements RestClient with a Spring RestTemplate. The root URL starts empty and is changed
 * through setRootUrl. The constructor replaces the template's message converters with only the
 * custom Jackson converter.
 */
package fr.zenberel.modules.newsletter.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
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
        // While the root URL is empty, requests use just the path, so setRootUrl must be called
        // before any real request.
        rootUrl = "";
        // Clearing first leaves the Jackson converter as the only one, so bodies are always
        // written as JSON by it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // Replacing the template drops the converter setup from the constructor unless the new
        // template already has it.
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return this.rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public Void sendNewsletterData(Long sourceId, NewslettersData newslettersData) {
        final HttpEntity<NewslettersData> requestEntity_ = new HttpEntity<NewslettersData>(newslettersData);
        final Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        // The sourceId placeholder is expanded from the map; for example, with sourceId 42 the
        // request goes to the root URL followed by /newsletter/42/register. Void.class means the
        // response body is not converted, so the returned value is the empty body.
        final ResponseEntity<Void> responseEntity_ = restTemplate.exchange(rootUrl.concat("/newsletter/{sourceId}/register"), HttpMethod.POST, requestEntity_, Void.class, urlVariables);
        return responseEntity_.getBody();
    }

}
