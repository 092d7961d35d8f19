package fr.zenberel.modules.jei;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JEIJobTest extends CmsTestCase {

    private static final String FEED = "GET /modulejei/103";

    @Test
    public void theFeedShowsEachEntryToShareAndReloadsOnPullAndTheWidgetFlipsThem() throws Exception {
        Config config = TestConfig.load();
        Source source = config.getSource(103);
        TestScreen.Host host = TestScreen.host();
        AbstractModuleFragment fragment = TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build());

        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        TestScreen.until("the feed", () -> list.getAdapter().getItemCount() == 3);
        TextView first = TestScreen.row(list, 0).findViewById(R.id.desc);
        assertEquals("Rue de la Paix is closed to traffic on Monday 6 May for road works.", first.getText().toString().trim());

        TestScreen.row(list, 1).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("The town council meets on Thursday"));

        long downloads = downloads();
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        TestScreen.until("a new download on pull", () -> downloads() == downloads + 1);

        WidgetHolder widget = null;
        for (WidgetHolder holder : config.getDefaultDashboard().getWidgetHolders()) {
            if (holder.getSource() == source) {
                widget = holder;
            }
        }
        BaseWidgetView view = source.getFactory().getWidgetView(widget, TestScreen.parent(host));
        FlippingWidgetView flipping = (FlippingWidgetView) view;
        TestScreen.until("the widget tiles", () -> flipping.flipper.getChildCount() == 3);
        TextView tile = flipping.flipper.getChildAt(2).findViewById(R.id.text);
        assertEquals("Water will be cut in the old town on Tuesday from 9am to noon.", tile.getText().toString().trim());
    }

    private static long downloads() {
        return cms.received().stream().filter(FEED::equals).count();
    }
}
