package fr.zenberel.modules.common.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;

/**
 * Kiosk mode: pins the device position to the kiosk location by feeding it every second to mock
 * GPS and network providers. Started with the action "start" and the latitude and longitude as
 * double extras. The app must be the selected mock location app (developer options), otherwise
 * the service stops.
 */
public class MockLocationService extends Service {

    public static final String ACTION_START = "start";
    public static final String EXTRA_PAUSE_LATITUDE = "EXTRA_PAUSE_LATITUDE";
    public static final String EXTRA_SEND_LONGITUDE = "EXTRA_SEND_LONGITUDE";

    private static final long INTERVAL = 1000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private double latitude;
    private double longitude;

    private final Runnable sendLocation = new Runnable() {
        @Override
        public void run() {
            try {
                for (String provider : PROVIDERS) {
                    locationManager.setTestProviderLocation(provider, buildLocation(provider));
                }
                handler.postDelayed(this, INTERVAL);
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.warn("Mock location refused", e);
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            latitude = intent.getDoubleExtra(EXTRA_PAUSE_LATITUDE, 0);
            longitude = intent.getDoubleExtra(EXTRA_SEND_LONGITUDE, 0);
            start();
        }
        return START_REDELIVER_INTENT;
    }

    private void start() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        handler.removeCallbacks(sendLocation);
        try {
            for (String provider : PROVIDERS) {
                locationManager.addTestProvider(provider, false, false, false, false, true, true, true,
                        Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
                locationManager.setTestProviderEnabled(provider, true);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.warn("Mock location refused", e);
            stopSelf();
            return;
        }
        handler.post(sendLocation);
    }

    private Location buildLocation(String provider) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(1);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sendLocation);
        if (locationManager != null) {
            for (String provider : PROVIDERS) {
                try {
                    locationManager.removeTestProvider(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    Logger.debug("No mock provider %s to remove", provider);
                }
            }
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
