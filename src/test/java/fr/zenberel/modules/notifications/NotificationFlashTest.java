package fr.zenberel.modules.notifications;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.notifications.ui.fragment.NotificationHomeFragment_;

import static org.junit.Assert.assertEquals;

public class NotificationFlashTest extends CmsTestCase {

    @Test
    public void theHomeShowsTheMostRecentUnreadFlashMessageThenTheNextOnceItIsClosed() throws Exception {
        TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        View banner = TestScreen.show(host, NotificationHomeFragment_.builder().build()).getView();
        TextView message = banner.findViewById(R.id.message);
        TestScreen.until("the flash message", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Avenue Jean Jaurès is closed to traffic today for road works.", message.getText().toString());

        banner.findViewById(R.id.close).performClick();
        TestScreen.idle();
        assertEquals("The summer festival programme is out: see what's on.", message.getText().toString());
        banner.performClick();
        TestScreen.idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(101, host.opened.get(0).getArguments().getLong("sourceIdArg"));
    }
}
