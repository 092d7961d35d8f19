/*
 * Declares the feed endpoint for the AndroidAnnotations REST client, which RestClient_ implements.
 * Responses are decoded with CustomJacksonHttpMessageConverter.
 */
package fr.zenberel.modules.jei.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.jei.core.model.JEIFeed;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {
    @Get("/modulejei/{sourceId}")
    ResultDTO<List<JEIFeed>> getJEIFeed(@Path Long sourceId);
}
