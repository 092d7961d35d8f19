/*
 * Implements RestClient with Spring's RestTemplate. Each call puts the source id into a URL
 * template appended to rootUrl and issues a GET with no request body. The response body is bound
 * to a concrete ResultDTO subclass, because a generic type such as ResultDTO<List<Item>> is erased
 * at runtime and cannot be passed as a Class. Until setRootUrl is called, rootUrl is empty and the
 * request URL is only the path.
 */
package fr.zenberel.modules.dynamic.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Configuration;
import fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_Item;

import java.util.HashMap;
import java.util.List;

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
        // Clearing the default converters leaves the custom Jackson converter as the only one, so
        // every response body is read by it.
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

    public ResultDTO<List<Item>> getItems(long sourceId) {
        java.util.HashMap urlVariables = new HashMap();
        urlVariables.put("sourceId", Long.valueOf(sourceId));
        // For example, sourceId 7 is boxed into the map and expands the URL to rootUrl followed by
        // /moduledynamic/7/info; the raw cast restores the declared generic return type.
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/moduledynamic/{sourceId}/info"), HttpMethod.GET, null, ResultDTO_List_Item.class, urlVariables).getBody();
    }

    public ResultDTO<Configuration> getConfiguration(long sourceId) {
        java.util.HashMap urlVariables = new HashMap();
        urlVariables.put("sourceId", Long.valueOf(sourceId));
        // Same pattern as getItems, with the /config path and ResultDTO_Configuration as the body
        // class.
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/moduledynamic/{sourceId}/config"), HttpMethod.GET, null, ResultDTO_Configuration.class, urlVariables).getBody();
    }
}
