package fr.zenberel.modules.common.tile;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import fr.zenberel.CmsTestCase;

import static org.junit.Assert.assertEquals;

public class TileUtilTest extends CmsTestCase {

    @Test
    public void aFirstTileWiderThanTheRowStaysFirst() {
        TileSizeInterface wide = tile(14);
        TileSizeInterface half = tile(6);
        assertEquals(Arrays.asList(wide, half), TileUtil.reOrderData(Arrays.asList(wide, half), false, 6, 12));
        List<TileSizeInterface> swapped = TileUtil.reOrderData(Arrays.asList(wide, tile(14)), true, 6, 12);
        assertEquals(wide, swapped.get(0));
    }

    @Test
    public void withoutSwapTheOverflowingTileTakesThePreviousPlaceOnlyWhereTheRowStillFits() {
        TileSizeInterface four = tile(4), two = tile(2), ten = tile(10), six = tile(6), sixToo = tile(6);
        assertEquals(Arrays.asList(four, two, ten), TileUtil.reOrderData(Arrays.asList(four, two, ten), false, 6, 12));
        assertEquals(Arrays.asList(six, sixToo, four), TileUtil.reOrderData(Arrays.asList(six, four, sixToo), false, 6, 12));
    }

    private static TileSizeInterface tile(final int width) {
        return new TileSizeInterface() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return 6;
            }
        };
    }
}
