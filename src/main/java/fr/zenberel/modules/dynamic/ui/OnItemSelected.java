package fr.zenberel.modules.dynamic.ui;

import androidx.annotation.NonNull;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;

/**
 * Navigation and filter events sent by the list, the map and the filters of the dynamic module.
 */
public interface OnItemSelected {

    void onCategorySelected(@NonNull Category category, boolean doRedirect);

    void onParentCategorySelected();

    void onItemSelected(@NonNull Item item);

    void onFilterChange();
}
