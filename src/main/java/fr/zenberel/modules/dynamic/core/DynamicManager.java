/*
 * Loads a source's configuration and item list through the cache layer, each under its own key
 * built from the current source id, and sorts item lists for display. Each load hands cacheManager
 * an executor that calls the REST client, and the result reaches the caller through the callback.
 * getSortedCategory works on lists that are already loaded.
 */
package fr.zenberel.modules.dynamic.core;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DynamicManager extends AbstractManager {

    /**
     * Formatted with Locale.US and the source id, so source 7 uses ModuleDynamic_7_configuration
     * and ModuleDynamic_7_items.
     */
    private static final String CACHE_KEY_CONFIGURATION = "ModuleDynamic_%d_configuration";
    private static final String CACHE_KEY_ITEMS = "ModuleDynamic_%d_items";

    @Bean
    CacheManager cacheManager;

    @Bean
    RestClientProxy restClient;

    @Bean
    LocationManager locationManager;

    public void getConfiguration(int cachePolicy, CacheManager.CacheCallback<Configuration> callback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_CONFIGURATION, getSourceId()), cachePolicy, new CacheManager.AsyncExecutor<Configuration>() {
            @Override
            public Configuration execute() throws Exception {
                // The source id is read again when the fetch runs, so it is the id current at that
                // moment.
                return restClient.getConfiguration(getSourceId());
            }
        }, callback);
    }

    public void getItems(int cachePolicy, CacheManager.CacheCallback<List<Item>> callback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_ITEMS, getSourceId()), cachePolicy, new CacheManager.AsyncExecutor<List<Item>>() {
            @Override
            public List<Item> execute() throws Exception {
                return restClient.getItems(getSourceId());
            }
        }, callback);
    }

    /**
     * @param items - list of articles
     *              to sort
     * @param type  - sort type
     * @return sorted Item's list
     */
    public List<Item> getSortedCategory(List<Item> items, @NonNull SortType type) {
        switch (type) {
            case ALPHABETICAL:
                // The alphabetical and distance cases return what CollectionUtils gives back,
                // while the date cases below sort the passed list in place and return that same
                // list.
                return CollectionUtils.sortByAlpha(items);
            case DISTANCE:
                return CollectionUtils.sortByNearestElements(locationManager.getLastKnownLocation(), items);
            case START_EVENT_DATE_DESC:
                // Undated items come first, then dated items from latest to earliest; equal dates
                // fall back to reverse alphabetical order.
                Collections.sort(items, Item.getOrderingByEndDate().compound(CollectionUtils.getOrderingByAlpha().reverse()));
                return items;
            case START_EVENT_DATE_ASC:
                // Reversing the whole compound gives earliest first, undated items last, and ties
                // in alphabetical order.
                Collections.sort(items, Item.getOrderingByEndDate().compound(CollectionUtils.getOrderingByAlpha().reverse()).reverse());
                return items;
            default:
                return items;
        }
    }
}
