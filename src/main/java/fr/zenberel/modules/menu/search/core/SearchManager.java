package fr.zenberel.modules.menu.search.core;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.search.core.rest.RestClientProxy;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * This manager allows to retrieve searched items from backend or from local factories.
 */

@EBean
public class SearchManager extends AbstractManager {

    /**
     * One cache entry per query, e.g. "ski" gives "Search_ski"; a null query gives "Search_null".
     */
    private static final String CACHE_KEY_SEARCH = "Search_%s";

    @Bean
    CacheManager cacheManager;

    @Bean
    RestClientProxy restClientProxy;

    /**
     * Retrieve searched items for a query
     *
     * @param cacheStrategy The cache strategy to use
     * @param callback      The callback to populate
     * @param query         The query
     */
    public void retrieveSearchedItems(int cacheStrategy, CacheManager.CacheCallback<List<BaseItem>> callback, final String query) {
        // Queries that differ in any character use separate cache entries.
        cacheManager.execute(String.format(CACHE_KEY_SEARCH, query), cacheStrategy, new CacheManager.AsyncExecutor<List<BaseItem>>() {

            @Override
            public List<BaseItem> execute() throws Exception {
                // The source id is read when the executor runs, not when this method is called.
                return restClientProxy.search(getSourceId(), query);
            }

        }, callback);
    }

    /**
     * Retrieve searched items based on a query from local factories.
     * No factory is queried yet, so the list is always empty.
     *
     * @param query The query
     * @return The searched items based on the query
     */
    @NonNull
    public List<BaseItem> getSearchableItemsFromFactories(String query) {
        // A new list on each call, so callers may modify it.
        List<BaseItem> items = new ArrayList<>();

        if (StringUtils.isEmpty(query)) { }

        return items;
    }
}
