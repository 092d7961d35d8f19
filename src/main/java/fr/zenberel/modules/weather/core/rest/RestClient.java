/*
 * Declares the forecast HTTP endpoint for a REST client that reads responses with the custom
 * Jackson converter; the two extended interfaces let callers set its base URL and RestTemplate.
 */
package fr.zenberel.modules.weather.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.weather.core.model.Weather;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient
        extends RestClientRootUrl, RestClientSupport {

    // The argument fills the {sourceId} path segment, so source 42 requests
    // /modulecityweather/42/forecast relative to the root URL.
    @Get("/modulecityweather/{sourceId}/forecast")
    public ResultDTO<Weather> getWeather(@Path long sourceId);

}
