/*
 * Declares the two GET endpoints of the dynamic module, each keyed by a source id and answering
 * with a ResultDTO envelope; RestClient_ implements it with a RestTemplate, and RestClientProxy
 * calls it.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Responses are read only through CustomJacksonHttpMessageConverter, which RestClient_ installs as
 * its sole converter.
 */
@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Get("/moduledynamic/{sourceId}/info")
    ResultDTO<List<Item>> getItems(@Path final long sourceId);

    // Same source id as getItems, but this endpoint answers with a single Configuration.
    @Get("/moduledynamic/{sourceId}/config")
    ResultDTO<Configuration> getConfiguration(@Path final long sourceId);

}
