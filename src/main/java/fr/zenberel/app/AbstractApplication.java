package fr.zenberel.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.app.analytics.FirebaseAnalyticsService;
import fr.zenberel.app.dashboard.ModuleDashboardFactory;
import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LumiApp;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.NotificationUtils;
import fr.zenberel.modules.common.utils.PreferenceUtils;
import fr.zenberel.modules.favourites.ModuleFavouritesFactory;
import fr.zenberel.modules.menu.ModuleMenuFactory;
import fr.zenberel.modules.notifications.ModuleNotificationFactory;
import fr.zenberel.modules.settings.SettingFactory;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import timber.log.Timber;

/**
 * Base application for the app builds. Subclasses supply their own module factories through
 * getModulesFactories(), and onCreate registers those before the shared ones.
 */
@EApplication
public abstract class AbstractApplication extends LumiApp {

    private static final String LAUNCH_COUNT_KEY = "zenberelLaunchCountKey";

    @Bean
    LocationManager locationManager;

    @Bean
    SettingsManager settingsManager;

    public boolean appLaunched = false;

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationUtils.createBaseNotificationChannels(this);

        // ClientConfig must be set before the Crashlytics keys below, because the kiosk value is
        // read back from ClientConfig.getInstance().
        ClientConfig.set(new ClientConfig(
                        BuildConfig.PARENT_APP_ID,
                        BuildConfig.APP_ID,
                        BuildConfig.ZENBEREL_ROOT_URL,
                        BuildConfig.CUSTOMER_TYPE,
                        BuildConfig.SKIPLUS_RESORT_ID,
                        BuildConfig.SKIPLUS_RESORT_AREA,
                        BuildConfig.SELECT_LANGUAGE_ENABLED,
                        BuildConfig.UNIT_MEASUREMENT,
                        BuildConfig.UNIT_TEMPERATURE,
                        1,
                        BuildConfig.KIOSK)
        );

        appLaunched = true;

        LanguageHelper.init(this, SettingsManager_.getInstance_(this).getSelectedLocale());

        Fabric.with(this, new Crashlytics());
        Crashlytics.setString("package", getApplicationContext().getPackageName());
        Crashlytics.setString("kiosk", String.valueOf(ClientConfig.getInstance().kiosk));

        Timber.tag("CityApp");
        Timber.plant(new CrashReportingTree());

        // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT). It is enabled only when
        // the installed package is flagged debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (0 != (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Adds one per process start, from 0 on first install, so the first launch stores 1.
        PreferenceUtils.putInt(LAUNCH_COUNT_KEY, getLaunchCount() + 1);

        Hawk.init(this)
                .setEncryption(new NoEncryption())
                .build();

        JodaTimeAndroid.init(this);

        // Runs the same close as onTerminate, so startup begins without an open cache connection.
        closeCacheDatabase();

        settingsManager.initDefaultValues();

        ImageUtils.initPicasso(this);

        locationManager.connectLocationClient();

        final AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();

        //add specific analytics service
        try {
            analyticsHelper.addService(new FirebaseAnalyticsService(this));
        } catch (Exception e) {
            Logger.warn("Add Google Analytics", e);
        }

        BaseModuleFactory[] factories = getModulesFactories();

        // Subclass factories are registered first, then the shared list below. A factory in both
        // lists is passed to registerModuleFactory twice.
        for (final BaseModuleFactory factory : factories)
        {
            Config.registerModuleFactory(factory);
        }

        Config.registerModuleFactory(new ModuleArticleFactory());
        Config.registerModuleFactory(new SettingFactory());
        Config.registerModuleFactory(new ModuleMenuFactory());
        Config.registerModuleFactory(new ModuleFavouritesFactory());
        Config.registerModuleFactory(new ModuleNotificationFactory());
        Config.registerModuleFactory(new ModuleDashboardFactory());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Android calls onTerminate only in emulated processes, never on production devices, so
        // this cleanup cannot be relied on.
        locationManager.disconnectLocationClient();

        closeCacheDatabase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run right after super.attachBaseContext and before any class from a secondary dex
        // file is loaded.
        MultiDex.install(this);
    }

    private void closeCacheDatabase()
    {
        CacheManager_.getInstance_(this).closeDb();
    }

    /**
     * Returns 0 until the first increment in onCreate.
     */
    public int getLaunchCount() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(LAUNCH_COUNT_KEY, 0);
    }

    /**
     * Must not return null, or the registration loop in onCreate throws NullPointerException. An
     * empty array is allowed.
     */
    protected abstract BaseModuleFactory[] getModulesFactories();
}
