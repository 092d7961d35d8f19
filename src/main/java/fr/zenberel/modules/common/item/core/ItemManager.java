/*
 * Loads dynamic items for one source and category, either the whole list or a single item, through
 * the shared cache. Each retrieve method builds a cache key from the current source id, category
 * id and, for a single item, the item id. It then hands CacheManager that key, a task that calls
 * the REST proxy and the caller's callback. Callers must set the source and category ids first;
 * the task reads them again when it runs, so changing them in between requests the new values
 * under the old key.
 */
package fr.zenberel.modules.common.item.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.item.core.rest.RestClientProxy;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ItemManager extends AbstractManager {

    @Bean
    RestClientProxy restClientProxy;
    @Bean
    CacheManager cacheManager;

    /**
     * With source 12 and category "news" the list key is "Item_12_news"; Locale.US keeps the
     * number in ASCII digits.
     */
    private static final String CACHE_KEY_ITEMS = "Item_%d_%s";
    private static final String CACHE_KEY_ITEM_BY_ID = "Item_%d_%s_%s";
    private String categoryId;

    public void retrieveItems(final int cacheStrategy, final CacheManager.CacheCallback<List<DynamicItem>> callback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_ITEMS, getSourceId(), getCategoryId()),
                cacheStrategy,
                new CacheManager.AsyncExecutor<List<DynamicItem>>() {
                    @Override
                    public List<DynamicItem> execute() throws Exception {
                        return listItems();
                    }
                }, callback);
    }

    public List<DynamicItem> listItems() throws RestException {
        return restClientProxy.getItems(getSourceId(), getCategoryId());
    }

    /**
     * Width and height are not part of the key, so one id requested at two sizes shares one cache
     * entry.
     */
    public void retrieveItemById(final String id, final int width, final int height, final int cacheStrategy, CacheManager.CacheCallback<DynamicItem> callback) {
        Logger.debug("retrieveItemById : %s", id);
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_ITEM_BY_ID, getSourceId(), getCategoryId(), id),
                cacheStrategy,
                new CacheManager.AsyncExecutor<DynamicItem>() {
                    @Override
                    public DynamicItem execute() throws Exception {
                        return listItemById(id, width, height);
                    }
                }, callback);
    }

    private DynamicItem listItemById(final String id, final int width, final int height) throws RestException {
        // The current time fills the time query parameter, so each network call has a distinct
        // URL.
        return restClientProxy.getItemById(getSourceId(), getCategoryId(), id, System.currentTimeMillis(), width, height);

    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
