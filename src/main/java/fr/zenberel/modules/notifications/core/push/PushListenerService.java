/*
 * Receives Firebase Cloud Messaging events. A new token goes to PushManager.setRegistrationId,
 * which stores it and registers it with the server. A message's data supplies "id", "appId",
 * "title" and "message". When there is a message, it is shown as a notification with a random id.
 * When the id parses, tapping the notification opens the main activity with the matching stored
 * message's item. After posting, a SourceUpdateEvent for the first "notification" source goes out
 * on EventBus.
 */
package fr.zenberel.modules.notifications.core.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.PushNotification;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import java.util.Map;
import java.util.Random;

public class PushListenerService extends FirebaseMessagingService
{
    public void onNewToken(String token) {
        PushManager_.getInstance_(getApplicationContext()).setRegistrationId(token);
    }
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        // Absent, empty or non-numeric values become null instead of failing the whole message.
        Long id = safeParse(data.get("id"));
        Long appId = safeParse(data.get("appId"));
        String title = data.get("title");
        String message = data.get("message");
        // The appId is narrowed to int. For example, 4294967297 becomes 1.
        sendNotification(id, title, appId == null ? null : (int) (long) appId, message);
    }

    private void sendNotification(@Nullable Long id, @Nullable String title, @Nullable Integer appId, @Nullable String message) {
        Logger.debug("Received push message %s", message);
        // Data messages without a "message" value produce no notification and no
        // SourceUpdateEvent.
        if (message != null) {
            // A random id gives each push its own notification and its own PendingIntent request
            // code, so earlier pushes are not replaced.
            final int notificationId = new Random().nextInt();

            PendingIntent intent = null;

            // Without a parseable id the notification gets a null content intent.
            if (id != null) {
                final Intent intent1 = new Intent();
                BaseItem baseItem = null;
                // Looked up synchronously through NotificationManager_. The item is the message's
                // parsed data, else a PushNotification for the message id, else null when no
                // stored message matches.
                NotificationMessage notificationMessage = retrievePushMessage(id);
                if (notificationMessage != null) {
                    baseItem = notificationMessage.getData();
                }
                if (baseItem == null && notificationMessage != null) {
                    baseItem = new PushNotification(notificationMessage.getId());
                }

                // The target activity is named by a string, so it must exist under that name in
                // the host app.
                intent1.setClassName(this, "fr.zenberel.app.MainActivity_");
                intent1.putExtra("baseItem", baseItem);
                intent1.putExtra("appId", appId);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The distinct request code together with FLAG_CANCEL_CURRENT keeps one push's
                // extras from overwriting another pending notification's.
                intent = PendingIntent.getActivity(this, notificationId, intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            // A blank title is replaced with the app's label.
            if (fr.zenberel.modules.common.utils.StringUtils.isEmpty(title)) {
                title = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            }
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "BASE_CHANNEL_ID")
                    .setLargeIcon(DrawableUtils.drawableToBitmap(getPackageManager().getApplicationIcon(getApplicationInfo())))
                    .setSmallIcon(R.drawable.lp_cms_notification_icon)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(false)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(intent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            // Tells listeners to reload the first source configured for "notification", if there
            // is one.
            final Source source = Config.getInstance().getFirstSourceForKey("notification");
            if (source != null) {
                EventBus.getDefault().post(new SourceUpdateEvent(source));
            }
        }
    }

    @Nullable
    private NotificationMessage retrievePushMessage(long id) {
        return NotificationManager_.getInstance_(this).retrieveMessage(id);
    }

    @Nullable
    private Long safeParse(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception ignored) {
            return null;
        }
    }
}
