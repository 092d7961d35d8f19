/*
 * Declares the module's single REST call: a GET of /moduleappswitch/{sourceId} relative to a root
 * URL set at runtime. The converter reads the body into a ResultDTO that wraps the app list.
 */
package fr.zenberel.modules.appswitch.core.rest;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // sourceId is substituted into the path segment.
    @Get("/moduleappswitch/{sourceId}")
    ResultDTO<List<AppVersion>> getConfiguration(@Path long sourceId);

}
