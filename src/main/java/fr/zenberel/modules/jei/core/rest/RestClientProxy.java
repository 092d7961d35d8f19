/*
 * Wraps the declared REST client so that its call goes through execute() from
 * AbstractRestClientProxy, which takes a RestExecutor and yields the ResultDTO. This class then
 * unwraps the data list. The same client object serves as both the support and the root-URL
 * provider that the base class asks for.
 */
package fr.zenberel.modules.jei.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.jei.core.model.JEIFeed;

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

    public List<JEIFeed> getJEIFeed(final Long sourceId) throws RestException {
        return execute(new RestExecutor<List<JEIFeed>>() {
            @Override
            public ResultDTO<List<JEIFeed>> execute() {
                return restClient.getJEIFeed(sourceId);
            }
        }).getData();
    }

}
