/*
 * Wraps the generated REST client so each call runs through the inherited execute helper, which
 * can raise RestException. It also hands the same client to the base class as both its support
 * source and its root URL source.
 */
package fr.zenberel.modules.common.config.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.widget.model.UiLayouts;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    public UiLayouts getUiLayout(final long id) throws RestException {
        // The anonymous executor defers the network call so that execute decides when it runs; id
        // is final so the executor can capture it.
        return execute(new SimpleRestExecutor<UiLayouts>() {
            @Override
            public UiLayouts execute() {
                return restClient.getUiLayouts(id);
            }
        });
    }

    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

}
