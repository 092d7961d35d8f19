package fr.zenberel.modules.common.tile;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TileUtil {

    public static final int DEFAULT_PADDING = 6;
    public static final int MAX_SIZE = 12;

    /**
     * Landscape uses 24 columns and portrait 12, so a MAX_SIZE tile spans half or all of a row.
     */
    public static int getColumnsNumber(@NonNull Resources resources) {
        return (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? MAX_SIZE * 2 : MAX_SIZE;
    }

    // Reorders tiles so that each row fits in totalSpan, optionally pulling a later tile forward to fill a row
    public static <T extends TileSizeInterface> List<T> reOrderData(List<T> tiles, boolean allowSwap, int defaultHeightMulti, int totalSpan) {
        // Works on a copy, so the caller's list keeps its order.
        List<T> res = new ArrayList<>(tiles);
        int s = res.size();
        int currentSize = 0;
        for (int i = 0; i < s; i++) {
            T tile = res.get(i);
            // A tile that opens a row is placed whatever its width, so a tile wider than the row
            // fills one alone.
            if (currentSize > 0 && currentSize + getSizeMultiplier(tile, defaultHeightMulti, totalSpan) * tile.getWidth() > totalSpan) {
                if (allowSwap) {
                    boolean swapOccurence = false;
                    for (int j = i + 1; j < s; j++) {
                        T nextTile = res.get(j);
                        if (currentSize + getSizeMultiplier(nextTile, defaultHeightMulti, totalSpan) * nextTile.getWidth() <= totalSpan) {
                            // Pulls the first later tile that still fits into slot i; i-- then
                            // re-examines that slot.
                            res.add(i, res.remove(j));
                            swapOccurence = true;
                            break;
                        }
                    }
                    if (swapOccurence) {
                        i--;
                        continue;
                    }
                }
                // With no swap, the tile at i - 1 trades places with the overflowing tile when the
                // row still fits with it, and a new row starts from index i.
                T previous = res.get(i - 1);
                if (currentSize - getSizeMultiplier(previous, defaultHeightMulti, totalSpan) * previous.getWidth()
                        + getSizeMultiplier(tile, defaultHeightMulti, totalSpan) * tile.getWidth() <= totalSpan) {
                    res.add(i, res.remove(i - 1));
                }
                i--;
                currentSize = 0;
            } else {
                currentSize += getSizeMultiplier(tile, defaultHeightMulti, totalSpan) * tile.getWidth();
                // A row filled exactly starts the next row at zero.
                if (currentSize >= totalSpan) {
                    currentSize = 0;
                }
            }
        }
        return new ArrayList<>(res);
    }

    /**
     * Integer division happens stepwise. With padding 6 and width 1080 in portrait, 6480 / 800 =
     * 8, then 8 * 12 / 12 = 8. Landscape divides by 24, which halves the result.
     */
    public static int convertPadding(@NonNull Resources resources, int padding) {
        return padding * resources.getDisplayMetrics().widthPixels / 800 * MAX_SIZE / getColumnsNumber(resources);
    }

    /**
     * A full-width tile counts double unless the span is exactly one tile wide or the tile has the
     * default height.
     */
    public static int getSizeMultiplier(TileSizeInterface tile, int defaultHeightMulti, int totalSpan) {
        if (tile.getWidth() != MAX_SIZE) {
            return 1;
        }
        if (totalSpan == tile.getWidth()) {
            return 1;
        }
        if (tile.getHeight() == defaultHeightMulti) {
            return 1;
        }
        return 2;
    }

    /**
     * Uses the first tile that is not full width. Falls back to MAX_SIZE for null, empty or
     * all-full-width lists.
     */
    public static <T extends TileSizeInterface> int getDefaultTileHeight(@Nullable List<T> tiles) {
        if (tiles != null) {
            for (T tile : tiles) {
                if (tile.getWidth() != MAX_SIZE) {
                    return tile.getHeight();
                }
            }
        }
        return MAX_SIZE;
    }
}
