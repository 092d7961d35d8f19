/*
 * Subclass that supplies the manager's collaborators from an Android Context: construction and
 * rebind both store the context, then fetch a REST proxy and a cache manager for it through their
 * getInstance_ factories.
 */
package fr.zenberel.modules.weather.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.weather.core.rest.RestClientProxy_;

public final class WeatherManager_
    extends WeatherManager
{

    private Context context_;

    private WeatherManager_(Context context) {
        context_ = context;
        init_();
    }

    public static WeatherManager_ getInstance_(Context context) {
        return new WeatherManager_(context);
    }

    /**
     * Must run after context_ is assigned, since both lookups read it.
     */
    private void init_() {
        restClient = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
