/*
 * Hosts a category browser for one data source that shows its items either as a list or on a map,
 * the two child fragments sitting in a non-swipeable pager. Loading runs in two steps: the
 * configuration (which is itself the root Category) is fetched and pruned of empty branches, then
 * the items are fetched and the starting category is chosen. Each change of category, filter or
 * view flows through this fragment, which recomputes the filtered items and pushes category,
 * configuration and items to the list, map, top filter and right-panel filter. Search works apart
 * from the filters, matching against every loaded item.
 */
package fr.zenberel.modules.dynamic.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.ui.LockableViewPager;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Filter;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarInterval;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarPredefined;
import fr.zenberel.modules.dynamic.core.model.FilterTopCategory;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.core.model.Zone;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter_;
import fr.zenberel.modules.dynamic.ui.filter.FilterCalendarIntervalDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterCalendarPredefinedDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterCategoryDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterInterface;
import fr.zenberel.modules.dynamic.ui.filter.FilterPassAll;
import fr.zenberel.modules.dynamic.ui.filter.FilterTopCategoryDelegate;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.joda.time.Interval;

@EFragment(resName = "lp_dynamic_fragment")
public class DynamicFragment extends AbstractModuleFragment implements OnItemSelected, ViewInterface, ItemPopupDelegate.OnVisibilityChange {

    @ViewById
    LockableViewPager pager;

    @ViewById
    View filterMain, pane;

    @ViewById
    ViewGroup topFilterBlock;

    @ViewById
    DrawerLayout drawer;

    @ViewById
    View searchButton, searchBlock;

    @ViewById
    EditText searchText;

    @ViewById
    RecyclerView searchList;

    @Bean
    DynamicManager dynamicManager;

    @Bean
    LocationManager locationManager;

    private DynamicMapFragment mapFragment;

    private DynamicListFragment listFragment;

    @Nullable
    private FilterInterface topFilter;

    private FilterInterface rightPanelFilter;

    private ArrayList<Item> filteredItems = new ArrayList<>();

    private ItemAdapter searchAdapter;

    private Category currentCategory;

    private ViewType currentView;

    @Nullable
    private Configuration configuration;

    private List<Item> items;

    private UIStateDelegate stateDelegate;

    @AfterViews
    protected void afterViews() {
        // Retained fields mean that on re-creation the configuration, category and child fragments
        // survive, which lets the end of this method reapply them instead of loading again.
        this.setRetainInstance(true);

        // Must run before any setConfiguration call, which uses the search adapter created here.
        initSearch();

        if (stateDelegate == null) {
            stateDelegate = new UIStateDelegate();
        }
        stateDelegate.setViews(this.getView(), R.id.data);

        dynamicManager.setSourceId(sourceId);

        if (mapFragment == null) {
            mapFragment = DynamicMapFragment_.builder().build();
        }
        if (listFragment == null) {
            listFragment = DynamicListFragment_.builder().build();
        }

        // Reset to a pass-all filter before setCallback below, which calls into rightPanelFilter;
        // setConfiguration swaps in the real panel filter later.
        rightPanelFilter = new FilterPassAll();

        filterMain.setOnClickListener(v -> drawer.openDrawer(Gravity.RIGHT));

        setCallback(this);

        // Swiping is locked, so pages change only through setCurrentView (page 0 list, page 1
        // map).
        pager.setSwipeLocked(true);
        pager.setAdapter(new ListPagerAdapter(getChildFragmentManager()));

        // Both set means this is a retained instance being shown again, so state is restored
        // without fetching; otherwise the loading state is shown and the two-step fetch starts.
        if (configuration != null && currentCategory != null) {
            setConfiguration(configuration);
            setCurrentCategory(currentCategory, true, true);
        } else {
            load();
        }
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    private void load() {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        dynamicManager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, configurationCallback);
    }

    private CacheManager.CacheCallback<Configuration> configurationCallback = new CacheManager.CacheCallback<Configuration>() {
        @Override
        public void onDataRetrieved(@NonNull Configuration result, boolean isFresh, @Nullable Exception e) {
            // Pruning happens before the configuration is published, so no empty category reaches
            // the filters or the list.
            clearRecursive(result);

            runOnUiThread(() -> setConfiguration(result));

            // Items are fetched only after the configuration arrives, because itemsCallback reads
            // the configuration field.
            dynamicManager.getItems(CacheStrategy.ASYNC_IF_NEEDED, itemsCallback);
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            runOnUiThread(() -> stateDelegate.error(e));
        }
    };

    // Removes empty sub-categories; returns true when the category itself ends up empty.
    private boolean clearRecursive(Category category) {
        // Walks from the last index down so that removing an entry never shifts the indices still
        // to visit. A child with sub-categories is removed only if recursion empties it; a child
        // without sub-categories is removed only if it also has no items. Example: A holds B, B
        // holds only C, C has no items or categories; C is removed, B becomes empty and is
        // removed, and A returns true if it has no items of its own.
        List<Category> categories = category.getCategories();
        if (categories != null) {
            for (int index = categories.size() - 1; index >= 0; index--) {
                Category current = categories.get(index);

                if (CollectionUtils.hasItems(current.getCategories())) {
                    if (clearRecursive(current)) {
                        categories.remove(index);
                    }
                } else
                    if (CollectionUtils.isEmpty(current.getCategories()) &&
                        CollectionUtils.isEmpty(current.getItems())) {
                    categories.remove(index);
                }
            }
        }

        return CollectionUtils.isEmpty(category.getCategories()) &&
                CollectionUtils.isEmpty(category.getItems());
    }

    private CacheManager.CacheCallback<List<Item>> itemsCallback = new CacheManager.CacheCallback<List<Item>>() {
        @Override
        public void onDataRetrieved(@NonNull List<Item> result, boolean isFresh, @Nullable Exception e) {
            runOnUiThread(() -> {
                // Drops null items and items whose data is missing or not valid; every later
                // filter and search works on this list.
                items = new ArrayList<>(Collections2.filter(result, i -> i != null && i.getData() != null && i.getData().isValid()));
                if (CollectionUtils.hasItems(items)) {
                    // With exactly one usable item there is nothing to browse, so the item is
                    // opened directly.
                    if (items.size() == 1) {
                        Item item = items.get(0);

                        stateDelegate.setState(UIStateDelegate.UIState.DATA);

                        if (item.getData() != null) {
                            redirectDataModel(item.getData(), 1, null);
                        }
                    } else {
                        Category c = getSingleCategory();

                        // A single top-level category stands in for the root unless the view type
                        // is GLOBAL; an empty one shows the empty state. Otherwise the
                        // configuration itself is the starting category.
                        if (c != null && configuration.getView() != ViewType.GLOBAL) {
                            if (CollectionUtils.hasItems(c.getItems()) ||
                                CollectionUtils.hasItems(c.getCategories())) {
                                setCurrentCategory(c, false, true);
                                stateDelegate.setState(UIStateDelegate.UIState.DATA);
                            } else {
                                stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
                            }
                        } else {
                            setCurrentCategory(configuration, false, true);
                            stateDelegate.setState(UIStateDelegate.UIState.DATA);
                        }
                    }
                } else {
                    stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
                }
            });

            invalidateOptionsMenu();
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            runOnUiThread(() -> stateDelegate.error(e));
        }
    };

    private void invalidateOptionsMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * direction true means moving up towards the root, false means moving down. A leaf whose
     * filtered items number exactly one is skipped when doRedirect is set: going down opens that
     * item and then moves to the parent, going up simply climbs again. Example: selecting a leaf
     * holding one item opens it and leaves the parent as the current category.
     */
    public void setCurrentCategory(@NonNull Category c, boolean direction, boolean doRedirect) {
        setCurrentCategory(c);

        // Recomputed right after the category changes, because the filters have just received the
        // new category and their predicates may depend on it.
        filteredItems = getFilteredItems();

        if (CollectionUtils.isEmpty(c.getCategories()) && filteredItems.size() == 1 && doRedirect) {
            if (direction) {
                // Climbs again from the current category; it stops where getParentCategory returns
                // null.
                onParentCategorySelected();
                return;
            } else {
                Item item = filteredItems.iterator().next();

                if (item != null) {
                    BaseItem baseItem = item.getData();
                    if (baseItem != null) {
                        this.redirectDataModel(baseItem);
                        onParentCategorySelected();
                        return;
                    }
                }
            }
        }

        // A view_item_list event is sent only for categories that carry an analytics label.
        if (StringUtils.hasLength(c.getAnalytics())) {
            HashMap<String, String> params = new HashMap<>();

            params.put("item_category", c.getAnalytics());

            AnalyticsHelper.getInstance().event("view_item_list", params);
        }

        // A category flagged as map-default opens on the map whatever its own view type.
        setCurrentView(c.isMapViewDefault() ? ViewType.MAP : c.getView());
        setTitle();
        invalidateOptionsMenu();
    }

    @NonNull
    private ArrayList<Item> getFilteredItems() {
        return items == null ? new ArrayList<>() : new ArrayList<>(Collections2.filter(items, Predicates.and(
                topFilter == null ? Predicates.alwaysTrue() : topFilter.getPredicate(),
                rightPanelFilter.getPredicate()
        )));
    }

    private void setCurrentView(ViewType viewType) {
        this.currentView = viewType;
        if (viewType == ViewType.MAP) {
            pager.setCurrentItem(1);
        } else {
            pager.setCurrentItem(0);
        }
        // The date interval of the top filter, if any, goes along with the items to every
        // consumer.
        setItems(filteredItems, topFilter == null ? null : topFilter.getDateInterval());
        refreshFilterVisibility();
        invalidateOptionsMenu();
    }

    @Override
    @NonNull
    public String getTitle() {
        // The configuration is the root category, so at the root the override title is shown, or
        // an empty string when none is set.
        if (currentCategory != null && configuration != currentCategory && currentCategory.getName() != null) {
            return currentCategory.getName();
        } else {
            return overrideTitle == null ? "" : overrideTitle;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.lp_dynamic_menu, menu);

        ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem listMenu = menu.findItem(R.id.list);
        // Each entry offers the other view: list while on the map, map when the configuration
        // enables it and the map is not already shown. Both stay hidden until a configuration and
        // category exist.
        listMenu.setVisible(currentCategory != null && this.configuration != null && currentView == ViewType.MAP);

        MenuItem mapMenu = menu.findItem(R.id.map);
        mapMenu.setVisible(this.currentCategory != null && this.configuration != null && this.configuration.isEnableMapView() && currentView != ViewType.MAP);
    }

    @OptionsItem
    void list() {
        // Returns to the view type the category declares.
        setCurrentView(currentCategory.getView());
    }

    @OptionsItem
    void map() {
        setCurrentView(ViewType.MAP);
    }

    @OptionsItem
    void zone() {
        // Zone names are copied in order, so the picked position indexes the same zone in
        // getZones(); without zones the dialog lists nothing.
        String[] state = new String[configuration != null && configuration.getZones() != null ? configuration.getZones().size() : 0];

        for (int i = 0; i < state.length; i++) {
            state[i] = configuration.getZones().get(i).getName();
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(configuration != null && configuration.getZonesLabel() != null ? configuration.getZonesLabel() : "")
                .setItems(state, (di, pos) -> {
                    di.dismiss();
                    mapFragment.zoomOnZone(configuration.getZones().get(pos));
                })
                .create()
                .show();
    }

    @Override
    public void onCategorySelected(@NonNull Category c, boolean doRedirect) {
        setCurrentCategory(c, false, doRedirect);
    }

    @Override
    public void onParentCategorySelected() {
        Category parent = configuration.getParentCategory(currentCategory);
        if (parent != null) {
            setCurrentCategory(parent, true, true);
        }
    }

    @Override
    public void onItemSelected(@NonNull Item item) {
        if (item.getData() != null) {
            redirectDataModel(item.getData());
        }
    }

    @Override
    public void onFilterChange() {
        // Only the items are recomputed and pushed; category, view and title stay unchanged.
        filteredItems = getFilteredItems();
        setItems(filteredItems, topFilter == null ? null : topFilter.getDateInterval());
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        if (mapFragment != null) {
            mapFragment.setCallback(callback);
            mapFragment.setPopupCallback(this);
        }

        if (listFragment != null) {
            listFragment.setCallback(callback);
        }

        // Called from afterViews after rightPanelFilter has been reset, so the field is set here.
        rightPanelFilter.setCallback(callback);

        if (topFilter != null) {
            topFilter.setCallback(callback);
        }
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;

        // The search button follows the configuration flag; onHide restores it to that flag after
        // the map popup closes.
        searchButton.setVisibility(configuration.isDisplaySearch() ? View.VISIBLE : View.GONE);

        if (mapFragment != null) {
            mapFragment.setConfiguration(configuration);
        }

        if (listFragment != null) {
            listFragment.setConfiguration(configuration);
        }

        runOnUiThread(() -> {
            topFilterBlock.removeAllViews();

            // The top filter is built only once; a retained instance keeps the one it has. If
            // several filters are listed, the last recognised type in the list wins, and other
            // Filter types add no top filter.
            if (topFilter == null && configuration.getFilter() != null) {
                for (Filter filter : configuration.getFilter()) {
                    if (filter instanceof FilterCalendarPredefined) {
                        topFilter = new FilterCalendarPredefinedDelegate();
                    } else {
                        if (filter instanceof FilterCalendarInterval) {
                            topFilter = new FilterCalendarIntervalDelegate();
                        } else {
                            if (filter instanceof FilterTopCategory) {
                                topFilter = new FilterTopCategoryDelegate();
                            }
                        }
                    }
                }
            }

            if (topFilter != null) {
                // The block is emptied first so that reapplying a configuration never stacks two
                // filter views.
                topFilterBlock.addView(topFilter.getView(topFilterBlock.getContext(), topFilterBlock));
                topFilter.setCallback(this);
                topFilter.setConfiguration(configuration);

                topFilterBlock.setVisibility(View.VISIBLE);
            } else {
                topFilterBlock.setVisibility(View.GONE);
            }

            // With a top-category filter the right panel passes everything, so categories are not
            // filtered twice; otherwise the panel filters categories for this source.
            rightPanelFilter = topFilter instanceof FilterTopCategoryDelegate ? new FilterPassAll() : new FilterCategoryDelegate(sourceId);
            // The returned view is not added here; the panel is given the drawer as its parent.
            rightPanelFilter.getView(drawer.getContext(), drawer);
            rightPanelFilter.setCallback(this);
            rightPanelFilter.setConfiguration(configuration);
        });

        searchAdapter.setConfiguration(configuration);
    }

    @Override
    public void setCurrentCategory(Category category) {
        // Every consumer receives the same category before the visibility refresh, which reads
        // rightPanelFilter.isAvailable.
        this.currentCategory = category;

        if (mapFragment != null) {
            mapFragment.setCurrentCategory(category);
        }

        if (listFragment != null) {
            listFragment.setCurrentCategory(category);
        }

        rightPanelFilter.setCurrentCategory(category);

        if (topFilter != null) {
            topFilter.setCurrentCategory(category);
        }

        refreshFilterVisibility();
    }

    private void refreshFilterVisibility() {
        // The right drawer and its button are usable only when the panel filter is available and
        // the map or global view is shown; otherwise the drawer is locked closed.
        boolean isVisible = rightPanelFilter.isAvailable() && (currentView == ViewType.MAP ||
                currentView == ViewType.GLOBAL);

        drawer.setDrawerLockMode(isVisible ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterMain.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // When the filter button shows, the top filter block gets right padding the size of one
        // map list item so the button does not cover it.
        topFilterBlock.setPadding(0, 0, isVisible ? (int) topFilterBlock.getContext().getResources().getDimension(R.dimen.lp_dynamic_map_list_item_size) : 0, 0);
    }

    @Override
    public void setItems(List<Item> list, @Nullable Interval interval) {
        // The map fragment receives items only while it is the visible view; the list and both
        // filters always receive them.
        if (mapFragment != null && currentView == ViewType.MAP) {
            mapFragment.setItems(list, interval);
        }

        if (listFragment != null) {
            listFragment.setItems(list, interval);
        }

        rightPanelFilter.setItems(list, interval);

        if (topFilter != null) {
            topFilter.setItems(list, interval);
        }
    }

    @Override
    public void onShow() {
        // Hides search while the map's item popup is visible.
        searchButton.setVisibility(View.GONE);
    }

    @Override
    public void onHide() {
        searchButton.setVisibility(configuration.isDisplaySearch() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open search; then, inside a non-root category, moves up one level.
        // With a single top-level category the back press is not consumed, since that category was
        // chosen as the start.
        if (searchBlock.getVisibility() == View.VISIBLE) {
            UiUtils.hideKeyboard(searchBlock);
            hideSearch();
            return true;
        } else {
            if (configuration != null && currentCategory != null && configuration != currentCategory && configuration.getCategories() != null && getSingleCategory() == null) {
                onParentCategorySelected();
                return true;
            } else {
                return false;
            }
        }
    }

    @Nullable
    private Category getSingleCategory() {
        return configuration != null && configuration.getCategories() != null &&
                configuration.getCategories().size() == 1
                ? configuration.getCategories().get(0) : null;
    }

    private void initSearch() {
        searchAdapter = ItemAdapter_.getInstance_(getContext());
        // A tapped search result is handled like an item selected in the list or map.
        searchAdapter.setOnClickListener((position, item) -> onItemSelected(item));

        searchButton.setOnClickListener(view -> {
            if (searchBlock.getVisibility() == View.VISIBLE) {
                hideSearch();
            } else {
                searchBlock.setVisibility(View.VISIBLE);

                searchText.requestFocus();
                UiUtils.showKeyboard(searchText);
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; an empty text or no loaded items clears the results.
                String text = s.toString();

                searchAdapter.setHighLight(text);

                if (CollectionUtils.hasItems(items) && StringUtils.hasLength(text)) {
                    // Searches all valid loaded items, not filteredItems, so results ignore the
                    // current category and filters; the local list shadows the field.
                    List<Item> items = new ArrayList<>(Collections2.filter(DynamicFragment.this.items, Item.getPredicateSearch(text)));

                    // Results are sorted with an ordering built from the same query text.
                    Collections.sort(items, Item.getSearchOrdering(text));

                    searchAdapter.replaceAll(items, SortType.NORMAL, topFilter == null ? null : topFilter.getDateInterval());
                } else {
                    searchAdapter.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        UiUtils.addGrayDivider(searchList);
        searchList.setAdapter(searchAdapter);
    }

    private void hideSearch() {
        searchBlock.setVisibility(View.GONE);
        // Clearing the text also fires onTextChanged with an empty string, which clears the
        // adapter too.
        searchText.setText("");
        searchAdapter.clear();
    }

    @Nullable
    static Item getItem(List<Item> list, @Nullable Long id) {
        if (id != null && list != null) {
            for (Item item : list) {
                if (item.getId() == id) {
                    return item;
                }
            }

        }
        return null;
    }

    /**
     * Page 0 holds the list fragment and page 1 the map fragment, matching the indices
     * setCurrentView uses; both instances are created in afterViews.
     */
    private class ListPagerAdapter extends FragmentPagerAdapter {

        private ListPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return position == 0 ? listFragment : mapFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}
