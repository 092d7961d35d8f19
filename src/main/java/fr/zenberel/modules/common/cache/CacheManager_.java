package fr.zenberel.modules.common.cache;

import android.content.Context;

public final class CacheManager_
        extends CacheManager
{

    private Context context_;

    private CacheManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call; the database connection is shared by all of them.
     */
    public static CacheManager_ getInstance_(Context context) {
        return new CacheManager_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
