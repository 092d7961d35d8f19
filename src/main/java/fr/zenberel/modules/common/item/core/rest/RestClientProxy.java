/*
 * Wraps the REST client so each item call goes through the inherited execute. That method receives
 * a RestExecutor whose execute makes the HTTP call, and the data carried by the returned ResultDTO
 * is handed back to the caller. The same client object serves as both the support object and the
 * root-URL holder that the parent class asks for.
 */
package fr.zenberel.modules.common.item.core.rest;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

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
     * Only the list inside the ResultDTO envelope reaches the caller; sourceId stays boxed, as the
     * client method takes it.
     */
    public List<DynamicItem> getItems(final Long sourceId, final String categoryId) throws RestException {
        return execute(new RestExecutor<List<DynamicItem>>() {
            @Override
            public ResultDTO<List<DynamicItem>> execute() {
                return restClient.getItems(sourceId, categoryId);
            }
        }).getData();
    }

    public DynamicItem getItemById(final long sourceId, final String categoryId, final String id, final long timestamp, final int width, final int height) throws RestException {
        return execute(new RestExecutor<DynamicItem>() {
            @Override
            public ResultDTO<DynamicItem> execute() {
                return restClient.getItemById(sourceId, categoryId, id, timestamp, width, height);
            }
        }).getData();
    }
}
