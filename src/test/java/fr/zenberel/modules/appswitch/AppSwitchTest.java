package fr.zenberel.modules.appswitch;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.appswitch.ui.AppSwitchLoadingFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppSwitchTest extends CmsTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstLaunchPickerFindsAppsByNameOrZipCodeAndSwitchesToTheChosenOne() throws Exception {
        AppSwitchActivity_ picker = picker(TestConfig.load().getFirstSourceForKey("appswitch").getId());
        View screen = picker.findViewById(R.id.container);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(cms.received().contains("GET /moduleappswitch/113"));
        assertEquals("no position: the prompt instead of the list", View.VISIBLE, screen.findViewById(R.id.permissions).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.data).getVisibility());
        screen.findViewById(R.id.activate_location).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        picker.onBackPressed();
        assertFalse("no app chosen yet", picker.isFinishing());

        EditText search = screen.findViewById(R.id.search);
        search.setText("38");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.data).getVisibility());
        assertEquals(Arrays.asList("Saint-Étienne-de-Crossey", "Sample City"), names(list));
        search.setText("ETIENNE");
        assertEquals(Arrays.asList("Saint-Étienne-de-Crossey"), names(list));
        search.setText("lake");
        assertEquals(Arrays.asList("Lakeside"), names(list));

        TestScreen.row(list, 0).performClick();
        assertEquals(Arrays.asList(6120), ConfigLoaderManager.getSelectedAppIds());
        TestScreen.until("Lakeside loaded", picker::isFinishing);
        assertTrue(cms.received().contains("GET /dataxml/6120/ANDROID?parent=0"));
        assertEquals(6120, Config.getInstance().getId());
        assertEquals("Lakeside", Config.getInstance().getAppName());
    }

    @Test
    public void withAPositionTheNearestComeFirstAndRemovingTheCurrentTileSwitchesToTheNextApp() throws Exception {
        TestConfig.load();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.80);
        here.setLongitude(6.05);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ConfigLoaderManager.setSelectedApps(new ArrayList<>(Arrays.asList(5984, 6120)));

        AppSwitchActivity_ picker = picker(113);
        View screen = picker.findViewById(R.id.container);
        assertEquals(Arrays.asList("Lakeside", "Hillview", "Saint-Étienne-de-Crossey", "Sample City"), names(screen.findViewById(R.id.recyclerView)));

        RecyclerView tiles = screen.findViewById(R.id.horizontalRecyclerView);
        TextView edit = screen.findViewById(R.id.edit);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.horizontalMenuContainer).getVisibility());
        assertEquals(2, tiles.getAdapter().getItemCount());
        assertEquals(View.GONE, TestScreen.row(tiles, 0).findViewById(R.id.close).getVisibility());
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        TestScreen.row(tiles, 0).findViewById(R.id.close).performClick();
        assertEquals(Arrays.asList(6120), ConfigLoaderManager.getSelectedAppIds());
        assertEquals(View.GONE, edit.getVisibility());
        TestScreen.until("switched to the remaining app", picker::isFinishing);
        assertEquals(6120, Config.getInstance().getId());
    }

    @Test
    public void switchingFromTheMainScreenRebuildsItOnTheChosenAppsDashboard() throws Exception {
        TestConfig.load();
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        assertEquals(5985L, (long) DashboardManager.getInstance().getDashboard(app, 2).getConfiguration().reference);
        AppSwitchLoadingFragment.switchTo(main.get(), 6120);
        TestScreen.until("Lakeside loaded", () -> Config.getInstance().getId() == 6120);
        TestScreen.idle();
        assertEquals(6120L, (long) DashboardManager.getInstance().getDashboard(app, 2).getConfiguration().reference);
    }

    /** The picker as the splash screen starts it for the "appswitch" source. */
    private AppSwitchActivity_ picker(long sourceId) {
        AppSwitchActivity_ picker = Robolectric.buildActivity(AppSwitchActivity_.class,
                AppSwitchActivity_.intent(app).sourceId(sourceId).get()).setup().get();
        TestScreen.until("apps listed", () -> {
            RecyclerView list = picker.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
        });
        return picker;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) TestScreen.row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
