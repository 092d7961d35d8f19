package fr.zenberel.app.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.app.R;
import fr.zenberel.modules.article.ui.ArticleActivity_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.category.picker.CategoryPickerActivity_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.DashboardAppendActivity;
import fr.zenberel.modules.common.dashboard.WidgetGridAdapter;
import fr.zenberel.modules.common.dashboard.WidgetWrapper;
import fr.zenberel.modules.common.item.ItemListFragment;
import fr.zenberel.modules.common.item.ItemPickerActivity_;
import fr.zenberel.modules.common.utils.StorageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardJobTest extends CmsTestCase {

    @Test
    public void theMainScreenShowsTheDashboardsOpensTheUsersDefaultAndATileOpensItsModule() throws Exception {
        int before = cms.received().size();
        Config config = TestConfig.load();
        TestScreen.until("the theme design", () -> config.getUiLayouts().getLayout("NAME").getCornerRadius() == 8);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();

        TestScreen.until("the pager", () -> main.findViewById(R.id.pager) != null);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Visit", pager.getAdapter().getPageTitle(1));
        TestScreen.until("the user's default dashboard", () -> pager.getCurrentItem() == 1);
        assertEquals(1, since(before, "POST /mobileuser/info ").size());

        TestScreen.until("the customization upload", () -> !since(before, "POST /dashboard/customization ").isEmpty());
        String posted = since(before, "POST /dashboard/customization ").get(0);
        assertTrue(posted, posted.contains("\"appId\":\"5984\"") && posted.contains("\"tileReference\":106"));
        assertTrue(posted.contains("\"uid\":\"" + SettingsManager_.getInstance_(main).getUid() + "\""));

        TextView discover = text(pager, "Discover");
        assertTrue("drawn from the server's NAME layout", (discover.getTypeface().getStyle() & Typeface.BOLD) != 0);
        tile(discover).performClick();
        TestScreen.until("the module", () -> current(main) instanceof AbstractModuleFragment
                && ((AbstractModuleFragment) current(main)).getSourceId() == 106);
        assertEquals("one upload for both dashboards", 1, since(before, "POST /dashboard/customization ").size());
    }

    /** The requests received since the given count that start with the given line. */
    static List<String> since(int before, String start) {
        List<String> received = cms.received();
        return received.subList(before, received.size()).stream().filter(r -> r.startsWith(start)).collect(Collectors.toList());
    }

    @Test
    public void pullToRefreshLoadsTheNewConfigurationIntoThePager() throws Exception {
        String served = IOUtils.toString(new URL(cms.rootUrl() + "/dataxml/5984/ANDROID").openStream(), StandardCharsets.UTF_8);
        FileUtils.write(StorageUtil.privateFile(RuntimeEnvironment.getApplication(), "data_5984.xml"),
                served.replaceAll("(?s)<sub-dashboard.*</sub-dashboard>", ""), StandardCharsets.UTF_8);
        TestConfig.load();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestScreen.until("the pager", () -> main.findViewById(R.id.pager) != null);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.tabLayout).getVisibility());

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_layout);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment child : home.getChildFragmentManager().getFragments()) {
            if (child instanceof DashboardPagerFragment) {
                ((SwipeRefreshLayout.OnRefreshListener) child).onRefresh();
            }
        }
        TestScreen.until("the reloaded configuration", () -> pager.getAdapter().getCount() == 2 && !swipe.isRefreshing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabLayout).getVisibility());
        assertEquals("Visit", Config.getInstance().getDashboard(2).name);
    }

    @Test
    public void aCustomizableDynamicServiceOpensTheCategoryPickerAndItsCounterCountsThePickedCategories() throws Exception {
        TestConfig.load();
        DashboardAppendActivity services = services();
        RecyclerView offered = services.findViewById(R.id.recycler_view);
        WidgetWrapper whatsOn = tap(offered, "What's on");
        Intent picker = shadowOf(services).getNextStartedActivityForResult().intent;
        assertEquals(CategoryPickerActivity_.class.getName(), picker.getComponent().getClassName());
        shadowOf(services).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("Customization cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(whatsOn.isSelected());

        tap(offered, "What's on");
        picker = shadowOf(services).getNextStartedActivityForResult().intent;
        CategoryPickerActivity_ categories = Robolectric.buildActivity(CategoryPickerActivity_.class, picker).setup().get();
        RecyclerView list = categories.findViewById(R.id.recycler_view);
        TestScreen.until("the categories", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("Events", ((TextView) TestScreen.row(list, 0).findViewById(R.id.name)).getText().toString());
        TestScreen.row(list, 0).performClick();
        shadowOf(categories).clickMenuItem(R.id.validate);
        shadowOf(services).receiveResult(picker, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertTrue(whatsOn.isSelected());
        TestScreen.until("the counter without the Events category", () -> shows(offered, "3 events in the next 15 days"));
    }

    @Test
    public void aCustomizableArticleServiceOpensTheItemPickerAndKeepsThePickedItem() throws Exception {
        TestConfig.load();
        DashboardAppendActivity services = services();
        WidgetWrapper oldTown = tap(services.findViewById(R.id.recycler_view), "The old town");
        Intent intent = shadowOf(services).getNextStartedActivityForResult().intent;
        ItemPickerActivity_ picker = Robolectric.buildActivity(ItemPickerActivity_.class, intent).setup().get();
        ListView categories = picker.findViewById(R.id.list);
        TestScreen.until("the categories", () -> categories.getAdapter() != null && categories.getCount() == 3);
        assertEquals("Sights", categories.getItemAtPosition(0));
        categories.performItemClick(null, 0, 0);
        TestScreen.idle();
        ItemListFragment items = (ItemListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = items.getView().findViewById(R.id.recycler_view);
        TestScreen.until("the items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        tile(text(TestScreen.layout(list), "The cathedral")).performClick();

        Intent article = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertTrue(article.getBooleanExtra("picker", false));
        ArticleActivity_ screen = Robolectric.buildActivity(ArticleActivity_.class, article).setup().get();
        TestScreen.until("the article", () -> screen.findViewById(R.id.add_to_dashboard) != null);
        screen.findViewById(R.id.add_to_dashboard).performClick();
        shadowOf(picker).receiveResult(article, shadowOf(screen).getResultCode(), null);
        assertTrue(picker.isFinishing());
        shadowOf(services).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(oldTown.isSelected());
        assertEquals("110", oldTown.getItemId());
        assertEquals("sights", oldTown.getCategoryId());
        TestScreen.until("the tile shows the picked item", () -> shows(services.findViewById(R.id.recycler_view), "The cathedral"));
    }

    /** The home dashboard's "Add services" screen, as its add tile starts it. */
    private static DashboardAppendActivity services() {
        DashboardAppendActivity services = Robolectric.buildActivity(DashboardAppendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardAppendActivity.class)
                        .putExtra(DashboardAppendActivity.EXTRA_DASHBOARD_ID, 1)).setup().get();
        TestScreen.idle();
        return services;
    }

    /** Taps the offered service with this title and gives its widget. */
    private static WidgetWrapper tap(RecyclerView offered, String title) {
        List<WidgetWrapper> widgets = ((WidgetGridAdapter) offered.getAdapter()).getItems();
        for (int i = 0; i < widgets.size(); i++) {
            if (title.equals(widgets.get(i).getTitle())) {
                TestScreen.row(offered, i).performClick();
                return widgets.get(i);
            }
        }
        throw new AssertionError("no service " + title);
    }

    private static boolean shows(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(TestScreen.layout(root), text, found);
        return !found.isEmpty();
    }

    static Fragment current(MainActivity_ main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The dashboard tile that holds the view. */
    static View tile(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static TextView text(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        assertTrue("no text " + text, !found.isEmpty());
        return found.get(0);
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
