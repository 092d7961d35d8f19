package fr.zenberel.modules.common.tile;

import java.util.List;

/**
 * An adapter that shows tiles in the tile grid.
 */
public interface TileAdapterInterface {

    /**
     * @return the tiles, in display order.
     */
    List<? extends TileSizeInterface> getData();
}
