package fr.zenberel.modules.notifications.core.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.app.BuildConfig;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.PushNotification;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.ui.fragment.NotificationCategoriesPagerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushJobTest extends CmsTestCase {

    private static final String REGISTER = "/push/5984/register";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewTokenIsSentWithTheSelectedCategoriesTheUidAndTheLanguageAndAgainAfterThreeDays() throws Exception {
        TestConfig.load();
        NotificationManager_.getInstance_(app).retrieveCategories();
        NotificationManager_.getInstance_(app).setSelectedCategoriesIds(Arrays.asList(1L, 3L));
        long sent = posts(REGISTER);
        long appsSent = posts("/mobileuser/apps");
        messaging(service -> service.onNewToken("tok-1"));
        TestScreen.until("the registration", () -> posts(REGISTER) == sent + 1);
        TestScreen.until("its date stored", () -> app.getSharedPreferences("GCMPreference", Context.MODE_PRIVATE)
                .getLong("PREFERENCE_SEND_DATE", 0) > 0);
        JsonNode register = new ObjectMapper().readTree(cms.posted(REGISTER));
        assertEquals("ANDROID", register.path("platform").asText());
        assertEquals("tok-1", register.path("token").asText());
        assertEquals(SettingsManager_.getInstance_(app).getUid(), register.path("uid").asText());
        assertEquals("en", register.path("lang").asText());
        assertTrue(register.path("subscribe").asBoolean());
        assertEquals("[1,3]", register.path("categoryIds").toString());

        messaging(service -> service.onNewToken("tok-1"));
        app.getSharedPreferences("GCMPreference", Context.MODE_PRIVATE).edit()
                .putLong("PREFERENCE_SEND_DATE", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1).commit();
        ClientConfig.set(new ClientConfig(5000, BuildConfig.APP_ID, cms.rootUrl(), BuildConfig.CUSTOMER_TYPE, 0, "", false, 1, 1, 1, false));
        ConfigLoaderManager.setSelectedApps(Arrays.asList(5984, 6120));
        messaging(service -> service.onNewToken("tok-1"));
        TestScreen.until("the registration after three days", () -> posts(REGISTER) == sent + 2);
        Thread.sleep(300);
        assertEquals("once within three days", sent + 2, posts(REGISTER));
        assertEquals(appsSent + 1, posts("/mobileuser/apps"));
        JsonNode apps = new ObjectMapper().readTree(cms.posted("/mobileuser/apps"));
        assertEquals(SettingsManager_.getInstance_(app).getUid(), apps.path("uid").asText());
        assertEquals("[5984,6120]", apps.path("appIds").toString());
    }

    @Test
    public void aDataMessagePostsANotificationThatOpensTheMainScreenOnItsItemAndNamesItsApp() throws Exception {
        TestConfig.load();
        messaging(service -> service.onMessageReceived(message("id", "9103", "appId", "6120", "title", "Sample City",
                "message", "The cathedral bell tower opens to visitors this weekend.")));
        Notification shown = shown("The cathedral bell tower opens to visitors this weekend.");
        assertEquals("Sample City", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shadowOf(shown.contentIntent).isActivityIntent());
        assertTrue((shadowOf(shown.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("fr.zenberel.app.MainActivity_", tap.getComponent().getClassName());
        assertEquals(7002, ((Article) tap.getSerializableExtra("baseItem")).getId());
        assertEquals(6120, tap.getIntExtra("appId", 0));

        messaging(service -> service.onMessageReceived(message("id", "9101", "appId", "5984",
                "message", "The town council meets on Thursday at 6pm in the town hall.")));
        shown = shown("The town council meets on Thursday at 6pm in the town hall.");
        PushNotification item = (PushNotification) shadowOf(shown.contentIntent).getSavedIntent().getSerializableExtra("baseItem");
        assertEquals(9101, item.getId());
        Object opens = ((FragmentBuilder<?, ?>) Config.getInstance().getDataModelUi(app, item, null)).build();
        assertTrue("a message with no item opens the notification centre", opens instanceof NotificationCategoriesPagerFragment);
    }

    @Test
    public void enteringAndLeavingAZoneShowsItsMessagesAndSendsTheZonesTheUserIsIn() throws Exception {
        TestConfig.load();
        messaging(service -> service.onNewToken("tok-geo"));
        GeofenceManager_.getInstance_(app).updateZones();
        TestScreen.until("the zones", () -> CacheManager_.getInstance_(app).get("push.zones") != null);

        geofence(Geofence.GEOFENCE_TRANSITION_ENTER, "1");
        TestScreen.until("the zones sent", () -> "[1]".equals(zonesSent()));
        assertEquals("Welcome to the old town: the cathedral is open until 6pm.", notificationText(1));
        geofence(Geofence.GEOFENCE_TRANSITION_EXIT, "1");
        TestScreen.until("the zones sent", () -> "[]".equals(zonesSent()));
        assertEquals("Thank you for visiting the old town.", notificationText(1));
    }

    private interface Work {
        void on(PushListenerService service);
    }

    /** Hands the messaging service its event on a worker thread, as Firebase does. */
    private static void messaging(Work work) throws InterruptedException {
        PushListenerService service = Robolectric.setupService(PushListenerService.class);
        Thread worker = new Thread(() -> work.on(service));
        worker.start();
        worker.join();
    }

    private static RemoteMessage message(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** Hands the transition service the event that Play services' geofencing sends. */
    private void geofence(int transition, String zoneId) {
        Geofence fence = new Geofence.Builder().setRequestId(zoneId).setCircularRegion(45.193, 5.729, 150)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        Intent event = new Intent(app, GeofenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        Robolectric.buildService(GeofenceTransitionsIntentService.class, event).create().startCommand(0, 1);
    }

    private static String zonesSent() {
        String body = cms.posted("/mobileuser/updatelocation");
        try {
            return body == null || !body.contains("tok-geo") ? null : new ObjectMapper().readTree(body).path("zoneIds").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Notification shown(String text) {
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    private String notificationText(int id) {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static long posts(String path) {
        return cms.received().stream().filter(r -> r.startsWith("POST " + path + " ")).count();
    }
}
