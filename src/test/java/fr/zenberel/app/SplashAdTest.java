package fr.zenberel.app;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.CmsTestCase;
import fr.zenberel.run.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class SplashAdTest extends CmsTestCase {

    private static final String LINK = "https://www.example.org/spring-festival";

    @Test
    public void theSplashShowsTheAdUntilItsTimeIsUpAndTheMainScreenShowsItAgainAfterItsInterval() {
        Phone phone = new Phone();
        SplashscreenActivity_ splash = (SplashscreenActivity_) phone.launch();
        phone.elapse(2000);
        assertTrue(cms.received().contains("GET /images/ads/spring.png"));
        assertTrue(splash.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.close_button).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        assertTrue(phone.top() == splash);
        phone.elapse(5000);
        assertNotSame(splash, phone.top());

        for (int step = 0; step < 3 && !(phone.top() instanceof MainActivity_); step++) {
            phone.back();
        }
        MainActivity_ main = (MainActivity_) phone.top();
        phone.leaveAndReturn();
        assertTrue("not within the ad's interval", phone.top() == main);
        lastAdDisplay(System.currentTimeMillis() - 31 * 60 * 1000L);
        phone.leaveAndReturn();
        AdActivity_ ad = (AdActivity_) phone.top();
        assertNotNull(((ImageView) ad.findViewById(R.id.image)).getDrawable());
        phone.elapse(6000);
        assertTrue("stays until closed", phone.top() == ad);
        phone.tap("close_button");
        assertTrue(phone.top() == main);
        lastAdDisplay(System.currentTimeMillis() - 31 * 60 * 1000L);
        phone.leaveAndReturn();
        assertTrue("not right after an ad", phone.top() == main);
    }

    @Test
    public void aTapOnTheSplashAdOpensItsLinkAndTheReturnGoesOn() {
        Phone phone = new Phone();
        SplashscreenActivity_ splash = (SplashscreenActivity_) phone.launch();
        phone.elapse(2000);
        phone.tap("clickable_area");
        assertEquals(LINK, phone.outside.get(phone.outside.size() - 1).getDataString());
        assertNotSame(splash, phone.top());
        assertFalse(phone.top() instanceof AdActivity_);
    }

    private static void lastAdDisplay(long time) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("advertisementKey", time).apply();
    }
}
