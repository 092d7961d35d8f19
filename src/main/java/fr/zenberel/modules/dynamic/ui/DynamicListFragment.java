/*
 * Shows the current category of the dynamic module either as its subcategories (as a list or as
 * tiles) or as its items (as tiles or as an ItemAdapter list), and offers item sorts in the
 * options menu. The host supplies the callback, configuration, category and items through
 * ViewInterface. setItems rebuilds the adapter only once the view, category and configuration are
 * all present; otherwise it just stores the data, and afterViews replays it. currentSort is shared
 * state: it is reset to null when the category changes, recomputed by getDefaultSort on the next
 * setItems, replaced by menu choices and by fallbacks in sort, and read by onPrepareOptionsMenu to
 * check the matching entry. Clicks on items and categories are forwarded to the callback.
 */
package fr.zenberel.modules.dynamic.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter_;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.joda.time.Interval;

@EFragment(resName = "lp_dynamic_list")
public class DynamicListFragment
        extends AbstractModuleFragment
        implements ArrayListRecyclerAdapter.OnClickListener<Category>, ViewInterface {
    /**
     * Receives every item and category click. The listeners call it without a null check, so it
     * must be set before the list can be tapped.
     */
    private OnItemSelected callback;
    private List<Item> items;
    /**
     * Handed to ItemAdapter along with the sorted items.
     */
    private Interval dateFilterInterval;
    private Category category;
    /**
     * Null until setConfiguration is called. While it is null, setItems builds no adapter and the
     * sort menu stays hidden.
     */
    @Nullable
    private Configuration configuration;
    @ViewById
    protected RecyclerView recyclerView;
    @Bean
    DynamicManager dynamicManager;
    @Bean
    LocationManager locationManager;

    /**
     * Null means no sort has been chosen yet for the current category; setItems then fills it from
     * getDefaultSort.
     */
    private SortType currentSort;

    /**
     * Shared by both item adapters; forwards the tapped item to the callback.
     */
    private ArrayListRecyclerAdapter.OnClickListener<Item> itemListener = new ArrayListRecyclerAdapter.OnClickListener<Item>() {
        @Override
        public void onItemClick(int i, Item item) {
            callback.onItemSelected(item);
        }
    };

    @AfterViews
    protected void afterViews() {
        // Retaining the instance keeps items, category and currentSort across recreation, and the
        // setItems call below rebuilds the adapter from them.
        setRetainInstance(true);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

        recyclerView.setItemAnimator(itemAnimator);
        // Replays data that arrived before the view was bound. If category or configuration is
        // still null, only the default sort is computed.
        setItems(items, dateFilterInterval);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.lp_dynamic_list_menu, menu);
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        List<SortType> types = getAvailableSort();

        MenuItem item = menu.findItem(R.id.sort);
        // The sort entry is shown only when the configuration allows it, a category is set and at
        // least two sorts are offered. For example, items with GPS coordinates but no dates give
        // ALPHABETICAL and DISTANCE, a size of 2, so the entry is visible.
        item.setVisible(configuration != null && configuration.isDisplaySort() && category != null && types.size() > 1);

        MenuItem itemSortDistance = menu.findItem(R.id.sortByDistance);
        MenuItem itemSortAlpha = menu.findItem(R.id.sortByAlpha);
        MenuItem itemSortStartDate = menu.findItem(R.id.sortByStartDate);
        MenuItem itemSortEndDate = menu.findItem(R.id.sortByEndDate);

        // NORMAL has no menu entry, so nothing is checked for it. START_EVENT_DATE_DESC is shown
        // on the sortByEndDate entry.
        if (currentSort != null) {
            switch (currentSort) {
                case DISTANCE:
                    itemSortDistance.setChecked(true);
                    break;
                case ALPHABETICAL:
                    itemSortAlpha.setChecked(true);
                    break;
                case START_EVENT_DATE_ASC:
                    itemSortStartDate.setChecked(true);
                    break;
                case START_EVENT_DATE_DESC:
                    itemSortEndDate.setChecked(true);
                    break;
            }
        }

        // Each entry is visible only when getAvailableSort offers its type.
        itemSortDistance.setVisible(types.contains(SortType.DISTANCE));
        itemSortAlpha.setVisible(types.contains(SortType.ALPHABETICAL));
        itemSortStartDate.setVisible(types.contains(SortType.START_EVENT_DATE_ASC));
        itemSortEndDate.setVisible(types.contains(SortType.START_EVENT_DATE_DESC));
    }


    @OptionsItem
    void sortByAlpha() {
        sort(SortType.ALPHABETICAL);
    }

    @OptionsItem
    void sortByDistance() {
        // Nothing is sorted until requestLocationPermission returns true. A later grant comes back
        // through onRequestLocationPermissionResult, which calls this method again.
        if (requestLocationPermission()) {
            if (locationManager.isGpsActivated()) {
                sort(SortType.DISTANCE);
            } else {
                // With GPS off, the prompt to turn location on appears only when the location
                // service is disabled. In either case the sort is left unchanged.
                if (!locationManager.isLocationServiceEnabled()) {
                    locationManager.askTurnOnGPS(getActivity());
                }
            }
        }
    }

    @OptionsItem
    void sortByStartDate() {
        sort(SortType.START_EVENT_DATE_ASC);
    }

    @OptionsItem
    void sortByEndDate() {
        sort(SortType.START_EVENT_DATE_DESC);
    }

    /**
     * Stores the choice and rebuilds through setItems, which keeps it because currentSort is now
     * non-null.
     */
    private void sort(SortType type) {
        currentSort = type;
        setItems(items, dateFilterInterval);
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean isGranted) {
        if (isGranted) {
            sortByDistance();
        }
    }

    /**
     * Maps currentSort to the sort that is actually applied. ALPHABETICAL is passed to the adapter
     * with NORMAL as its second type. DISTANCE without permission, like any unmatched value, falls
     * to the last branch and becomes ALPHABETICAL.
     */
    private void applyDefaultSorting(@NonNull ArrayListRecyclerAdapter<Item, ?> tileAdapter, List<Item> items) {
        if (currentSort == SortType.NORMAL) {
            sort(tileAdapter, items, SortType.NORMAL, SortType.NORMAL);
        } else if (currentSort == SortType.ALPHABETICAL) {
            sort(tileAdapter, items, SortType.ALPHABETICAL, SortType.NORMAL);
        } else if (currentSort == SortType.DISTANCE && checkLocationPermission()) {
            sort(tileAdapter, items, SortType.DISTANCE);
        } else if (currentSort == SortType.START_EVENT_DATE_ASC) {
            sort(tileAdapter, items, SortType.START_EVENT_DATE_ASC);
        } else if (currentSort == SortType.START_EVENT_DATE_DESC) {
            sort(tileAdapter, items, SortType.START_EVENT_DATE_DESC);
        } else {
            sort(tileAdapter, items, SortType.ALPHABETICAL, SortType.NORMAL);
        }
    }

    private void sort(@NonNull ArrayListRecyclerAdapter<Item, ?> tileAdapter, List<Item> items, SortType type) {
        sort(tileAdapter, items, type, type);
    }

    private void sort(@NonNull ArrayListRecyclerAdapter<Item, ?> tileAdapter, List<Item> items, SortType type, SortType analyticsType) {
        // Overwrites currentSort with the sort really applied, so the menu check mark follows any
        // fallback.
        currentSort = type;
        List<Item> sortedItems = dynamicManager.getSortedCategory(items, type);
        // ItemAdapter gets the sorted list, the second sort type and the date interval. Tile
        // adapters instead get the list reordered by TileUtil using the tile height and the column
        // count.
        if (tileAdapter instanceof ItemAdapter) {
            ((ItemAdapter) tileAdapter).replaceAll(sortedItems, analyticsType, dateFilterInterval);
        } else {
            int tilesHeight = TileUtil.getDefaultTileHeight(sortedItems);
            List<Item> reorderSortedItems = TileUtil.reOrderData(sortedItems, true, tilesHeight, TileUtil.getColumnsNumber(getResources()));
            tileAdapter.replaceAll(reorderSortedItems);
        }
    }

    @Override
    public void onItemClick(int position, Category category) {
        // Category taps are forwarded with the flag set to true.
        callback.onCategorySelected(category, true);
    }

    @NonNull
    private List<SortType> getAvailableSort() {
        // ALPHABETICAL is always added first, so the list is never empty and getDefaultSort falls
        // back to it.
        List<SortType> sortTypes = new ArrayList<>();
        sortTypes.add(SortType.ALPHABETICAL);
        // Extra sorts are offered only for a category of items (no subcategories, or the GLOBAL
        // view) that has a non-empty item list.
        if (category != null //si la categorie est definie
                && (!CollectionUtils.hasItems(category.getCategories()) || category.getView() == ViewType.GLOBAL) //et que c'est une catégorie d'items
                && CollectionUtils.hasItems(items)) {

            boolean hasGeolocItems = false;
            boolean hasDateItems = false;
            // A single item with coordinates or an ordering date is enough to turn its flag on.
            for (Item item : items) {
                hasGeolocItems |= item.hasGpsCoordinates();
                hasDateItems |= item.getOrderingDate() != null;
            }
            // si on a des items localisés - on ne propose pas de filtrer par géolocalisation si les préférences kiosque ne l'autorise pas.
            if (hasGeolocItems && (! ClientConfig.getInstance().kiosk || KioskConfigurationManager.getInstance().getConfiguration().hasLocation())) {
                sortTypes.add(SortType.DISTANCE);
            }
            // si on a des items datés - on propose de trier par date de début croissante ou décroissante
            if (hasDateItems) {
                sortTypes.add(SortType.START_EVENT_DATE_ASC);
                sortTypes.add(SortType.START_EVENT_DATE_DESC);
            }
        }
        return sortTypes;
    }

    @NonNull
    private SortType getDefaultSort() {
        // Stays NORMAL when there is no category or the category asks for NORMAL.
        SortType result = SortType.NORMAL;

        if (category != null) {
            if (category.getSort() != SortType.NORMAL) {
                List<SortType> availableSort = getAvailableSort();

                // The category's own sort is used when it is offered; otherwise the first offered
                // sort, which is ALPHABETICAL. For example, a category asking for
                // START_EVENT_DATE_ASC with no dated items gets ALPHABETICAL.
                if (category.getSort() != null && availableSort.contains(category.getSort())) {
                    result = category.getSort();
                } else if (availableSort.size() > 0) {
                    result = availableSort.get(0);
                }

                // DISTANCE without location permission falls back to ALPHABETICAL.
                if (result == SortType.DISTANCE && ! checkLocationPermission()) {
                    result = SortType.ALPHABETICAL;
                }
            }
        }

        return result;
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(@Nullable Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
        // The comparison is by reference, so only a different Category object clears the user's
        // sort; passing the same instance again keeps it.
        if (this.category != currentCategory) {
            currentSort = null;
        }
        this.category = currentCategory;
    }

    @Override
    public void setItems(List<Item> items, Interval dateFilterInterval) {
        // Stored even when the view is not ready, so afterViews can replay the data.
        this.items = items;
        this.dateFilterInterval = dateFilterInterval;

        if (currentSort == null) {
            currentSort = getDefaultSort();
        }

        if (recyclerView != null && category != null && configuration != null) {

            ViewType viewType = category.getView();
            // Subcategory branch: the category has children and is not GLOBAL. LIST builds a
            // linear CategoryAdapter with dividers and TILE builds a grid. Any other view type
            // leaves the previous adapter in place.
            if (CollectionUtils.hasItems(category.getCategories()) && category.getView() != ViewType.GLOBAL) {
                if (viewType == ViewType.LIST) {
                    CategoryAdapter adapter = new CategoryAdapter();
                    adapter.addAll(category.getCategories());
                    adapter.setOnClickListener(this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    clearItemDecorator();
                    UiUtils.addGrayDivider(recyclerView);
                    recyclerView.setAdapter(adapter);
                } else if (viewType == ViewType.TILE) {
                    int tilesHeight = TileUtil.getDefaultTileHeight(category.getCategories());
                    // Categories are reordered for the tile height and column count, and the
                    // adapter's span lookup then decides how many columns each tile spans.
                    List<Category> reorderCategories = TileUtil.reOrderData(category.getCategories(), true, tilesHeight, TileUtil.getColumnsNumber(recyclerView.getResources()));
                    StaticTileAdapter tileAdapter = new StaticTileAdapter<Category>(recyclerView.getContext(), TileUtil.convertPadding(getResources(), configuration.getTilePadding()), tilesHeight);
                    tileAdapter.addAll(reorderCategories);
                    tileAdapter.setOnClickListener(this);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), TileUtil.getColumnsNumber(recyclerView.getResources()));
                    gridLayoutManager.setSpanSizeLookup(tileAdapter.getSpanSizeLookup());
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // Existing decorations are removed before the tile padding is added, so
                    // repeated setItems calls do not stack dividers or padding.
                    clearItemDecorator();
                    recyclerView.addItemDecoration(new TileDecorator(TileUtil.convertPadding(getResources(), configuration.getTilePadding())));
                    recyclerView.setAdapter(tileAdapter);
                }
            } else if (CollectionUtils.hasItems(category.getItems()) || category.getView() == ViewType.GLOBAL) {
                if (viewType == ViewType.TILE) {
                    int tilesHeight = TileUtil.getDefaultTileHeight(items);
                    StaticTileAdapter tileAdapter = new StaticTileAdapter<Item>(recyclerView.getContext(), TileUtil.convertPadding(getResources(), configuration.getTilePadding()), tilesHeight);
                    tileAdapter.setOnClickListener(itemListener);
                    applyDefaultSorting(tileAdapter, items);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), TileUtil.getColumnsNumber(recyclerView.getResources()));
                    gridLayoutManager.setSpanSizeLookup(tileAdapter.getSpanSizeLookup());
                    recyclerView.setLayoutManager(gridLayoutManager);
                    clearItemDecorator();
                    recyclerView.addItemDecoration(new TileDecorator(TileUtil.convertPadding(getResources(), configuration.getTilePadding())));
                    recyclerView.setAdapter(tileAdapter);
                } else {
                    // Any view type other than TILE shows items as a linear list through
                    // ItemAdapter, with dividers.
                    ItemAdapter tileAdapter = ItemAdapter_.getInstance_(getContext());
                    tileAdapter.setConfiguration(configuration);
                    tileAdapter.setOnClickListener(itemListener);
                    applyDefaultSorting(tileAdapter, items);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    clearItemDecorator();
                    UiUtils.addGrayDivider(recyclerView);
                    recyclerView.setAdapter(tileAdapter);
                }
            }
        }

        // The menu is refreshed even when no adapter was built, so the sort entries match the new
        // category and items.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    private void clearItemDecorator() {
        // Index 0 is removed count times, because each removal shifts the remaining decorations
        // down.
        int count = recyclerView.getItemDecorationCount();
        //on supprime tous les item decorations
        while (count-- > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    @Override
    protected String getDefaultTitle() {
        // The fragment supplies no title of its own, and setTitle below does nothing.
        return null;
    }

    @Override
    protected void setTitle() {
    }
}
