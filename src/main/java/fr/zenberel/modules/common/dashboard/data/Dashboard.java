package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;

import androidx.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationInformation;
import fr.zenberel.modules.common.dashboard.WidgetWrapper;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represent a dashboard built from a DashboardConfiguration.
 *
 * A dashboard holds a list of "WidgetHolder" that are visibles
 */
public class Dashboard {

    /**
     * The key used for persisting the Dashboard configuration with Hawk
     */
    private static final String DASHBOARD_KEY = "dashboard_";

    /**
     * The configuration of the Dashboard
     */
    private final DashboardConfiguration configuration;

    /**
     * The list of visible WidgetHolder for this Dashboard.
     */
    private final List<WidgetHolder> visibleWidgetHolders = new ArrayList<>();

    /**
     * Each entry is an empty copy with its own UUID, so edits to order, item or category on the
     * dashboard never touch the configuration's holders. Saved customization is not applied here;
     * DashboardManager calls loadCustomization right after construction.
     */
    public Dashboard(@NonNull DashboardConfiguration configuration) {
        this.configuration = configuration;
        // We populate visibleWidgetHolders with all the widget that are shown on the dashboard
        for (final WidgetHolder widgetHolder : this.configuration.getWidgetHolders()) {
            if (widgetHolder.isVisible() && widgetHolder.showOnDashboard()) {
                visibleWidgetHolders.add(getEmptyCopy(widgetHolder));
            }
        }
    }

    /**
     * @return The configuration of the Dashboard
     */
    public DashboardConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * Add a new "WidgetHolder" to the visible one.
     * @param widgetHolder the new "WidgetHolder" to be added to the Dashboard
     * @return true if the "widgetHolder" can be added to the Dashboard.
     * to be added, a widget must have tiles remaining, and the dashboard customization to be in EDIT
     */
    public boolean addVisibleWidget(@NonNull WidgetHolder widgetHolder) {
        // Capacity is measured before the add. For example, a source with getMaxTiles() of 2 and
        // one visible copy leaves 1, so the add is accepted. The holder is added as given, not
        // copied.
        if (this.configuration.customization == DashboardCustomization.EDIT
                && this.getRemainingWidgetHolderTilesAvailable(widgetHolder) > 0
                && widgetHolder.isVisible()) {

            this.visibleWidgetHolders.add(widgetHolder);
            // Saving renumbers every order to its list index, persists the list and clears the
            // manager's sent flag.
            this.saveCustomization();
            return true;
        }
        return false;
    }

    /**
     * Remove the "WidgetHolder" which match the UUID from the visible one.
     * @param widgetHolderUUID the "WidgetHolder" UUID to be removed.
     * @return true if the "WidgetHolder" can be removed to the Dashboard.
     * to be removed, the dashboard customization to be in EDIT.
     */
    public boolean removeVisibleWidget(@NonNull String widgetHolderUUID) {
        if (this.configuration.customization == DashboardCustomization.EDIT) {
            // The loop returns right after remove, so the list is never iterated again after it
            // changes. Only the first holder with that UUID is removed.
            for (final WidgetHolder widgetHolder : this.visibleWidgetHolders) {
                if (widgetHolderUUID.equals(widgetHolder.getUuid())) {
                    this.visibleWidgetHolders.remove(widgetHolder);
                    this.saveCustomization();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * List of WidgetHolder that are not visible yet
     * @return a list of WidgetHolder which match remaining tile available,
     * and the dashboard customization to be in EDIT.
     */
    public List<WidgetHolder> getInvisibleWidgetHolders() {
        // A source is offered as long as it still has capacity, even when copies of it are already
        // visible. showOnDashboard is not checked here. Outside EDIT the result is always empty.
        final List<WidgetHolder> moduleTileWrappers = new ArrayList<>();
        if (this.configuration.customization == DashboardCustomization.EDIT) {
            for (final WidgetHolder tileWrapper : this.configuration.getWidgetHolders()) {
                if (tileWrapper.isVisible() && this.getRemainingWidgetHolderTilesAvailable(tileWrapper) > 0) {
                    moduleTileWrappers.add(this.getEmptyCopy(tileWrapper));
                }
            }
        }
        return moduleTileWrappers;
    }

    /**
     * List of WidgetHolder that are visible
     * @return an unmodifiableList of the visible ones
     */
    public List<WidgetHolder> getVisibleWidgetHolders() {
        return Collections.unmodifiableList(this.visibleWidgetHolders);
    }

    /**
     * @return should we show an add button
     * based on the remaining available tile and the dashboard customization which must be EDIT
     */
    public boolean showAddButton() {
        return this.getInvisibleWidgetHolders().size() > 0
                && this.configuration.customization == DashboardCustomization.EDIT;
    }

    /**
     * Return a copy of the given "WidgetHolder" with a new UUID and without any item and category id
     * @param widgetHolder the widget to be copied
     */
    private WidgetHolder getEmptyCopy(@NonNull WidgetHolder widgetHolder) {
        // The result keeps the source and tile reference but gets a fresh UUID and null item and
        // category ids, so it starts as a blank instance of that source.
        final WidgetWrapper tileWrapper = new WidgetWrapper(widgetHolder);
        tileWrapper.generateUUID();
        tileWrapper.setItemId(null);
        tileWrapper.setCategoryId(null);
        return tileWrapper;
    }

    /**
     *
     * @param widgetHolder a tile from the user.
     * @return the remaining tile that can be display on the dashboard
     */
    private int getRemainingWidgetHolderTilesAvailable(WidgetHolder widgetHolder) {
        // Sources are compared by identity. The result can be zero or negative when more copies
        // are visible than getMaxTiles(); callers only test for > 0. For example, max 3 with 2
        // visible gives 1.
        int tileNumber = 0;
        for (final WidgetHolder visibleWidgetHolder : this.visibleWidgetHolders) {
            if (visibleWidgetHolder.getSource() == widgetHolder.getSource()) {
                tileNumber++;
            }
        }
        return widgetHolder.getSource().getMaxTiles() - tileNumber;
    }

    /**
     * Re-Order all element of visibleWidgetHolders based on its index in the list
     */
    private void resetOrder() {
        // Afterwards order equals list position: 0, 1, 2, and so on.
        int currentIndex = 0;
        for (final WidgetHolder widgetHolder : this.visibleWidgetHolders) {
            widgetHolder.setOrder(currentIndex++);
        }
    }

    /**
     * Re-Order all the visible "WidgetHolder" based  on : dashboardCustomization and the widget wrapper in parameters
     * @param widgetWrappers widget wrapper must match a widgetHolder, the uuid is used for the match
     * @return true if the order has been changed
     */
    public boolean reOrder(final Collection<WidgetWrapper> widgetWrappers) {
        // Allowed in MOVE and EDIT. Only the order field is taken from the wrappers, matched by
        // uuid, so copies of one source keep their own order.
        if (this.configuration.customization != DashboardCustomization.OFF) {
            boolean changed = false;
            for (final WidgetHolder moduleTile : this.visibleWidgetHolders) {
                for (final WidgetHolder tileWrapper : widgetWrappers) {
                    if (moduleTile.getUuid().equals(tileWrapper.getUuid())) {
                        // match !
                        if (moduleTile.getOrder() != tileWrapper.getOrder()) {
                            moduleTile.setOrder(tileWrapper.getOrder());
                            changed = true;
                        }
                        break; // no need to check the other widget
                    }
                }
            }
            // When nothing differs, nothing is sorted or saved and false is returned.
            if (changed) {
                // Collections.sort is stable, so holders given the same order keep their current
                // relative position. Saving then collapses gaps and duplicates to 0..n-1.
                Collections.sort(this.visibleWidgetHolders, new Comparator<WidgetHolder>() {
                    @Override
                    public int compare(WidgetHolder widgetHolder1, WidgetHolder widgetHolder2) {
                        return widgetHolder1.getOrder() - widgetHolder2.getOrder();
                    }
                });
                this.saveCustomization();
                return true;
            }
        }
        return false;
    }

    /**
     * Save the current dashboard state
     */
    private void saveCustomization() {
        // we have a dashboard Id so save it somewhere !
        this.resetOrder(); // we want to make sure order index match their index
        final ArrayList<WidgetCustomization> widgetCustomizations = new ArrayList<>();
        for (final WidgetHolder moduleTile : this.visibleWidgetHolders) {
            widgetCustomizations.add(
                    new WidgetCustomization(moduleTile.getOrder(),
                            moduleTile.getItemId(),
                            moduleTile.getCategoryId(),
                            moduleTile.getTileReference()));
        }
        // The key is per configuration reference; for example, reference 5 gives "dashboard_5".
        // The entries are stored in list order.
        Hawk.put(DASHBOARD_KEY + this.configuration.reference, widgetCustomizations);
        // This only clears the flag. The actual send happens the next time DashboardManager builds
        // a dashboard that is not cached.
        DashboardManager.getInstance().forceSendDashboardCustomization();
    }

    /**
     * Load any previous saved customization
     */
    void loadCustomization() {
        // Under OFF, or when nothing was saved, the list built by the constructor is kept.
        // Otherwise the saved list replaces it entirely.
        if (this.configuration.customization != DashboardCustomization.OFF) {
            // (re) create the list
            final ArrayList<WidgetCustomization> widgetCustomizations =
                    Hawk.get(DASHBOARD_KEY + this.configuration.reference);
            if (widgetCustomizations != null) {
                this.visibleWidgetHolders.clear();
                if (this.configuration.customization == DashboardCustomization.EDIT) {
                    // Entries whose tile reference no longer matches a visible configured holder
                    // are dropped, and the capacity cap applies as the list is rebuilt. There is
                    // no break, so every matching holder adds one copy.
                    for (final WidgetCustomization widgetCustomization : widgetCustomizations) {
                        for (final WidgetHolder tileWrapper : this.configuration.getWidgetHolders()) {
                            if (tileWrapper.isVisible()
                                    && tileWrapper.getTileReference() == widgetCustomization.sourceId
                                    && this.getRemainingWidgetHolderTilesAvailable(tileWrapper) > 0) {
                                // In EDIT the saved item and category ids are restored;
                                // showOnDashboard is not required.
                                final WidgetHolder widgetHolder = this.getEmptyCopy(tileWrapper);
                                widgetHolder.setItemId(widgetCustomization.itemId);
                                widgetHolder.setCategoryId(widgetCustomization.categoryId);
                                this.visibleWidgetHolders.add(widgetHolder);
                            }
                        }
                    }
                } else if (this.configuration.customization == DashboardCustomization.MOVE) {
                    // In MOVE only the sequence of sources is restored. Item and category ids stay
                    // null.
                    for (final WidgetCustomization widgetCustomization : widgetCustomizations) {
                        for (final WidgetHolder tileWrapper : this.configuration.getWidgetHolders()) {
                            if (tileWrapper.isVisible()
                                    && tileWrapper.showOnDashboard()
                                    && tileWrapper.getTileReference() == widgetCustomization.sourceId) {
                                final WidgetHolder newWidget = this.getEmptyCopy(tileWrapper);
                                this.visibleWidgetHolders.add(newWidget);
                            }
                        }
                    }

                    // if a source is missing in the customization bring them back
                    for (final WidgetHolder tileWrapper : this.configuration.getWidgetHolders()) {
                        if (tileWrapper.isVisible() && tileWrapper.showOnDashboard()) {
                            boolean found = false;
                            for (final WidgetHolder moduleTile : this.visibleWidgetHolders) {
                                // Sources are compared by identity, as in
                                // getRemainingWidgetHolderTilesAvailable.
                                if (tileWrapper.getSource() == moduleTile.getSource()) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                final WidgetHolder newWidget = this.getEmptyCopy(tileWrapper);
                                this.visibleWidgetHolders.add(newWidget);
                            }
                        }
                    }
                }
                // The saved order values are never read. List position alone decides order, so
                // this renumbers to 0..n-1.
                this.resetOrder();
            }
        }
    }

    /**
     * Return a Customization object for each visible widget
     * @param ctx a context
     * @return a list of WidgetCustomizationInformation based on all the visible WidgetHolder in the Dashboard
     */
    public List<WidgetCustomizationInformation> getAllVisibleWidgetCustomization(@NonNull final Context ctx) {
        final List<WidgetCustomizationInformation> tiles = new ArrayList<>();

        // DashboardManager calls this from a background thread. It returns one entry per visible
        // holder, in list order, keyed by tile reference.
        for (final WidgetHolder widgetHolder : this.visibleWidgetHolders) {
            final BaseModuleFactory moduleFactory = widgetHolder.getSource().getFactory();
            tiles.add(new WidgetCustomizationInformation(widgetHolder.getTileReference(),
                    moduleFactory.getWidgetCustomizationInformation(ctx, widgetHolder)));
        }

        return tiles;
    }

    /**
     * @return the default row height computed from the widget holders of the configuration
     */
    public int getDefaultRowHeight() {
        return TileUtil.getDefaultTileHeight(this.configuration.getWidgetHolders());
    }

    /**
     * Define a widget customization
     */
    private static class WidgetCustomization {

        /**
         * the index or order of the widget
         */
        public int order;

        /**
         * the tile reference of the widget
         */
        public long sourceId;

        /**
         * the item id associated
         */
        String itemId;

        /**
         * is the widget part of a category ?
         */
        String categoryId;

        /**
         * Dummy Constructor.
         */
        public WidgetCustomization() {
        }

        /**
         * Constructor
         */
        WidgetCustomization(final int order,
                            final String itemId,
                            final String categoryId,
                            final long sourceId) {
            // The arguments run in a different order from the fields; sourceId comes last and
            // receives the tile reference.
            this.order = order;
            this.itemId = itemId;
            this.categoryId = categoryId;
            this.sourceId = sourceId;
        }
    }
}
