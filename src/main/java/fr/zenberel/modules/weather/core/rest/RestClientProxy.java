/*
 * Wraps the forecast endpoint in the shared proxy base class: both overrides hand the base the
 * same client for its support and root-URL hooks, and getWeather runs the call through the base's
 * execute.
 */
package fr.zenberel.modules.weather.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.weather.core.model.Weather;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy
    extends AbstractRestClientProxy
{

    @RestService
    RestClient restClient;

    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    /**
     * sourceId is final so the anonymous executor can capture it; the HTTP call waits until
     * execute invokes the executor, and only the data inside the returned result wrapper, the
     * Weather, reaches the caller.
     */
    public Weather getWeather(final long sourceId) throws RestException {
        return execute(new RestExecutor<Weather>() {
            @Override
            public ResultDTO<Weather> execute() {
                return restClient.getWeather(sourceId);
            }
        }).getData();
    }

}
