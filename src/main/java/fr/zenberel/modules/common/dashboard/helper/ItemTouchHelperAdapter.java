package fr.zenberel.modules.common.dashboard.helper;

/**
 * Adapter told of the moves made by drag and drop.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);
}
