package fr.zenberel.modules.common.dashboard.helper;

/**
 * View holder told when it is picked up for a drag and when it is dropped.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
