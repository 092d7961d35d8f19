package fr.zenberel.modules.notifications;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.List;

import de.greenrobot.event.EventBus;
import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import me.leolin.shortcutbadger.ShortcutBadger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationBadgeTest extends CmsTestCase {

    @Test
    public void theBarIconAndTheLauncherCountTheUnreadMessagesAndFollowEachUpdate() throws Exception {
        TestConfig.load();
        launcher("fr.neamar.kiss");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestScreen.until("the unread count in the bar", () -> count(main) != null && "4".contentEquals(count(main).getText()) && count(main).isShown());
        // The launcher is told after the bar, on the thread of the load.
        TestScreen.until("the count on the launcher", () -> launcherCount() == 4);

        NotificationManager_.getInstance_(main).markAllMessagesAsRead();
        TestScreen.idle();
        assertEquals(View.GONE, count(main).getVisibility());
        assertEquals(0, launcherCount());

        unread(8);
        assertEquals("8", count(main).getText().toString());
        unread(9);
        assertEquals("9+", count(main).getText().toString());
    }

    /** The count of the notification icon in the top bar. */
    private static TextView count(MainActivity_ main) {
        return main.findViewById(R.id.toolbar).findViewById(R.id.count);
    }

    /**
     * The home screen app that the device runs, which takes badge counts. ShortcutBadger picks its
     * launcher once per process, which Robolectric shares between tests: it picks again here.
     */
    private static void launcher(String packageName) throws Exception {
        for (String name : new String[]{"sShortcutBadger", "sComponentName", "sIsBadgeCounterSupported"}) {
            Field field = ShortcutBadger.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName home = new ComponentName(packageName, packageName + ".Home");
        device.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        device.addIntentFilterForActivity(home, homeFilter);
        ComponentName badge = new ComponentName(packageName, packageName + ".Badge");
        device.addReceiverIfNotPresent(badge);
        device.addIntentFilterForReceiver(badge, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    private static int launcherCount() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.isEmpty() ? -1 : sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
    }

    /** n unread messages in the cache, then the update event that a refresh posts. */
    private static void unread(int n) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"category\":1,\"message\":\"Message ").append(i).append("\"}");
        }
        List<NotificationMessage> messages = new CustomJacksonHttpMessageConverter().getObjectMapper()
                .readValue(json.append("]").toString(), new TypeReference<List<NotificationMessage>>() {});
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).put("CACHE_KEY_NOTIFICATION_MESSAGES", messages);
        EventBus.getDefault().post(new SourceUpdateEvent(105, "notification"));
        TestScreen.idle();
    }
}
