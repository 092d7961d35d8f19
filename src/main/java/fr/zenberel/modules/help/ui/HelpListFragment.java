/*
 * Shows the configured phone numbers in a list, sorts them by distance from the user once a
 * location is known, and dials an entry when it is tapped. afterViews builds the adapter with a
 * header that shows the current coordinates and a footer that holds the description. It then
 * checks location permission and GPS before starting updates. Updates are registered on resume or
 * when permission is granted, and removed on pause. They call onLocationChanged, which refreshes
 * the header, then writes distances into the Phone entries and re-sorts the adapter.
 */
package fr.zenberel.modules.help.ui;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.LocationSource;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.help.R;
import fr.zenberel.modules.help.core.model.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public class HelpListFragment extends BaseRecyclerViewFragment
        implements LocationSource.OnLocationChangedListener, LocationListener, ArrayListRecyclerAdapter.OnClickListener<Phone> {

    @Bean
    LocationManager locationManager;

    @FragmentArg
    ArrayList<Phone> phones;

    @FragmentArg
    LocalizedString description;

    private TextView latitude;
    private TextView longitude;

    private final HelpAdapter adapter = new HelpAdapter();

    @Override
    protected void afterViews() {
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflated with the RecyclerView as parent so its layout params apply, but attached only
        // through the adapter.
        View header = li.inflate(R.layout.lp_help_header, recyclerView, false);

        latitude = header.findViewById(R.id.latitude);
        longitude = header.findViewById(R.id.longitude);

        // The footer layout's root is expected to be a TextView, since the cast would fail
        // otherwise.
        TextView footer = (TextView) li.inflate(R.layout.lp_help_footer, recyclerView, false);
        if (description != null) footer.setText(description.get());

        adapter.addHeader(header);
        adapter.addFooter(footer);
        adapter.addAll(phones);
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);

        // The data is already in the arguments, so the screen goes straight to the data state
        // without a loading phase.
        stateDelegate.setState(UIStateDelegate.UIState.DATA);

        // Updates start here only when the permission check passes and GPS is on. A permission
        // granted later starts them through onRequestLocationPermissionResult.
        if (requestLocationPermission()) {
            if (locationManager.isGpsActivated()) {
                registerToLocationUpdates();
            }
        }
        // Called even when no updates were started, so any last known location fills the header
        // and sorts the list at once.
        updateHeader();
        refreshList();
        // Pull-to-refresh is turned off because there is nothing to reload.
        setEnabledSwipeRefreshLayout(false);
    }

    private void registerToLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for a high-accuracy fix every 5000 ms, that is every 5 seconds.
        locationRequest.setInterval(5000);
        locationManager.requestLocationUpdates(locationRequest, HelpListFragment.this, new LocationManager.OnRequestLocationUpdateReady() {
            @Override
            public void requestLocationUpdateReady() {
                // Once the request is in place, the header shows the last known location.
                updateHeader();
            }
        });
    }

    @Background
    void sendPosition(Phone entry, String userPhone) {
        IntentUtils.launchPhone(getContext(), entry.getPhone());
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_help_action_bar_title);
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.debug("onLocationChanged " + location.getLatitude() + " " + location.getLongitude());
        updateHeader();
        refreshList();
    }

    // Entries without coordinates keep their distance and are not recomputed
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshList() {
        Location location = locationManager.getLastKnownLocation();
        if (location != null) {
            for (Phone entry : phones) {
                if (entry.getLatitude() != 0.0 || entry.getLongitude() != 0.0) {
                    entry.setDistance(LocationUtils.distance(location.getLatitude(), location.getLongitude(), entry.getLatitude(), entry.getLongitude()));
                }
            }
            // Ascending order puts the nearest entry first; for example, an entry 0.8 km away
            // sorts before one 3.2 km away.
            adapter.sort(new Comparator<Phone>() {
                @Override
                public int compare(Phone lhs, Phone rhs) {
                    return Float.compare(lhs.getDistance(), rhs.getDistance());
                }
            });
        }
        // Runs whether or not a location exists, so the rows always redraw after a call.
        adapter.notifyDataSetChanged();
    }

    void updateHeader() {
        Location location = locationManager.getLastKnownLocation();
        if (location != null) {
            // The header views are null until afterViews has run, so an earlier call simply leaves
            // them untouched.
            if (longitude != null)
                longitude.setText(String.valueOf(location.getLongitude()));
            if (latitude != null)
                latitude.setText(String.valueOf(location.getLatitude()));
        }

    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void changeGPSStateFromUser() {
        locationManager.askTurnOnGPS(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLocationPermission()) {
            // Without GPS the user is asked to turn it on instead of being registered for updates.
            if (locationManager.isGpsActivated()) {
                registerToLocationUpdates();
            } else {
                changeGPSStateFromUser();
            }
            updateHeader();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates stop while the fragment is paused; onResume registers them again.
        locationManager.removeLocationUpdates(this);
    }

    @Override
    protected void load(int page) {

    }

    @Override
    protected void onRequestLocationPermissionResult(boolean isPermissionGranted) {
        if (isPermissionGranted) {
            registerToLocationUpdates();
        }
    }

    @Override
    public void onItemClick(int position, Phone entry) {
        // The user's number is read on the calling thread before the work moves to the background.
        String userPhone = DeviceUtils.getUserPhone(getActivity());
        sendPosition(entry, userPhone);
    }
}
