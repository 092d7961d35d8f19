package fr.zenberel.modules.common.dashboard;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.widget.WidgetHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DashboardRulesTest extends CmsTestCase {

    @Test
    public void copiesOfOneSourceKeepTheirOwnPlaceAndAreNotAddedTwice() throws Exception {
        TestConfig.load();
        Dashboard home = DashboardManager.getInstance().getDashboard(RuntimeEnvironment.getApplication(), 1);
        WidgetHolder copy = null;
        for (WidgetHolder offered : home.getInvisibleWidgetHolders()) {
            if (offered.getSource().getId() == 101) {
                copy = offered;
            }
        }
        assertTrue(home.addVisibleWidget(copy));
        List<WidgetWrapper> moved = new ArrayList<>();
        for (WidgetHolder holder : home.getVisibleWidgetHolders()) {
            moved.add(holder == copy ? 0 : moved.size(), new WidgetWrapper(holder));
        }
        for (int i = 0; i < moved.size(); i++) {
            moved.get(i).setOrder(i);
        }
        assertTrue(home.reOrder(moved));
        assertEquals("the moved copy leads", copy.getUuid(), home.getVisibleWidgetHolders().get(0).getUuid());
        assertEquals("What's on", home.getVisibleWidgetHolders().get(1).getTitle());

        int visible = home.getVisibleWidgetHolders().size();
        Intent firstLaunch = new Intent(RuntimeEnvironment.getApplication(), DashboardAppendActivity.class)
                .putExtra(DashboardAppendActivity.EXTRA_DASHBOARD_MODE, 4).putExtra(DashboardAppendActivity.EXTRA_DASHBOARD_ID, 1);
        DashboardAppendActivity customization = Robolectric.buildActivity(DashboardAppendActivity.class, firstLaunch).setup().get();
        TestScreen.idle();
        customization.onComplete();
        assertEquals("the preselected tiles stay once", visible, home.getVisibleWidgetHolders().size());
    }

    @Test
    public void aNewConfigurationDropsTheDashboardsOfThePreviousOne() throws Exception {
        TestConfig.load();
        Dashboard sample = DashboardManager.getInstance().getDashboard(RuntimeEnvironment.getApplication(), 1);
        Config lakeside = TestConfig.load(6120);
        Dashboard shown = DashboardManager.getInstance().getDashboard(RuntimeEnvironment.getApplication(), 1);
        assertNotSame(sample, shown);
        assertSame(lakeside.getDefaultDashboard(), shown.getConfiguration());
    }
}
