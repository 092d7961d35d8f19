package fr.zenberel.modules.common.map;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.utils.MapUtils;

import org.androidannotations.annotations.EFragment;

/**
 * Base of the map screens. The subclass layout holds a "map_container" view, where a child
 * SupportMapFragment is placed; the GoogleMap is handed to onMapReady once it is available.
 */
@EFragment
public abstract class MapFragment extends AbstractModuleFragment {

    @Nullable
    protected GoogleMap map;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (getView() != null) {
                    MapFragment.this.onMapReady(googleMap);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /**
     * Subclasses call super first, then use {@link #map}.
     */
    protected void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        MapUtils.fakePosition(googleMap);
        if (checkLocationPermission()) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Bounds updates need the map laid out; before that the update waits for the map to load.
     */
    protected void animateCamera(@NonNull final CameraUpdate cameraUpdate) {
        final GoogleMap googleMap = map;
        if (googleMap == null) {
            return;
        }
        try {
            googleMap.animateCamera(cameraUpdate);
        } catch (IllegalStateException e) {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    googleMap.animateCamera(cameraUpdate);
                }
            });
        }
    }

    @Nullable
    protected Location getLastKnownLocation() {
        return LocationManager_.getInstance_(getContext()).getLastKnownLocation();
    }

    /**
     * @return true when the user location is known and the camera moves to it.
     */
    protected boolean centerOnUserLocation() {
        final Location location = getLastKnownLocation();
        if (location == null || map == null) {
            return false;
        }
        animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MapUtils.DEFAULT_ZOOM_LEVEL));
        return true;
    }
}
