package fr.zenberel.modules.common.dashboard.data;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.tile.TileSizeInterface;

/**
 * Define the interface of a Tile.
 * @see TileSizeInterface to understand how the width and height of the tile is defined
 */
public interface TileInterface extends TileSizeInterface {

    /**
     * @return the name of the element.
     */
    @Nullable
    String getName();

    /**
     * @return the tile view.
     */
    TileView getTileView();
}
