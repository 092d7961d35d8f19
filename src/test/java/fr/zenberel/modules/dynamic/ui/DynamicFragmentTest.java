package fr.zenberel.modules.dynamic.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.junit.Test;
import androidx.appcompat.view.menu.MenuBuilder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.ui.LockableViewPager;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.filter.FilterCalendarIntervalDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterTopCategoryDelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicFragmentTest extends CmsTestCase {

    private TestScreen.Host host;
    private DynamicFragment fragment;

    @Test
    public void theCategoryTreeGoesDownAndBackUpAndItemsOpenTheirScreens() throws Exception {
        open();
        assertEquals("the empty category is left out", texts("Events", "Places", "Walks", "This season"), rows());

        tap("Events");
        assertEquals(texts("Concerts", "Exhibitions"), rows());
        tap("Exhibitions");
        assertEquals("a category of one item opens it directly", "5003", lastOpened(ArticleFragment_.class).getArguments().getString("id"));
        assertEquals("and stays on its parent", texts("Concerts", "Exhibitions"), rows());

        tap("Concerts");
        assertEquals(texts("Jazz night at the Opera", "Spring choir concert"), rows());
        tap("Spring choir concert");
        assertEquals("5002", lastOpened(ArticleFragment_.class).getArguments().getString("id"));

        assertTrue(fragment.onBackPressed());
        assertEquals(texts("Concerts", "Exhibitions"), rows());
        assertTrue(fragment.onBackPressed());
        assertEquals(texts("Events", "Places", "Walks", "This season"), rows());
        assertFalse("back leaves the module from its root", fragment.onBackPressed());

        tap("Places");
        assertEquals("items as tiles", texts("Botanical garden", "City museum", "Tourist office website"), rows());
        assertTrue(list().getAdapter() instanceof StaticTileAdapter);
        tap("Tourist office website");
        lastOpened(WebViewFragment_.class);
    }

    @Test
    public void theToolbarSwitchesListAndMapAndChoosesAZoneAndTheSearchFindsNameMatchesFirst() throws Exception {
        open();
        LockableViewPager pager = fragment.getView().findViewById(R.id.pager);
        Menu menu = toolbar();
        assertTrue(menu.findItem(R.id.map).isVisible());
        assertFalse(menu.findItem(R.id.list).isVisible());
        assertNull("the zone chooser belongs to the map page", menu.findItem(R.id.zone));

        choose(R.id.map);
        assertEquals(1, pager.getCurrentItem());
        menu = toolbar();
        assertTrue(menu.findItem(R.id.list).isVisible());
        assertEquals("Districts", menu.findItem(R.id.zone).getTitle().toString());
        choose(R.id.zone);
        AlertDialog zones = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = zones.getListView();
        assertEquals("North", names.getAdapter().getItem(1).toString());
        names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
        TestScreen.idle();
        assertFalse(zones.isShowing());
        choose(R.id.list);
        assertEquals(0, pager.getCurrentItem());

        View searchButton = fragment.getView().findViewById(R.id.searchButton);
        searchButton.performClick();
        EditText searchText = fragment.getView().findViewById(R.id.searchText);
        searchText.setText("jazz");
        RecyclerView results = TestScreen.layout(fragment.getView().findViewById(R.id.searchList));
        assertEquals(2, results.getAdapter().getItemCount());
        TextView first = TestScreen.row(results, 0).findViewById(R.id.title);
        assertEquals("Jazz night at the Opera", first.getText().toString());
        assertEquals("the match is highlighted", 1, ((Spanned) first.getText()).getSpans(0, 4, StyleSpan.class).length);
        assertEquals("City museum", ((TextView) TestScreen.row(results, 1).findViewById(R.id.title)).getText().toString());
        TestScreen.row(results, 0).performClick();
        assertEquals("5001", lastOpened(ArticleFragment_.class).getArguments().getString("id"));
        assertTrue(fragment.onBackPressed());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.searchBlock).getVisibility());
    }

    @Test
    public void theSortMenuOrdersByNameDistanceStartAndEndDateAskingForTheLocationFirst() throws Exception {
        open();
        tap("This season");
        assertEquals("distance is asked for, alphabetical without the location",
                texts("Climbing wall", "Open-air cinema", "Winter lights trail"), rows());
        Menu menu = toolbar();
        assertTrue(menu.findItem(R.id.sort).isVisible());
        assertTrue(menu.findItem(R.id.sortByAlpha).isChecked());
        assertTrue(menu.findItem(R.id.sortByDistance).isVisible());

        choose(R.id.sortByStartDate);
        assertEquals(texts("Winter lights trail", "Climbing wall", "Open-air cinema"), rows());
        choose(R.id.sortByEndDate);
        assertEquals(texts("Open-air cinema", "Climbing wall", "Winter lights trail"), rows());
        assertTrue(toolbar().findItem(R.id.sortByEndDate).isChecked());

        choose(R.id.sortByDistance);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(false);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        choose(R.id.sortByDistance);
        assertEquals("the location settings are offered", Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.1805);
        here.setLongitude(5.7395);
        here.setTime(System.currentTimeMillis());
        location.simulateLocation(here);
        choose(R.id.sortByDistance);
        assertEquals(texts("Climbing wall", "Winter lights trail", "Open-air cinema"), rows());
    }

    @Test
    public void thePeriodTabsAndTheDrawerCategoriesFilterTheItemsAndTheChoiceIsKeptForTheSource() throws Exception {
        open();
        tap("This season");
        TabLayout periods = fragment.getView().findViewById(R.id.tabLayout);
        assertEquals("Today", periods.getTabAt(1).getText().toString());
        periods.getTabAt(1).select();
        TestScreen.idle();
        assertEquals(texts("Open-air cinema"), rows());
        periods.getTabAt(0).select();
        assertEquals(3, rows().size());

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.filterMain).getVisibility());
        RecyclerView categories = fragment.getView().findViewById(R.id.filterList);
        SwitchCompat selectAll = fragment.getView().findViewById(R.id.selectAll);
        assertTrue(selectAll.isChecked());
        assertEquals("This season", firstText(TestScreen.row(categories, 3)));
        TestScreen.row(categories, 3).performClick();
        TestScreen.idle();
        assertEquals("leaving out a category leaves out its sub-categories' items", texts(), rows());
        assertFalse(selectAll.isChecked());

        selectAll.setChecked(true);
        assertEquals(3, rows().size());
        selectAll.setChecked(false);
        assertEquals(texts(), rows());
        TestScreen.row(categories, 3).performClick();
        assertEquals(3, rows().size());
        assertEquals(new HashSet<>(texts("1100", "1200", "1400")),
                new UserPreferencesManager().getIdentifiers("dynamic_preference_101"));
    }

    @Test
    public void aMapCategoryOpensOnTheMapPageWithItsShapesAndItsItemPopup() throws Exception {
        open();
        tap("Walks");
        assertEquals(1, ((LockableViewPager) fragment.getView().findViewById(R.id.pager)).getCurrentItem());
        DynamicMapFragment map = null;
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            map = child instanceof DynamicMapFragment ? (DynamicMapFragment) child : map;
        }
        assertTrue(map.getChildFragmentManager().findFragmentById(R.id.map_container) instanceof SupportMapFragment);

        List<Item> items = field(map, "items");
        assertEquals(texts("Botanical garden", "River walk"), names(items, item -> true));
        LatLngBounds garden = new GeoJsonParser(items.get(0).getData().getGeoJson()).getBoundingBox();
        assertTrue(garden.contains(new LatLng(45.197, 5.732)));
        LatLngBounds walk = new GeoJsonParser(items.get(1).getData().getGeoJson()).getBoundingBox();
        assertEquals(new LatLng(45.19, 5.71), walk.southwest);

        View block = map.getView().findViewById(R.id.itemBlock);
        View searchButton = fragment.getView().findViewById(R.id.searchButton);
        ItemPopupDelegate popup = field(map, "itemBlockDelegate");
        popup.displayItem(field(map, "configuration"), items.get(0));
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals("Botanical garden", ((TextView) block.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("Places, Walks", ((TextView) block.findViewById(R.id.itemDescription)).getText().toString());
        assertEquals(View.GONE, searchButton.getVisibility());
        block.performClick();
        assertEquals("5005", lastOpened(ArticleFragment_.class).getArguments().getString("id"));
        block.findViewById(R.id.itemClose).performClick();
        assertEquals(View.GONE, block.getVisibility());
        assertEquals(View.VISIBLE, searchButton.getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getSuperclass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void theCategoryTabsAndTheDateIntervalFilterTheItems() throws Exception {
        TestConfig.load();
        DynamicManager manager = DynamicManager_.getInstance_(RuntimeEnvironment.getApplication());
        manager.setSourceId(101);
        Configuration configuration = fetch(callback -> manager.getConfiguration(CacheStrategy.ASYNC_ONLY, callback));
        List<Item> items = fetch(callback -> manager.getItems(CacheStrategy.ASYNC_ONLY, callback));
        ViewGroup bar = new FrameLayout(TestScreen.host());

        FilterTopCategoryDelegate tabs = new FilterTopCategoryDelegate();
        TabLayout tabLayout = tabs.getView(bar.getContext(), bar).findViewById(R.id.tabLayout);
        tabs.setConfiguration(configuration);
        tabs.setCurrentCategory(configuration);
        assertEquals("All", tabLayout.getTabAt(0).getText().toString());
        tabLayout.getTabAt(3).select();
        assertEquals(texts("Botanical garden", "River walk"), names(items, tabs.getPredicate()));
        tabLayout.getTabAt(1).select();
        assertEquals("a tab keeps the items of its sub-categories",
                texts("Jazz night at the Opera", "Spring choir concert", "Mountain photography exhibition"), names(items, tabs.getPredicate()));

        FilterCalendarIntervalDelegate interval = new FilterCalendarIntervalDelegate();
        View dates = interval.getView(bar.getContext(), bar);
        assertEquals(10, names(items, interval.getPredicate()).size());
        pickDate(dates.findViewById(R.id.startDate), 2019, 3, 10);
        pickDate(dates.findViewById(R.id.endDate), 2019, 3, 20);
        assertEquals(texts("Spring choir concert"), names(items, interval.getPredicate()));
        assertEquals(new DateTime(2019, 4, 20, 0, 0).plusDays(1).minusMillis(1), interval.getDateInterval().getEnd());
        dates.findViewById(R.id.clearDates).performClick();
        assertNull(interval.getDateInterval());
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreen.idle();
    }

    private static List<String> names(List<Item> items, Predicate<Item> predicate) {
        List<String> names = new ArrayList<>();
        for (Item item : Collections2.filter(items, predicate)) {
            names.add(item.getName());
        }
        return names;
    }

    private static <T> T fetch(Consumer<CacheManager.CacheCallback<T>> request) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        List<T> result = new ArrayList<>();
        request.accept(new CacheManager.CacheCallback<T>() {
            @Override
            public void onDataRetrieved(@NonNull T data, boolean isFromCache, @Nullable Exception exception) {
                result.add(data);
                done.countDown();
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                done.countDown();
            }
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return result.get(0);
    }

    private Menu toolbar() {
        Menu menu = new MenuBuilder(host);
        host.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        host.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private void choose(int id) {
        assertTrue(host.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toolbar().findItem(id)));
        TestScreen.idle();
    }

    private void open() throws Exception {
        Source source = TestConfig.load().getSource(101);
        host = TestScreen.host();
        fragment = (DynamicFragment) TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build());
        TestScreen.until("the categories", () -> list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() > 0);
    }

    private RecyclerView list() {
        View page = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
        return (RecyclerView) page;
    }

    private List<String> rows() {
        TestScreen.idle();
        RecyclerView list = TestScreen.layout(list());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(firstText(TestScreen.row(list, i)));
        }
        return rows;
    }

    private void tap(String text) {
        RecyclerView list = TestScreen.layout(list());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = TestScreen.row(list, i);
            if (text.equals(firstText(row))) {
                row.performClick();
                TestScreen.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows());
    }

    private <F> F lastOpened(Class<F> type) {
        TestScreen.idle();
        AbstractModuleFragment last = host.opened.get(host.opened.size() - 1);
        assertTrue(last.getClass().getSimpleName(), type.isInstance(last));
        return type.cast(last);
    }

    private static String firstText(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static List<String> texts(String... texts) {
        return java.util.Arrays.asList(texts);
    }
}
