package fr.zenberel;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fr.zenberel.app.BuildConfig;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.stubs.cms.CmsStandIn;

/**
 * Runs a test on the application that the manifest names, pointed at the CMS stand-in: the
 * application is created by Robolectric, then ClientConfig is set to the stand-in's URL. Each
 * test gets a new application, as a new process would, so the application-wide singletons (the
 * event bus among them) and the cache's shared connection are dropped after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CmsTestCase {

    protected static CmsStandIn cms;

    @Before
    public void pointAtCms() throws IOException {
        if (cms == null) {
            cms = CmsStandIn.start();
        }
        // Work left running by the test before may have opened the cache on its own application:
        // the cache is opened again on this test's one.
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).closeDb();
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).get("");
        ClientConfig.set(new ClientConfig(BuildConfig.PARENT_APP_ID, BuildConfig.APP_ID, cms.rootUrl(),
                BuildConfig.CUSTOMER_TYPE, BuildConfig.SKIPLUS_RESORT_ID, BuildConfig.SKIPLUS_RESORT_AREA,
                BuildConfig.SELECT_LANGUAGE_ENABLED, BuildConfig.UNIT_MEASUREMENT, BuildConfig.UNIT_TEMPERATURE,
                1, BuildConfig.KIOSK));
    }

    @After
    public void dropSingletons() throws Exception {
        // The background work left running or waiting (a tile's refresh chain) ends with the test.
        ((ExecutorService) ReflectionHelpers.getStaticField(BackgroundExecutor.class, "executor")).shutdownNow();
        BackgroundExecutor.setExecutor(Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors()));
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).closeDb();
        for (String name : new String[]{"fr.zenberel.modules.common.SettingsManager_#instance_",
                "fr.zenberel.modules.common.location.LocationManager_#instance_",
                "fr.zenberel.modules.common.dashboard.data.DashboardManager#instance",
                "de.greenrobot.event.EventBus#defaultInstance"}) {
            Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
