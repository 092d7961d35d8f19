package fr.zenberel.modules.notifications;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationCentreTest extends CmsTestCase {

    private static final String MESSAGES = "GET /push/5984/android";

    @Test
    public void eachCategoryListsItsMessagesAMessageOpensItsItemAndReadStateOutlastsARefresh() throws Exception {
        Source source = TestConfig.load().getSource(105);
        TestScreen.Host host = TestScreen.host();
        // An earlier visit saw the three older messages and read 9103.
        NotificationManager manager = NotificationManager_.getInstance_(host);
        manager.retrieveMessages();
        manager.markAsRead(9103);
        List<NotificationMessage> earlier = new ArrayList<>(manager.loadMessages());
        earlier.remove(0);
        CacheManager_.getInstance_(host).put("CACHE_KEY_NOTIFICATION_MESSAGES", earlier);

        AbstractModuleFragment fragment = TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build());
        ViewPager pager = fragment.getView().findViewById(R.id.pager);
        TestScreen.until("the categories", () -> pager.getAdapter().getCount() == 4);
        // The stored messages come first, then the fetched ones.
        TestScreen.until("the fetched messages", () -> page(pager, 0).getAdapter().getItemCount() == 4);
        assertEquals("All", pager.getAdapter().getPageTitle(0));
        assertEquals("Town hall", pager.getAdapter().getPageTitle(3));
        assertEquals(4, page(pager, 0).getAdapter().getItemCount());
        assertEquals("Avenue Jean Jaurès is closed to traffic today for road works.", text(page(pager, 0), 0));
        assertEquals(View.VISIBLE, unread(page(pager, 0), 0));

        RecyclerView events = page(pager, 1);
        assertEquals(2, events.getAdapter().getItemCount());
        assertEquals("The cathedral bell tower opens to visitors this weekend.", text(events, 0));
        assertEquals(View.INVISIBLE, unread(events, 0));
        TestScreen.row(events, 0).performClick();
        TestScreen.idle();
        assertEquals("7002", ((ArticleFragment) host.opened.get(0)).getArguments().getString("id"));
        TestScreen.row(page(pager, 1), 1).performClick();
        TestScreen.idle();
        assertEquals(101, host.opened.get(1).getArguments().getLong("sourceIdArg"));

        long fetches = fetches();
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        TestScreen.until("a new fetch on pull", () -> fetches() == fetches + 1);
        TestScreen.idle();
        assertEquals(View.INVISIBLE, unread(page(pager, 1), 1));
        assertEquals(View.VISIBLE, unread(page(pager, 0), 0));

        shadowOf(host).clickMenuItem(R.id.markAllAsRead);
        TestScreen.idle();
        for (int i = 0; i < 4; i++) {
            assertEquals(View.INVISIBLE, unread(page(pager, 0), i));
        }
    }

    /** The list of the page at that position, brought on screen. */
    private static RecyclerView page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        TestScreen.idle();
        TestScreen.layout(pager.findViewById(R.id.recyclerView));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return TestScreen.layout(page.findViewById(R.id.recyclerView));
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) TestScreen.row(list, position).findViewById(R.id.message)).getText().toString();
    }

    private static int unread(RecyclerView list, int position) {
        return TestScreen.row(list, position).findViewById(R.id.unread).getVisibility();
    }

    private static long fetches() {
        return cms.received().stream().filter(MESSAGES::equals).count();
    }
}
