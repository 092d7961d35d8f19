/*
 * Adapts the generated RestClient to the shared AbstractRestClientProxy. The same restClient
 * object serves as both the RestClientSupport and the RestClientRootUrl that the base class
 * requests. getConfiguration sends its request through the base execute helper, then unwraps the
 * payload.
 */
package fr.zenberel.modules.appswitch.core.rest;

import androidx.annotation.Nullable;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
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

    @Nullable
    public List<AppVersion> getConfiguration(final long sourceId) throws RestException {
        // The call is wrapped in a RestExecutor so the base class's execute runs it. Failures
        // surface as the declared RestException.
        ResultDTO<List<AppVersion>> result = execute(new AbstractRestClientProxy.RestExecutor<List<AppVersion>>(){
            @Override
            public ResultDTO<List<AppVersion>> execute() {
                return restClient.getConfiguration(sourceId);
            }
        });
        // Only the payload inside the ResultDTO is returned, and it may be null.
        return result.getData();
    }

}
