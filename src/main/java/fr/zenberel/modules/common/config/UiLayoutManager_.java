/*
 * Concrete UiLayoutManager that fills in its cache manager and REST client from the given Context.
 * getInstance_ builds a new instance on every call, and rebind swaps the Context and runs that
 * wiring again.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.rest.RestClientProxy_;

public final class UiLayoutManager_
    extends UiLayoutManager
{

    private Context context_;

    private UiLayoutManager_(Context context) {
        context_ = context;
        init_();
    }

    public static UiLayoutManager_ getInstance_(Context context) {
        return new UiLayoutManager_(context);
    }

    private void init_() {
        restClient = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
