package fr.zenberel.modules.notifications.core.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import fr.zenberel.modules.common.utils.Logger;

/**
 * Receives the geofence transitions registered by GeofenceManager and hands the triggering
 * geofences to it, on this service's worker thread.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            Logger.warn("Geofence error %d", geofencingEvent.getErrorCode());
            return;
        }

        int transition = geofencingEvent.getGeofenceTransition();
        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            GeofenceManager_.getInstance_(this).enter(geofencingEvent.getTriggeringGeofences());
        } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            GeofenceManager_.getInstance_(this).exit(geofencingEvent.getTriggeringGeofences());
        }
    }
}
