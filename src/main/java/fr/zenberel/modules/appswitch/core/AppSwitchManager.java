/*
 * Loads and caches the list of switchable apps for the current source, and filters that cached
 * list down to the apps selected in the configuration. getConfiguration fetches through
 * RestClientProxy inside the cache manager and prepares each app for searching. getSelectedApps
 * only reads the cache and never fetches, so it returns an empty list until a getConfiguration
 * call has stored data under the same key.
 */
package fr.zenberel.modules.appswitch.core;

import androidx.annotation.NonNull;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.core.rest.RestClientProxy;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.ConfigLoaderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AppSwitchManager extends AbstractManager {

    /**
     * With source id 42 this formats to "AppSwitch_42", so each source has its own cache entry,
     * shared by the writer and the reader below.
     */
    private static final String CACHE_KEY = "AppSwitch_%d";

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;

    public void getConfiguration(int shortTimeToLive, CacheManager.CacheCallback<List<AppVersion>> cacheCallback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY, getSourceId()), shortTimeToLive, new CacheManager.AsyncExecutor<List<AppVersion>>() {
            @Override
            public List<AppVersion> execute() throws Exception {
                List<AppVersion> list = restClient.getConfiguration(getSourceId());
                for (AppVersion appVersion : list) {
                    // Fills standardName, which AppVersion's search predicate matches against, so
                    // downloaded apps are searchable as soon as they are cached.
                    appVersion.generateStandardName();
                }
                return list;
            }

        }, cacheCallback);
    }

    @NonNull
    public List<AppVersion> getSelectedApps() {
        ArrayList<AppVersion> ret = new ArrayList<>();
        List<Integer> selectedAppIds = ConfigLoaderManager.getSelectedAppIds();
        List<AppVersion> apps = (List<AppVersion>) cacheManager.get(String.format(Locale.US, CACHE_KEY, getSourceId()));
        // No cached list or no configured selection yields an empty list, never null.
        if (apps != null && selectedAppIds != null) {
            // The outer loop runs over the selected ids, so the result follows the configuration's
            // order. Ids with no matching app are skipped.
            for (Integer selectedId : selectedAppIds) {
                for (AppVersion app : apps) {
                    // selectedId is unboxed here, so ids are compared by value.
                    if (app.getId() == selectedId) {
                        ret.add(app);
                        break;
                    }
                }
            }
        }
        return ret;
    }
}
