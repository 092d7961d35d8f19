package fr.zenberel.modules.common.category.core.rest;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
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

    public List<BaseCategory> getCategories(final long sourceId) throws RestException {
        return execute(new RestExecutor<List<BaseCategory>>() {
            @Override
            public ResultDTO<List<BaseCategory>> execute() {
                return restClient.getCategories(sourceId);
            }
        }).getData();
    }
}
