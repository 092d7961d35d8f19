/*
 * Implements RestClient over a Spring RestTemplate. The constructor leaves the custom Jackson
 * converter as the template's only message converter, and each call appends its path template to
 * rootUrl before the template expands and sends it.
 */
package fr.zenberel.modules.common.config.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.widget.model.UiLayouts;

import java.util.HashMap;
import java.util.Map;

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
        // Clearing first drops the template's default converters, so every response body must be
        // readable by the custom converter.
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
    public UiLayouts getUiLayouts(final long id) {
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("id", id);

        // No request entity is sent. RestTemplate fills {id} from the map, and getBody returns the
        // parsed UiLayouts.
        return restTemplate.exchange(rootUrl.concat("/theme/{id}/application/0/design"), HttpMethod.GET, null, UiLayouts.class, uriVariables).getBody();
    }
}
