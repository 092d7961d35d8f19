package fr.zenberel.modules.help;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.Source;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpJobTest extends CmsTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Test
    public void thePhonesAreSortedByDistanceFromTheDeviceAndATapDials() throws Exception {
        RecyclerView list = shownAtTheDevicePosition();
        assertEquals("45.2001", text(list, 0, R.id.latitude));
        assertEquals("5.7499", text(list, 0, R.id.longitude));
        assertEquals("Hospital", text(list, 1, R.id.name));
        assertEquals("13.61 m", text(list, 1, R.id.distance));
        assertEquals(View.INVISIBLE, TestScreen.row(list, 1).findViewById(R.id.description).getVisibility());
        assertEquals("Town hall", text(list, 2, R.id.name));
        assertEquals("Emergency numbers", ((TextView) TestScreen.row(list, 3)).getText().toString());

        device.simulateLocation(at(45.1886, 5.7246));
        TestScreen.until("the new position", () -> "45.1886".equals(text(list, 0, R.id.latitude)));
        assertEquals("Town hall", text(list, 1, R.id.name));
        assertEquals("a recycled row shows its description", "Open 9am to 5pm", text(list, 1, R.id.description));
        assertEquals(View.VISIBLE, TestScreen.row(list, 1).findViewById(R.id.description).getVisibility());

        TestScreen.row(list, 1).performClick();
        TestScreen.until("the dialer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0102030405", dial.getDataString());
    }

    @Test
    public void withoutPermissionItAsksForItThenForTheGpsAndShowsNoDistance() throws Exception {
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AbstractModuleFragment fragment = show();
        TestScreen.Host host = (TestScreen.Host) fragment.getActivity();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        assertEquals("Distance unknown", text(list, 1, R.id.distance));
        assertEquals("", text(list, 0, R.id.latitude));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fragment.onPause();
        fragment.onResume();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void theDistancesFollowTheUnitChosenInTheSettings() throws Exception {
        SettingsManager_.getInstance_(app).setDistanceUnitMetric(false);
        RecyclerView list = shownAtTheDevicePosition();
        assertEquals("44.65 ft", text(list, 1, R.id.distance));
        assertEquals("1.48 mi", text(list, 2, R.id.distance));
    }

    private RecyclerView shownAtTheDevicePosition() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(45.2001, 5.7499));
        return show().getView().findViewById(R.id.recyclerView);
    }

    private AbstractModuleFragment show() throws Exception {
        Source source = TestConfig.load().getSource(102);
        TestScreen.Host host = TestScreen.host();
        return TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) TestScreen.row(list, position).findViewById(id)).getText().toString();
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
