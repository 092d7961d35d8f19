package fr.zenberel.modules.common.item.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.item.core.rest.RestClientProxy_;

public final class ItemManager_
    extends ItemManager
{

    private Context context_;

    private ItemManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * A new instance on every call: source and category ids are per instance.
     */
    public static ItemManager_ getInstance_(Context context) {
        return new ItemManager_(context);
    }

    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
