/*
 * Wraps RestClient so callers get plain model objects or a RestException. Each public method hands
 * an anonymous RestExecutor to the inherited execute, which runs the request, then unwraps the
 * returned ResultDTO with getData. The two overrides expose the same restClient as both the
 * support and the root-URL interface, so the base class can configure the one client every request
 * goes through.
 */
package fr.zenberel.modules.article.core.rest;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Contact;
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

    public Article getArticle(final String id) throws RestException {
        return execute(new RestExecutor<Article>() {
            @Override
            public ResultDTO<Article> execute() {
                return restClient.getArticle(id);
            }
        }).getData();
    }

    public Article getArticleImportId(final String importId) throws RestException {
        return execute(new RestExecutor<Article>() {
            @Override
            public ResultDTO<Article> execute() {
                // The application id is read from the global Config at request time, not passed by
                // the caller, so the same import id string is always sent with the current
                // application's id.
                return restClient.getArticleImportId(Config.getInstance().getId(), importId);
            }
        }).getData();
    }

    public Contact getContact(final String id) throws RestException {
        return execute(new RestExecutor<Contact>() {
            @Override
            public ResultDTO<Contact> execute() {
                return restClient.getContact(id);
            }
        }).getData();
    }

    public List<DynamicItem> getGenericItems(final long sourceId, final String ids) throws RestException {
        return execute(new RestExecutor<List<DynamicItem>>() {
            @Override
            public ResultDTO<List<DynamicItem>> execute() {
                return restClient.getGenericItems(sourceId, ids);
            }
        }).getData();
    }

    @Override
    protected RestClientSupport getRestClientSupport() {
        // Both getters return the same instance, so root URL and template settings applied through
        // either one affect every request above.
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }
}
