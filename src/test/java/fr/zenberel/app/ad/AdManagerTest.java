package fr.zenberel.app.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.modules.common.config.AdConfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdManagerTest extends CmsTestCase {

    private static final long MINUTE = 60 * 1000L;

    @Test
    public void theAdKeepsToItsDatesItsIntervalAndItsVersionsImage() throws Exception {
        AdConfig ad = TestConfig.load().getAdConfig();
        AdManager adManager = AdManager_.getInstance_(RuntimeEnvironment.getApplication());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        assertTrue("never shown, within its dates", adManager.canDisplayAd());
        ad.setStartDate(now + 60 * MINUTE);
        assertFalse("not started", adManager.canDisplayAd());
        ad.setStartDate(now - 60 * MINUTE);
        ad.setEndDate(now - MINUTE);
        assertFalse("ended", adManager.canDisplayAd());
        ad.setEndDate(now + 60 * MINUTE);

        preferences.edit().putLong("advertisementKey", now - 29 * MINUTE).apply();
        assertFalse("shown 29 minutes ago, every 30", adManager.canDisplayAd());
        preferences.edit().putLong("advertisementKey", now - 31 * MINUTE).apply();
        assertTrue("shown 31 minutes ago", adManager.canDisplayAd());

        assertFalse("no image yet", adManager.canDisplayInAppAd());
        adManager.downloadImageIfNecessary();
        for (int wait = 0; wait < 300 && !adManager.isImageInCache(); wait++) {
            Thread.sleep(100);
        }
        assertTrue(adManager.canDisplayInAppAd());
        ad.setVersion(2);
        assertFalse("version 2 has not its image", adManager.adAvailable());
        ad.setVersion(1);
        ad.setBackInAppEnabled(false);
        assertFalse("not in the app", adManager.canDisplayInAppAd());
    }
}
