/*
 * Wraps the search REST client so that calls go through the shared proxy execution in the base
 * class. Each call unwraps the result DTO and returns only its data list.
 */
package fr.zenberel.modules.menu.search.core.rest;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Definition of search module proxy to rest url.
 */
@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * The request runs inside the base class's execute, which can throw RestException. getData()
     * then pulls the item list out of the returned wrapper.
     */
    public List<BaseItem> search(final Long sourceId, final String query) throws RestException {
        return execute(new RestExecutor<List<BaseItem>>() {

            @Override
            public ResultDTO<List<BaseItem>> execute() {
                return restClient.search(sourceId, query);
            }
        }).getData();
    }

    /**
     * Both getters return the same client, because RestClient extends both interfaces.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }
}
