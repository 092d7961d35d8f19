package fr.zenberel.modules.common.category.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.category.core.rest.RestClientProxy;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CategoryManager extends AbstractManager {

    /**
     * Cache key of the categories of a source, e.g. "Category_12".
     */
    private static final String CACHE_KEY_CATEGORIES = "Category_%d";

    @Bean
    RestClientProxy restClientProxy;
    @Bean
    CacheManager cacheManager;

    public void retrieveCategories(int cacheStrategy, CacheManager.CacheCallback<List<BaseCategory>> callback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_CATEGORIES, getSourceId()), cacheStrategy,
                new CacheManager.AsyncExecutor<List<BaseCategory>>() {
                    @Override
                    public List<BaseCategory> execute() throws Exception {
                        return restClientProxy.getCategories(getSourceId());
                    }
                }, callback);
    }
}
