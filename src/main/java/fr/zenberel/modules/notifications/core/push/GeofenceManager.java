/*
 * Keeps device geofences in step with the zone list from the REST API and records which zones the
 * device is inside. On entering or leaving a zone it posts that zone's entry or exit text as a
 * local notification, then reports the current zone ids to the server. enter, exit and the
 * background updateZones all go through handleGeofenceEvent. That method fetches the zones through
 * cacheManager and compares them with the previous cached list. It then either re-registers the
 * geofences or applies the transitions. State is shared across calls in Hawk: the entered zone
 * ids, whether the last registration threw, whether the last report succeeded, and whether to ask
 * for geo push.
 */
package fr.zenberel.modules.notifications.core.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.model.LocalizePush;
import fr.zenberel.modules.notifications.core.model.Zone;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GeofenceManager
        extends AbstractManager {
    /**
     * cacheManager key under which the fetched List<Zone> is stored and compared between
     * refreshes.
     */
    private static final String KEY_PUSH_ZONES = "push.zones";
    /**
     * Read by canAskForGeoPush with a default of true. Only neverAskAgainForGeoPush sets it to
     * false.
     */
    private static final String KEY_ASK_GEOPUSH = "push.geoPush";
    /**
     * Hawk key for the List<Long> of zone ids the device is currently inside. Transitions add and
     * remove ids, and updateZones(List) prunes ids of zones that are gone.
     */
    private static final String KEY_PUSH_IN_ZONES = "push.in.zones";
    /**
     * False while a report is being sent or after it failed, true once localizePush returned.
     * sendCurrentZonesIfNecessary resends while it is false.
     */
    private static final String KEY_PUSH_GEO_SENT = "push.geo.sent";
    /**
     * Set to false when registering the geofences threw, so the next refresh registers them again.
     */
    private static final String KEY_PUSH_ZONES_REGISTERED = "push.zones.registered";
    @RootContext
    Context context;
    @Bean
    RestClientProxy restClientProxy;
    @Bean
    LocationManager locationManager;
    @Bean
    SettingsManager settingsManager;
    @Bean
    CacheManager cacheManager;

    void enter(List<Geofence> list) {
        Logger.debug("Enter Zones");
        handleGeofenceEvent(true, list);
    }

    void exit(List<Geofence> list) {
        Logger.debug("Exit Zones");
        handleGeofenceEvent(false, list);
    }

    /**
     * Passes no triggering geofences, so only the zone comparison and any re-registration run. The
     * false flag has no effect here.
     */
    @Background
    public void updateZones() {
        handleGeofenceEvent(false, null);
    }

    @SuppressWarnings("unchecked")
    private void handleGeofenceEvent(final boolean enter, @Nullable final List<Geofence> triggeringGeofences) {
        // Read before syncExecute so it holds the list from before this refresh. It is null on the
        // first run, so the equals check fails and the zones get registered.
        final List<Zone> oldZone = (List<Zone>) cacheManager.get(KEY_PUSH_ZONES);
        cacheManager.syncExecute(KEY_PUSH_ZONES, CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<List<Zone>>() {
            @Override
            public List<Zone> execute() throws Exception {
                return restClientProxy.getZones();
            }
        }, new CacheManager.CacheCallback<List<Zone>>() {
            @Override
            public void onDataRetrieved(@NonNull List<Zone> zones, boolean b, @Nullable Exception e) {
                // Compared with List.equals, so order and Zone.equals count. When the list
                // changed, the geofences are re-registered and this call's transitions are not
                // processed. When only the last registration threw, it is tried again and the
                // transitions are still processed.
                if (!zones.equals(oldZone)) {
                    updateZones(zones);
                    return;
                }
                // The default of true makes a device that never attempted registration count as
                // registered.
                if (!Hawk.get(KEY_PUSH_ZONES_REGISTERED, true)) {
                    updateZones(zones);
                }

                if (triggeringGeofences != null) {
                    List<Long> inZoneIds = getInZoneIds();

                    if (enter) {
                        // First entry ever: no list is stored yet, so a new one is started and
                        // saved below.
                        if (inZoneIds == null) {
                            inZoneIds = new ArrayList<>();
                        }
                        for (Geofence geofence : triggeringGeofences) {
                            try {
                                // Request ids are the zone id in decimal, as set in
                                // updateZones(List). A request id that does not parse is skipped.
                                final long id = Long.parseLong(geofence.getRequestId());
                                // contains boxes the long. A zone already recorded as entered
                                // gives no second notification, and an id missing from the current
                                // zone list is neither recorded nor notified.
                                if (!inZoneIds.contains(id)) {
                                    final Zone zone = getZone(id, zones);
                                    if (zone != null) {
                                        inZoneIds.add(id);
                                        Logger.info("Enter zone %d", zone.getId());
                                        // The zone id narrowed to int is the notification id, so
                                        // the exit notice for a zone replaces its entry notice.
                                        sendNotification((int) zone.getId(), zone.getEntryMessage());
                                    }
                                }
                            } catch (NumberFormatException ignore) {
                            }
                        }
                        putInZoneIds(inZoneIds);
                    } else {
                        // With no stored list, exits change nothing and nothing is written back.
                        if (inZoneIds != null) {
                            for (Geofence geofence : triggeringGeofences) {
                                try {
                                    final long id = Long.parseLong(geofence.getRequestId());
                                    // The long is boxed, so this is remove(Object) by value, not
                                    // remove(int) by index. An exit notifies only for zones
                                    // previously recorded as entered.
                                    if (inZoneIds.remove(id)) {
                                        final Zone zone = getZone(id, zones);
                                        if (zone != null) {
                                            sendNotification((int) zone.getId(), zone.getExitMessage());
                                            Logger.info("Exit zone %d", zone.getId());
                                        }
                                    }
                                } catch (NumberFormatException ignore) {
                                }
                            }
                            putInZoneIds(inZoneIds);
                        }
                    }
                    // Runs after every batch of transitions, even if no id was added or removed.
                    sendCurrentZones();
                }
            }

            // When the zones cannot be retrieved, nothing is registered, stored or reported for
            // this event.
            @Override
            public void onDataNotRetrieved(Exception e) {

            }
        }, new Date());
    }

    @Nullable
    private Zone getZone(long id, @NonNull List<Zone> zones) {
        for (Zone zone : zones) {
            if (zone.getId() == id) {
                return zone;
            }
        }
        return null;
    }

    @NonNull
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(context, fr.zenberel.modules.notifications.core.push.GeofenceTransitionsIntentService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    private void sendNotification(int id, @Nullable String message) {
        // Null or empty zone texts produce no notification. Posting with the same id replaces the
        // earlier notification for that zone.
        if (StringUtils.hasLength(message)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "BASE_CHANNEL_ID");
            builder
                    .setSmallIcon(R.drawable.lp_common_circle_info)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(id, builder.build());
            }
        }
    }

    /**
     * Prunes stored zone ids, then removes every geofence tied to the PendingIntent and adds one
     * circular, never-expiring geofence per zone. An empty list leaves no geofences registered.
     * KEY_PUSH_ZONES_REGISTERED becomes true if no call threw and false otherwise.
     */
    private void updateZones(@NonNull List<Zone> zones) {
        List<Long> inZoneIds = getInZoneIds();
        if (inZoneIds != null) {
            // Drop the stored ids of zones that no longer exist
            for (int i = inZoneIds.size() - 1; i >= 0; i--) {
                final Long id = inZoneIds.get(i);
                boolean ok = false;
                for (Zone zone : zones) {
                    if (zone.getId() == id) {
                        ok = true;
                        break;
                    }
                }
                if (!ok) {
                    inZoneIds.remove(i);
                }
            }
            putInZoneIds(inZoneIds);
        }

        try {
            LocationServices.GeofencingApi.removeGeofences(locationManager.getGoogleApiClient(), getPendingIntent());
            if (CollectionUtils.hasItems(zones)) {
                final GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
                // Asks for an initial enter or exit event matching where the device already is, so
                // a device already inside a zone is handled at once.
                builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
                for (Zone zone : zones) {
                    builder.addGeofence(new Geofence.Builder()
                            .setRequestId(String.valueOf(zone.getId()))
                            .setCircularRegion(zone.getLatitude(), zone.getLongitude(), zone.getRadius())
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build());
                }
                // The result is only logged, not awaited, so the registered flag records only
                // whether these calls threw.
                final PendingResult<Status> result = LocationServices.GeofencingApi.addGeofences(locationManager.getGoogleApiClient(), builder.build(), getPendingIntent());
                Logger.info(result.toString());
            }
            Hawk.put(KEY_PUSH_ZONES_REGISTERED, true);
        } catch (Throwable throwable) {
            Hawk.put(KEY_PUSH_ZONES_REGISTERED, false);
            Logger.warn("", throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private void putInZoneIds(List<Long> ids) {
        Hawk.put(KEY_PUSH_IN_ZONES, ids);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private List<Long> getInZoneIds() {
        return  Hawk.get(KEY_PUSH_IN_ZONES);
    }

    private void sendCurrentZones() {
        try {
            // Cleared before the request so a thrown RestException leaves it false and
            // sendCurrentZonesIfNecessary tries again. The payload is the push registration id,
            // the user uid and the stored zone ids, which may be null.
            Hawk.put(KEY_PUSH_GEO_SENT, false);
            restClientProxy.localizePush(new LocalizePush(PushManager_.getInstance_(context).getRegistrationId(), settingsManager.getUid(), getInZoneIds()));
            Hawk.put(KEY_PUSH_GEO_SENT, true);
        } catch (RestException e) {
            Logger.info("Unable to send push zones", e);
        }
    }

    @SuppressWarnings("unchecked")
    @Background
    public void sendCurrentZonesIfNecessary() {
        List<Zone> zones = (List<Zone>) cacheManager.get(KEY_PUSH_ZONES);
        if (CollectionUtils.hasItems(zones) && !Hawk.get(KEY_PUSH_GEO_SENT, false)) {
            sendCurrentZones();
        }
    }

    public static boolean canAskForGeoPush() {
        return Hawk.get(KEY_ASK_GEOPUSH, true);
    }

    public static void neverAskAgainForGeoPush() {
        Hawk.put(KEY_ASK_GEOPUSH, false);
    }
}
