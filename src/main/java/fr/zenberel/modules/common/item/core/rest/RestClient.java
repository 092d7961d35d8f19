/*
 * Declares the two GET endpoints for items; each path placeholder is filled from the @Path
 * argument of the same name, and responses are read by the custom Jackson converter.
 */
package fr.zenberel.modules.common.item.core.rest;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(
        converters = {CustomJacksonHttpMessageConverter.class}
)
public interface RestClient extends RestClientRootUrl, RestClientSupport {
    // The single-item call also sends a time value and the wanted width and height as query
    // parameters.
    @Get("/generic/{sourceId}/category/{categoryId}/data/{id}?time={timestamp}&width={width}&height={height}")
    ResultDTO<DynamicItem> getItemById(@Path long sourceId, @Path String categoryId, @Path String id, @Path long timestamp, @Path int width, @Path int height);

    @Get("/generic/{sourceId}/category/{categoryId}/data/")
    ResultDTO<List<DynamicItem>> getItems(@Path Long sourceId, @Path String categoryId);
}
