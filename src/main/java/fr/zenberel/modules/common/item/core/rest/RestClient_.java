/*
 * Implements the item endpoints on a Spring RestTemplate. Each method puts its arguments into a
 * map keyed by placeholder name and appends the path template to the root URL. It then issues a
 * GET with no body and returns the decoded response body.
 */
package fr.zenberel.modules.common.item.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.item.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_DynamicItem;
import fr.zenberel.modules.common.item.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_DynamicItem;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;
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
        // The root URL starts empty, so the templates stay relative until setRootUrl supplies a
        // base.
        rootUrl = "";
        // Clearing first drops RestTemplate's default converters, so only the custom Jackson
        // converter reads responses.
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

    @Override
    public ResultDTO<List<DynamicItem>> getItems(Long sourceId, String categoryId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        urlVariables.put("categoryId", categoryId);
        // ResultDTO_List_DynamicItem is passed because a class literal cannot carry the
        // List<DynamicItem> type argument; the subclass fixes it so the body decodes into items.
        return restTemplate.exchange(rootUrl.concat("/generic/{sourceId}/category/{categoryId}/data/"), HttpMethod.GET, null, ResultDTO_List_DynamicItem.class, urlVariables).getBody();
    }

    @Override
    public ResultDTO<DynamicItem> getItemById(long sourceId, String categoryId, String id, long timestamp, int width, int height) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        urlVariables.put("width", width);
        urlVariables.put("id", id);
        urlVariables.put("categoryId", categoryId);
        urlVariables.put("timestamp", timestamp);
        urlVariables.put("height", height);
        // With source 12, category "news", id "a1", timestamp 1000, width 300 and height 150, the
        // URL after the root becomes
        // /generic/12/category/news/data/a1?time=1000&width=300&height=150.
        return restTemplate.exchange(rootUrl.concat("/generic/{sourceId}/category/{categoryId}/data/{id}?time={timestamp}&width={width}&height={height}"), HttpMethod.GET, null, ResultDTO_DynamicItem.class, urlVariables).getBody();
    }
}
