package fr.zenberel.app;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.app.dashboard.DashboardPagerFragment;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment;
import fr.zenberel.modules.notifications.ui.fragment.NotificationHomeFragment;
import fr.zenberel.run.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends CmsTestCase {

    @Test
    public void theLauncherEndsOnTheMainScreenWithItsBarsDrawerAndDashboard() {
        Phone phone = new Phone();
        assertTrue(phone.launch() instanceof SplashscreenActivity_);
        // The splash's two seconds, its ad's display time, then back out of any startup step.
        phone.elapse(8000);
        for (int step = 0; step < 3 && !(phone.top() instanceof MainActivity_); step++) {
            phone.back();
        }
        assertTrue(cms.received().contains("GET /dataxml/5984/ANDROID?parent=0"));
        assertTrue(cms.received().contains("GET /theme/12/application/0/design"));

        MainActivity_ main = (MainActivity_) phone.top();
        assertEquals("Sample City", String.valueOf(main.getToolbar().getTitle()));
        int topBarIcons = 0;
        for (int i = 0; i < main.getToolbar().getMenu().size(); i++) {
            MenuItem item = main.getToolbar().getMenu().getItem(i);
            topBarIcons += item.isVisible() && item.getActionView() != null ? 1 : 0;
        }
        assertEquals(2, topBarIcons);
        ViewGroup bottomBar = main.findViewById(R.id.bottomBar);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertEquals(4, bottomBar.getChildCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_container) instanceof SlidingMenuFragment);

        List<Fragment> home = main.getSupportFragmentManager().findFragmentByTag("START_MODULE").getChildFragmentManager().getFragments();
        assertTrue(home.get(0) instanceof DashboardPagerFragment);
        assertTrue(home.get(1) instanceof NotificationHomeFragment);
        assertTrue(home.get(2) instanceof TopNavigationFragment);
        String screen = phone.screen();
        // The pager shows the user's default dashboard, "Visit" (POST /mobileuser/info).
        for (String tile : new String[]{"\"Discover\"", "\"Website\"", "\"Emergency\""}) {
            assertTrue(screen, screen.contains(tile));
        }
    }

    @Test
    public void aSplashWithNoConfigurationToLoadCloses() {
        ClientConfig.set(new ClientConfig(BuildConfig.PARENT_APP_ID, BuildConfig.APP_ID, cms.rootUrl() + "/offline",
                BuildConfig.CUSTOMER_TYPE, BuildConfig.SKIPLUS_RESORT_ID, BuildConfig.SKIPLUS_RESORT_AREA,
                BuildConfig.SELECT_LANGUAGE_ENABLED, BuildConfig.UNIT_MEASUREMENT, BuildConfig.UNIT_TEMPERATURE,
                1, BuildConfig.KIOSK));
        assertNull(new Phone().launch());
    }
}
