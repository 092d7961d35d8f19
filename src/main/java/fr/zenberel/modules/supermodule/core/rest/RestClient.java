/*
 * Declares the single GET endpoint for a module's configuration. The {sourceId} segment is filled
 * from the argument, and responses are decoded by the custom Jackson converter. The root URL and
 * the template come from the inherited interfaces and are set on the implementation.
 */
package fr.zenberel.modules.supermodule.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {
  @Get("/modulesuper/{sourceId}")
  ResultDTO<SuperModuleConfiguration> getConfiguration(@Path long sourceId);
}
