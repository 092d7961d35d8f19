package fr.zenberel.modules.common.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.widget.WidgetHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardEditTest extends CmsTestCase {

    @Test
    public void aLongPressEditsTheDashboardAndTheAddScreenGivesItServices() throws Exception {
        TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        DashboardFragment home = TestScreen.show(host, DashboardFragment.newInstance(1, 0, null));
        RecyclerView grid = home.getView().findViewById(R.id.recycler_view);
        WidgetGridAdapter adapter = (WidgetGridAdapter) grid.getAdapter();

        TestScreen.row(grid, 0).performLongClick();
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.ok_button).getVisibility());
        TestScreen.row(grid, titles(adapter.getItems()).indexOf("Settings")).findViewById(R.id.button).performClick();
        adapter.onItemMove(titles(adapter.getItems()).indexOf("Emergency"), 0);
        home.getView().findViewById(R.id.ok_button).performClick();
        TestScreen.idle();

        DashboardManager.getInstance().clearDashboardCache();
        List<String> saved = titles(DashboardManager.getInstance().getDashboard(host, 1).getVisibleWidgetHolders());
        assertEquals("Emergency", saved.get(0));
        assertFalse(saved.contains("Settings"));
        assertEquals(10, saved.size());

        home = TestScreen.show(host, DashboardFragment.newInstance(1, 0, null));
        grid = home.getView().findViewById(R.id.recycler_view);
        adapter = (WidgetGridAdapter) grid.getAdapter();
        TestScreen.row(grid, adapter.getItemCount() - 1).performClick();
        Intent append = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(1, append.getIntExtra(DashboardAppendActivity.EXTRA_DASHBOARD_ID, 0));

        DashboardAppendActivity services = Robolectric.buildActivity(DashboardAppendActivity.class, append).setup().get();
        TestScreen.idle();
        RecyclerView offered = services.findViewById(R.id.recycler_view);
        List<String> names = titles(((WidgetGridAdapter) offered.getAdapter()).getItems());
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Newsletter", "Settings", "What's on")));
        TestScreen.row(offered, names.indexOf("Newsletter")).performClick();
        services.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(services).getResultCode());

        shadowOf(host).receiveResult(append, Activity.RESULT_OK, shadowOf(services).getResultIntent());
        TestScreen.idle();
        assertTrue(titles(adapter.getItems()).contains("Newsletter"));
    }

    static List<String> titles(List<? extends WidgetHolder> holders) {
        List<String> titles = new ArrayList<>();
        for (WidgetHolder holder : holders) {
            titles.add(holder.getTitle());
        }
        return titles;
    }
}
