/*
 * Receives the item a user picks and the displayed category's id.
 */
package fr.zenberel.modules.common.item;

import fr.zenberel.modules.common.model.DynamicItem;

public interface ItemListFragmentListener {

    void onItemSelected(DynamicItem dynamicItem, String parentId);

}
