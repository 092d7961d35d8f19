package fr.zenberel.modules.common.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

/**
 * Works with a menu item whose action view is a SearchView (app:actionViewClass) that collapses
 * into the item.
 */
public class SearchViewDelegate {

    @Nullable
    private MenuItem searchMenuItem;

    /**
     * @return the SearchView of the item, or null when the item has none.
     */
    @Nullable
    public SearchView addSearchViewToMenuItem(@Nullable MenuItem menuItem, Menu menu) {
        searchMenuItem = menuItem;
        if (menuItem == null || !(menuItem.getActionView() instanceof SearchView)) {
            return null;
        }
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(menuItem.getActionView().getContext(), menuItem);
        return (SearchView) menuItem.getActionView();
    }

    /**
     * Closes the search when it is open.
     *
     * @return true when the search was open
     */
    public boolean doCollapse() {
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
            return true;
        }
        return false;
    }
}
