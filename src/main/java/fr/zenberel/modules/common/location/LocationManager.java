package fr.zenberel.modules.common.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import fr.zenberel.modules.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The device position, read from the platform location providers (GPS, network, and the mock
 * providers of MockLocationService in kiosk mode), and the Play services client used for
 * geofencing. One instance per application.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationManager {

    /**
     * Called once the location updates are registered.
     */
    public interface OnRequestLocationUpdateReady {
        void requestLocationUpdateReady();
    }

    @RootContext
    Context context;

    @Nullable
    private GoogleApiClient googleApiClient;

    private final Map<LocationListener, android.location.LocationListener> updateListeners = new HashMap<>();

    /**
     * Connects the Play services client when Play services are available on the device.
     */
    public void connectLocationClient() {
        if (googleApiClient == null) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                Logger.info("Google Play services unavailable, no location client");
                return;
            }
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    public void disconnectLocationClient() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Null when Play services are unavailable.
     */
    @Nullable
    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * The most recent fix among the enabled providers, or null when there is none or the location
     * permission is not granted.
     */
    @Nullable
    public Location getLastKnownLocation() {
        android.location.LocationManager platform = getPlatformManager();
        Location best = null;
        try {
            for (String provider : platform.getProviders(true)) {
                Location location = platform.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Logger.debug("No location permission");
            return null;
        }
        return best;
    }

    public boolean isGpsActivated() {
        return getPlatformManager().isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    public boolean isLocationServiceEnabled() {
        return LocationManagerCompat.isLocationEnabled(getPlatformManager());
    }

    /**
     * Opens the system location settings so the user can turn location on.
     */
    public void askTurnOnGPS(@NonNull Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Delivers the fixes of every enabled provider to the listener, at most every
     * request.getInterval() ms, on the main thread. The location permission must be granted.
     */
    public void requestLocationUpdates(@NonNull LocationRequest request, @NonNull final LocationListener listener,
                                       @Nullable OnRequestLocationUpdateReady ready) {
        removeLocationUpdates(listener);
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        android.location.LocationManager platform = getPlatformManager();
        for (String provider : platform.getProviders(true)) {
            platform.requestLocationUpdates(provider, request.getInterval(), 0, platformListener, Looper.getMainLooper());
        }
        synchronized (updateListeners) {
            updateListeners.put(listener, platformListener);
        }
        if (ready != null) {
            ready.requestLocationUpdateReady();
        }
    }

    public void removeLocationUpdates(@NonNull LocationListener listener) {
        android.location.LocationListener platformListener;
        synchronized (updateListeners) {
            platformListener = updateListeners.remove(listener);
        }
        if (platformListener != null) {
            getPlatformManager().removeUpdates(platformListener);
        }
    }

    private android.location.LocationManager getPlatformManager() {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
