/*
 * Shows the items of one category as a list or a map, with search filtering and tab-driven
 * sorting. afterViews embeds an ItemMapFragment, wires the tabs and asks ItemManager for the
 * items. The answer comes back through onDataRetrieved, which stores it in data, reloads, and
 * rebuilds the tabs from what the items contain. reloadData filters data by searchQuery, gives the
 * filtered list to the map, sorts a copy for the list according to sorting and installs a fresh
 * adapter. Search text changes, tab selection, back press and location-permission results all end
 * in reloadData, which does nothing until data is set.
 */
package fr.zenberel.modules.common.item;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.item.core.ItemManager;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.ui.SearchViewDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ItemListFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<List<DynamicItem>>,
        ItemListAdapter.ItemListAdapterListener {

    /**
     * Each tab carries one of these as its tag, and refreshTabs decides which of them are offered
     * based on the loaded items.
     */
    private enum SortType {
        DISTANCE, // Only if we have at least a LatLng in one item and no geoJson data
        ALPHA, // Only if no item has geoJson data
        MAP, // Only if we have at least a LatLng in one item or geoJson data
    }

    /**
     * When childCategory is set it takes precedence over parentCategory for the title, the id sent
     * to ItemManager and the id given to the listener. parentCategory must therefore be non-null
     * whenever childCategory is null.
     */
    @FragmentArg
    protected BaseCategory parentCategory;
    @FragmentArg
    protected BaseCategory childCategory;

    @ViewById
    protected TextView categoryName;

    @ViewById(resName = "tabs")
    protected TabLayout tabLayout;
    @ViewById
    protected View map;

    @ViewById(resName = "recycler_view")
    protected RecyclerView recyclerView;

    @Bean
    ItemManager itemManager;
    @Bean
    LocationManager locationManager;

    /**
     * Held weakly so this fragment does not keep its listener alive; selections are dropped
     * silently when it was never set or has been collected.
     */
    protected WeakReference<ItemListFragmentListener> listener;

    /**
     * Full, unfiltered result from ItemManager, kept whole between reloads; it is null until the
     * first onDataRetrieved.
     */
    private List<DynamicItem> data;

    private SearchViewDelegate searchViewDelegate;
    private SearchView searchView;
    private String searchQuery;
    /**
     * The initial value only matters until refreshTabs selects a tab, whose tag then replaces it.
     */
    private SortType sorting = SortType.DISTANCE;

    private UIStateDelegate stateDelegate;

    /**
     * Receives the filtered but unsorted items on every reload.
     */
    private ItemMapFragment mapFragment;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_item_list, container, false);
    }

    @AfterViews
    protected void afterViews() {
        // The map is placed in the R.id.map container each time the view is created and stays
        // hidden until the MAP tab is chosen.
        mapFragment = ItemMapFragment_.builder().overrideTitle(overrideTitle).build();
        mapFragment.setCallback(this);
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        map.setVisibility(View.GONE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are set only in refreshTabs, so every tab carries a SortType. Choosing
                // DISTANCE without permission starts a request but still reloads now;
                // onRequestLocationPermissionResult later reloads again or leaves the tab.
                sorting = (SortType) tab.getTag();
                if (sorting == SortType.MAP) {
                    map.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    map.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                if (sorting == SortType.DISTANCE && !checkLocationPermission()) {
                    requestLocationPermission();
                }
                reloadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The child category wins when present; the same choice is repeated for the id below and
        // in onItemSelected.
        categoryName.setText((childCategory == null ? parentCategory : childCategory).getName());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        String categoryId = (childCategory == null ? parentCategory : childCategory).getId();

        // With ASYNC_IF_NEEDED the answer arrives later through onDataRetrieved or
        // onDataNotRetrieved.
        itemManager.setSourceId(sourceId);
        itemManager.setCategoryId(categoryId);
        itemManager.retrieveItems(CacheStrategy.ASYNC_IF_NEEDED, this);

        // The loading state covers R.id.content until reloadData switches to DATA or EMPTY, or
        // onDataNotRetrieved shows the error.
        stateDelegate = new UIStateDelegate(getView(), R.id.content);
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // When the menu is rebuilt, the old SearchView is detached so it no longer writes
        // searchQuery or triggers reloads.
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }

        searchViewDelegate = new SearchViewDelegate();
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = searchViewDelegate.addSearchViewToMenuItem(searchMenuItem, menu);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus; the filtering has already happened on each text
                // change.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke refilters the whole data list and rebuilds the adapter.
                searchQuery = newText;
                reloadData();
                return true;
            }
        });
        //Initialize text from previous search if needed
        if (searchQuery != null && searchQuery.length() > 0) {
            // Reopens the search field with the kept query; passing false means the query is not
            // submitted.
            searchView.setIconified(false);
            searchView.setQuery(searchQuery, false);
        }
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull List<DynamicItem> data, boolean wasInCache, @Nullable Exception e) {
        // Skips delivery once the fragment has no activity.
        if (getActivity() == null) return;

        // The first reload still uses the previous sorting value; the tab selected inside
        // refreshTabs then sets sorting and reloads through the tab listener.
        this.data = data;
        reloadData();

        refreshTabs();
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataNotRetrieved(Exception e) {
        stateDelegate.error(e);
    }

    private void reloadData() {
        // There is nothing to show before the first load or after the activity is gone.
        if (getActivity() == null || data == null) return;

        List<DynamicItem> filteredData = processFiltering(data);

        // The map gets every matching item regardless of the chosen order.
        mapFragment.setData(filteredData);

        List<DynamicItem> filteredAndSortedData = processSorting(filteredData);
        // A new adapter is built on each reload instead of updating the previous one.
        ItemListAdapter adapter = new ItemListAdapter(filteredAndSortedData, this);
        recyclerView.setAdapter(adapter);

        // For example, a query that matches no item gives an empty list and the EMPTY state.
        stateDelegate.setState(filteredAndSortedData.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    private List<DynamicItem> processFiltering(List<DynamicItem> data) {
        // Filtering if we have any searchQuery
        if (searchQuery != null && !searchQuery.isEmpty()) {
            // Collections2.filter returns a live filtered view, which is copied into an ArrayList
            // so later steps work on a snapshot. A null or empty query returns the input list
            // itself.
            data = Lists.newArrayList(Collections2.filter(data, DynamicItem.getPredicateContains(searchQuery)));
        }
        return data;
    }

    private List<DynamicItem> processSorting(List<DynamicItem> data) {
        // MAP has no case and reaches the final return, keeping the filtered order because the
        // list is hidden anyway.
        switch (sorting) {
            case DISTANCE:
                Location location = locationManager.getLastKnownLocation();
                // Without a last known location, for example before permission is granted, the
                // filtered order is kept.
                if (location == null) {
                    return data;
                } else {
                    return CollectionUtils.sortByNearestElements(location, data);
                }
            case ALPHA:
                return CollectionUtils.sortByAlpha(data);
        }
        return data;
    }

    @Override
    public boolean onBackPressed() {
        // Back first collapses an open search, which clears the query and shows the full list
        // again; only when nothing was collapsed does the default handling run.
        if (searchViewDelegate != null && searchViewDelegate.doCollapse()) {
            searchQuery = null;
            reloadData();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onItemSelected(DynamicItem item) {
        if (listener != null && listener.get() != null) {
            // The listener receives the id of the displayed category, with the child category
            // taking precedence.
            String categoryId = (childCategory == null ? parentCategory : childCategory).getId();
            listener.get().onItemSelected(item, categoryId);
        }
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    public void setListener(ItemListFragmentListener listener) {
        // Replaces any earlier listener; because only a weak reference is kept, the caller must
        // hold its own reference.
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        if (granted) {
            reloadData();
        } else {
            // On refusal, if DISTANCE is still selected, switch to its neighbour: index 1 when
            // DISTANCE is first, otherwise index 0. refreshTabs always adds DISTANCE first with
            // ALPHA next, so this picks ALPHA.
            int positionTabSelected = tabLayout.getSelectedTabPosition();
            TabLayout.Tab currentTabSelected = tabLayout.getTabAt(positionTabSelected);
            if (currentTabSelected != null && currentTabSelected.getTag() == SortType.DISTANCE) {
                TabLayout.Tab newTabSelected = tabLayout.getTabAt((positionTabSelected == 0) ? 1 : 0);
                if (newTabSelected != null) {
                    newTabSelected.select();
                }
            }
        }
    }

    /**
     * Examples: items with coordinates but no geoJson give DISTANCE, ALPHA and MAP; any geoJson
     * gives only MAP; items with neither give only ALPHA. It reads data without a null check, so
     * it must run after data is set.
     */
    void refreshTabs() {
        tabLayout.removeAllTabs();

        boolean atLeastOneHasLatLng = false;
        boolean atLeastOneHasGeoJson = false;

        for (DynamicItem item : data) {
            // A position counts only when both latitude and longitude are nonzero, so a point on
            // the equator or prime meridian is treated as missing.
            if (item.getLatitude() != 0 && item.getLongitude() != 0) {
                atLeastOneHasLatLng = true;
            }
            if (item.getParams() != null && item.getParams().getGeoJson() != null) {
                atLeastOneHasGeoJson = true;
            }
        }

        if (atLeastOneHasLatLng && !atLeastOneHasGeoJson) {
            tabLayout.addTab(tabLayout.newTab().setTag(SortType.DISTANCE).setText(R.string.item_list_distance_sort));
        }

        if (!atLeastOneHasGeoJson) {
            tabLayout.addTab(tabLayout.newTab().setTag(SortType.ALPHA).setText(R.string.item_list_alpha_sort));
        }

        if (atLeastOneHasLatLng || atLeastOneHasGeoJson) {
            tabLayout.addTab(tabLayout.newTab().setTag(SortType.MAP).setText(R.string.item_list_map));
        }

        // The tab bar is hidden when only one tab exists, for instance when geoJson items leave
        // only the map.
        tabLayout.setVisibility(tabLayout.getTabCount() > 1 ? View.VISIBLE : View.GONE);

        // Selecting the first tab makes sorting and the list/map visibility follow the new tab
        // set.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }
    }

}
