/*
 * Holds one dashboard's settings plus its widget holders. addWidgetHolder keeps the holders sorted
 * by ascending order, so getWidgetHolders returns them in display order without sorting.
 */
package fr.zenberel.modules.common.dashboard;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DashboardConfiguration {

    public final int id;
    public final long reference;
    public final DashboardCustomization customization;
    public final boolean dynamic;
    public final boolean customizableOnFirstLaunch;
    final String placeHolder;
    final String placeHolderUrl;
    final String widgetPlaceHolderUrl;
    public final String addWidgetIconUrl;
    public final Integer addWidgetIconColor;
    public final String addWidgetBackgroundUrl;
    /**
     * Unlike the other settings, name is not final and may be reassigned after construction.
     */
    public String name;
    public final int padding;
    @NonNull public final ImageConfig portraitImage;
    @NonNull public final ImageConfig landscapeImage;
    public final boolean addServiceSingular;


    /**
     * Only addWidgetHolder changes this list, which keeps it sorted as the binary search there
     * requires.
     */
    private final ArrayList<WidgetHolder> widgetHolders = new ArrayList<>();

    public DashboardConfiguration(int id, long reference, DashboardCustomization customization, boolean dynamic, boolean customizableOnFirstLaunch, String placeHolder, String placeHolderUrl, String widgetPlaceHolderUrl, String addWidgetIconUrl, Integer addWidgetIconColor, String addWidgetBackgroundUrl, String name, int padding, @NonNull ImageConfig portraitImage, @NonNull ImageConfig landscapeImage, boolean addServiceSingular) {
        this.id = id;
        this.reference = reference;
        // In kiosk mode customization is forced to OFF, whatever value was passed.
        this.customization = ClientConfig.getInstance().kiosk ? DashboardCustomization.OFF : customization;
        this.dynamic = dynamic;
        this.customizableOnFirstLaunch = customizableOnFirstLaunch;
        this.placeHolder = placeHolder;
        this.placeHolderUrl = placeHolderUrl;
        this.widgetPlaceHolderUrl = widgetPlaceHolderUrl;
        this.addWidgetIconUrl = addWidgetIconUrl;
        this.addWidgetIconColor = addWidgetIconColor;
        this.addWidgetBackgroundUrl = addWidgetBackgroundUrl;
        this.name = name;
        this.padding = padding;
        this.portraitImage = portraitImage;
        this.landscapeImage = landscapeImage;
        this.addServiceSingular = addServiceSingular;
    }

    @NonNull
    public List<WidgetHolder> getWidgetHolders() {
        // Callers get a read-only view, so they cannot add holders out of order; later additions
        // still show through it.
        return Collections.unmodifiableList(widgetHolders);
    }

    public void addWidgetHolder(WidgetHolder widgetHolder) {
        // The comparator compares only getOrder, so holders with an equal order count as matches.
        int index = Collections.binarySearch(widgetHolders, widgetHolder, new Comparator<WidgetHolder>() {
            @Override
            public int compare(WidgetHolder lhs, WidgetHolder rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });
        // A negative result encodes the insertion point that keeps the list sorted by order
        if (index < 0) {
            index = -1 - index;
        }
        // Example: for orders 1, 3, 5, adding order 4 makes binarySearch return -3, so index
        // becomes 2 and the list becomes 1, 3, 4, 5. With an equal order, the holder goes at
        // whichever matching index was found, so its place among equals is not fixed.
        widgetHolders.add(index, widgetHolder);
    }

    public boolean isAddServiceSingular() {
        return addServiceSingular;
    }
}
