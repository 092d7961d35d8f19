package fr.zenberel.modules.common;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.orhanobut.hawk.Hawk;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestScreen;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.location.MockLocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class KioskModeTest extends CmsTestCase {

    @Test
    public void aKioskPinsItsPositionAndGoesBackToTheMainScreenWhenLeftIdle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientConfig.set(new ClientConfig(0, 5984, cms.rootUrl(), "CITY", 0, "EU", false, 1, 1, 1, true));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        File kiosk = new File(Environment.getExternalStorageDirectory(), "kiosk.json");
        FileUtils.write(kiosk, "{\"location\":{\"latitude\":45.1915,\"longitude\":5.7269},\"autoReturnDelay\":30000}", StandardCharsets.UTF_8);
        try {
            Config before = Config.getInstance();
            Robolectric.buildActivity(SplashscreenActivity_.class).setup();
            Intent pin = shadowOf(app).getNextStartedService();
            assertEquals(MockLocationService.class.getName(), pin.getComponent().getClassName());
            assertEquals(MockLocationService.ACTION_START, pin.getAction());
            assertEquals(45.1915, pin.getDoubleExtra(MockLocationService.EXTRA_PAUSE_LATITUDE, 0), 1e-9);
            assertEquals(5.7269, pin.getDoubleExtra(MockLocationService.EXTRA_SEND_LONGITUDE, 0), 1e-9);

            // The splash's own load, which a second load at the same time would race.
            TestScreen.until("the splash's configuration", () -> Config.getInstance() != before);
            MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
            Hawk.put("visited", "article 7001");
            main.onUserInteraction();
            ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
            assertNull("not idle yet", backToMain(app));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(MainActivity_.class.getName(), backToMain(app).getComponent().getClassName());
            assertEquals(0, Hawk.count());
        } finally {
            AbstractActivity.cancelIdleTimer();
            clear(AbstractActivity.class, "idleTimer");
            clear(KioskConfigurationManager.class, "mInstance");
            kiosk.delete();
        }
    }

    /** The main screen brought back to the top, among the activities started meanwhile. */
    private static Intent backToMain(Application app) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getFlags() == (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) {
                return next;
            }
        }
        return null;
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
