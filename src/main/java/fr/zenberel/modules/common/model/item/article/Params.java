/*
 * Holds GeoJSON text together with the colour to draw it in. The colour is kept as a packed int
 * produced by ColorUtils.parseColor from a hexadecimal string.
 */
package fr.zenberel.modules.common.model.item.article;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;

public class Params implements Serializable {

    @ColorInt
    private int geoJsonColor;
    private String geoJson;

    @ColorInt
    public int getGeoJsonColor() {
        return geoJsonColor;
    }

    /**
     * Only the parsed int is stored, so the original string cannot be read back. getGeoJsonColor
     * returns whatever parseColor produced for this input.
     */
    public void setGeoJsonColor(@Nullable String hexadecimalColor) {
        geoJsonColor = ColorUtils.parseColor(hexadecimalColor);
    }

    @Nullable
    public String getGeoJson() {
        return geoJson;
    }
}
