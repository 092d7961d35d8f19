package fr.zenberel.modules.menu.search.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.menu.search.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_BaseItem;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Implements the search endpoint with a Spring RestTemplate. The template uses only the custom
 * Jackson converter, and each request URL is built by joining the root URL with the endpoint
 * template.
 */
public final class RestClient_ implements RestClient {

    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl;

    public RestClient_(Context context) {
        // The root URL starts empty, so requests use the bare template path until setRootUrl
        // supplies a prefix.
        rootUrl = "";
        // The default converters are removed, so response bodies are decoded only by the custom
        // Jackson converter.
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

    public ResultDTO<List<BaseItem>> search(Long sourceId, String query) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        urlVariables.put("query", query);
        // A GET with no request entity. For example, root R with sourceId 7 and query pizza
        // expands to R/search/7/?search=pizza. The concrete ResultDTO_List_BaseItem class is
        // passed because a generic ResultDTO<List<BaseItem>> has no class literal.
        ResponseEntity<ResultDTO_List_BaseItem> _response = restTemplate.exchange(rootUrl.concat("/search/{sourceId}/?search={query}"), HttpMethod.GET, null, ResultDTO_List_BaseItem.class, urlVariables);
        return _response.getBody();
    }

}
