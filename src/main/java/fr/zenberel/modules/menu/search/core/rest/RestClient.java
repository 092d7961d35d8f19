/*
 * Declares the search module's REST endpoint. Responses are decoded by the custom Jackson
 * converter into a result wrapper that holds a list of items.
 */
package fr.zenberel.modules.menu.search.core.rest;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Definition of search module rest endpoints, with REST annotations.
 */
@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // The {sourceId} and {query} placeholders are filled by name from the @Path parameters. The
    // query is passed as the search request parameter.
    @Get("/search/{sourceId}/?search={query}")
    ResultDTO<List<BaseItem>> search(@Path Long sourceId, @Path String query);

}
