/*
 * Wraps RestClient so calls go through the base class's execute, which can throw RestException.
 * Both configuration hooks return the same client instance.
 */
package fr.zenberel.modules.newsletter.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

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

    public Void sendNewsletterData(final Long sourceId,final NewslettersData data) throws RestException {
        // The executor defers the HTTP call so the base class controls how it is run.
        return execute(new SimpleRestExecutor<Void>() {
            @Override
            public Void execute() {
                return restClient.sendNewsletterData(sourceId, data);
            }
        });
    }
}
