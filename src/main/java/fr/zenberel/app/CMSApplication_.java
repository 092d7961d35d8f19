package fr.zenberel.app;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;

/**
 * Application named in the manifest. The beans of AbstractApplication are injected before
 * super.onCreate uses them.
 */
public final class CMSApplication_ extends CMSApplication {

    private static CMSApplication INSTANCE_;

    public static CMSApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(CMSApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        locationManager = LocationManager_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
    }
}
