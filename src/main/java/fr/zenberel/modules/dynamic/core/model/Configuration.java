/*
 * Extends a category into the root of a source's category tree, adding map zones, display flags,
 * filters and tile padding. Its lookups walk the tree depth first through getCategories, checking
 * each child before descending into it, and return the first hit.
 */
package fr.zenberel.modules.dynamic.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class Configuration extends Category {

    private int defaultZoneId;
    private boolean enableMapView;

    private List<Zone> zones;
    private String zonesLabel;

    private int displayType;
    private boolean displayTitle;

    private boolean displaySearch;
    private boolean displaySort;
    private String placeholderUrl;

    private List<Filter> filter;

    private int tilePadding;

    public boolean isEnableMapView() {
        return enableMapView;
    }

    @Nullable
    public List<Zone> getZones() {
        return zones;
    }

    @Nullable
    public String getZonesLabel() {
        return zonesLabel;
    }

    public int getDefaultZoneId() {
        return defaultZoneId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public boolean isDisplayTitle() {
        return displayTitle;
    }

    @Nullable
    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    @Nullable
    public List<Filter> getFilter() {
        return filter;
    }

    public int getTilePadding() {
        return tilePadding;
    }

    @Nullable
    public Category getParentCategory(@Nullable Category category) {
        // Null and the root itself have no parent here. Matching is by reference, so the category
        // must be an object from this same tree.
        if (category != null && category != this) {
            return recursiveGetParent(this, category);
        }
        return null;
    }

    @Nullable
    private Category recursiveGetParent(@NonNull Category candidate, @NonNull Category category) {
        if (candidate.getCategories() != null) {
            for (Category item : candidate.getCategories()) {
                // Because each child is checked before the search recurses into it, the category
                // that directly holds the target is the one returned.
                if (item == category) {
                    return candidate;
                }

                Category match = recursiveGetParent(item, category);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    @Nullable
    public Category getCategory(long categoryId) {
        // The root's own id is never matched, since the search starts with its children. With
        // duplicate ids, the first one found in depth-first order wins: for children A(1, with
        // child C(3)) and B(2), id 3 is found inside A before B is reached.
        return recursiveGetCategory(this, categoryId);
    }

    @Nullable
    private Category recursiveGetCategory(@NonNull Category candidate, long categoryId) {
        if (candidate.getCategories() != null) {
            for (Category item : candidate.getCategories()) {
                if (item.getId() == categoryId) {
                    return item;
                }

                Category match = recursiveGetCategory(item, categoryId);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    /**
     * Writes the sort field inherited from Category, so getSort returns this value afterwards;
     * null clears it.
     */
    public void setDefaultSort(@Nullable SortType sort) {
        this.sort = sort;
    }

    public boolean isDisplaySearch() {
        return displaySearch;
    }

    public boolean isDisplaySort() {
        return displaySort;
    }
}
