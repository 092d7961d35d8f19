/*
 * Builds the manager from an Android context. Each getInstance_ call creates a new manager, and
 * init_ fills the REST proxy and cache manager fields from that context.
 */
package fr.zenberel.modules.jei.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.jei.core.rest.RestClientProxy_;

public final class JEIManager_ extends JEIManager {

    private Context context_;

    private JEIManager_(Context context) {
        context_ = context;
        init_();
    }

    public static JEIManager_ getInstance_(Context context) {
        return new JEIManager_(context);
    }

    private void init_() {
        restClient = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    /**
     * Replaces the context and runs init_ again, so both dependency fields are reassigned from the
     * new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
