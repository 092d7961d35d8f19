/*
 * Describes one node of a category tree: display and refresh settings, an optional tile size, a
 * sort type, child categories, and the ids of the items the node lists. Item.getId values are
 * matched against those ids, and Configuration walks the children to find parents and to find
 * categories by id.
 */
package fr.zenberel.modules.dynamic.core.model;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable, TileInterface {

    private long id;
    private String name;
    private boolean dynamic;
    private boolean refreshEnabled;
    private long refreshFrequency;
    private boolean mapViewDefault;

    private String listIconURL;
    @ColorInt
    private int listIconColor;

    /**
     * Protected so Configuration can set the default sort through setDefaultSort.
     */
    protected SortType sort;
    private TileView tileView;

    private ViewType view;

    private String analytics;

    private List<Category> categories;

    /**
     * Item ids, matched against Item.getId when items are filtered or their categories are looked
     * up.
     */
    private List<Long> items;

    public long getId() {
        return id;
    }

    @Nullable
    @Override
    public String getName() {
        return name;
    }

    @Nullable
    public SortType getSort() {
        return sort;
    }

    @Nullable
    @Override
    public TileView getTileView() {
        return tileView;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public long getRefreshFrequency() {
        return refreshFrequency;
    }

    @Nullable
    public List<Category> getCategories() {
        return categories;
    }

    @Nullable
    public String getListIconURL() {
        return listIconURL;
    }

    @Override
    public int getHeight() {
        // With no tile view the tile falls back to 12 by 12, the same as Item.
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }

    @Nullable
    public List<Long> getItems() {
        return items;
    }

    public boolean isMapViewDefault() {
        return mapViewDefault;
    }

    @NonNull
    public ViewType getView() {
        // Falls back to the list view when none is set, so callers never get null here.
        return view != null ? view : ViewType.LIST;
    }

    @Nullable
    public String getAnalytics() {
        return analytics;
    }

    public void setListIconColor(String listIconColor) {
        // Only the parsed int is stored; the string form is not kept.
        this.listIconColor = ColorUtils.parseColor(listIconColor);
    }

    @ColorInt
    public int getListIconColor() {
        return listIconColor;
    }

    @Override
    public String toString() {
        return name;
    }
}
