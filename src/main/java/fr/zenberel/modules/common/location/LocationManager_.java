package fr.zenberel.modules.common.location;

import android.content.Context;

public final class LocationManager_
        extends LocationManager
{

    private static LocationManager_ instance_;

    private Context context_;

    private LocationManager_(Context context) {
        context_ = context;
    }

    /**
     * Singleton bean: the first call builds it with the application context, later calls return
     * the same instance.
     */
    public static synchronized LocationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new LocationManager_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
