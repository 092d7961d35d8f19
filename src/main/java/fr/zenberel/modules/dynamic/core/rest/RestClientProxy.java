/*
 * Wraps RestClient calls so that each request runs through the inherited execute method, which may
 * throw RestException. Each public method returns only the data held in the ResultDTO envelope.
 * The one restClient serves the base class as both its support object and its root-URL holder.
 * RestClientProxy_ assigns the client and then calls configureRestClient, so the client must be
 * set before any request is made.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * Both hooks return the same restClient, because RestClient extends both RestClientSupport and
     * RestClientRootUrl.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    /**
     * locationId is sent as the sourceId path variable; the anonymous executor holds the call so
     * execute decides when it runs.
     */
    public List<Item> getItems(final long locationId) throws RestException {
        final RestExecutor<List<Item>> e = new RestExecutor<List<Item>>() {
            public ResultDTO<List<Item>> execute() {
                return restClient.getItems(locationId);
            }
        };
        final ResultDTO<List<Item>> resultDTO = execute(e);
        // Only the payload is handed back, and the ResultDTO envelope stops here.
        return resultDTO.getData();
    }

    public Configuration getConfiguration(final long locationId) throws RestException {
        final RestExecutor<Configuration> e = new RestExecutor<Configuration>() {
            public ResultDTO<Configuration> execute() {
                return restClient.getConfiguration(locationId);
            }
        };
        final ResultDTO<Configuration> resultDTO = execute(e);
        return resultDTO.getData();
    }

}
