package fr.zenberel.modules.common.tile;

/**
 * Size of a tile in the tile grid, in column units: a row holds TileUtil.MAX_SIZE (12) columns
 * in portrait and twice that in landscape, and a height unit is one column width.
 */
public interface TileSizeInterface {

    /**
     * @return the width of the tile, from 1 to 12 columns (12 is a full portrait row).
     */
    int getWidth();

    /**
     * @return the height of the tile, from 1 to 12 column widths.
     */
    int getHeight();
}
