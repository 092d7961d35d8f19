/*
 * Fetches the feed entry list for one source through the cache layer. The cache manager uses the
 * given strategy to decide whether to run the REST call, and it reports the result or the failure
 * to the callback. The source id must be set on the manager beforehand, as JEIFragment does in
 * afterViews, because both the cache key and the request read it.
 */
package fr.zenberel.modules.jei.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.jei.core.model.JEIFeed;
import fr.zenberel.modules.jei.core.rest.RestClientProxy;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class JEIManager extends AbstractManager {

    /**
     * One integer slot is filled with the source id, so each source gets its own cache entry; for
     * example, source 42 gives "ModuleJEI_42_feed".
     */
    private static final String CACHE_KEY_FEED = "ModuleJEI_%d_feed";

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;

    public void retrieveJEIFeed(final int cacheStrategy, final CacheManager.CacheCallback<List<JEIFeed>> callback) {
        cacheManager.execute(
                String.format(Locale.US, CACHE_KEY_FEED, getSourceId()),
                cacheStrategy,
                new CacheManager.AsyncExecutor<List<JEIFeed>>() {
                    @Override
                    public List<JEIFeed> execute() throws Exception {
                        // Runs only when the cache manager chooses to fetch, and getSourceId() is
                        // read again at that moment rather than captured when retrieveJEIFeed was
                        // called.
                        return restClient.getJEIFeed(getSourceId());
                    }
                },
                callback);
    }

}
