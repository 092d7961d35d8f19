package fr.zenberel.modules.common;

import android.content.Context;

public final class SettingsManager_
        extends SettingsManager
{

    private static SettingsManager_ instance_;

    private Context context_;

    private SettingsManager_(Context context) {
        context_ = context;
    }

    /**
     * Singleton bean: the first call builds it with the application context, later calls return
     * the same instance.
     */
    public static synchronized SettingsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new SettingsManager_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
