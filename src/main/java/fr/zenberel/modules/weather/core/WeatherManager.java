/*
 * Loads a Weather for this manager's source by handing the shared cache manager a loader that
 * calls the REST proxy, with the result delivered to the caller's callback; the cache key and the
 * request both use getSourceId().
 */
package fr.zenberel.modules.weather.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.weather.core.model.Weather;
import fr.zenberel.modules.weather.core.rest.RestClientProxy;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class WeatherManager extends AbstractManager {

    /**
     * Filled with the source id, so source 42 gets the key ModuleWeather_42; Locale.US keeps the
     * digits ASCII whatever the device locale.
     */
    private static final String CACHE_KEY_WEATHER = "ModuleWeather_%d";

    @Bean
    RestClientProxy restClient;
    @Bean
    CacheManager cacheManager;

    public void retrieveWeather(int cacheTime, CacheManager.CacheCallback<Weather> callback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_WEATHER, getSourceId()), cacheTime, new CacheManager.AsyncExecutor<Weather>() {
            @Override
            public Weather execute() throws Exception {
                return restClient.getWeather(getSourceId());
            }
        }, callback);
    }
}
