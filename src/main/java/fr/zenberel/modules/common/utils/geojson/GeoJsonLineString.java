/*
 * Holds the coordinates of one GeoJSON line, plus an optional style for that line read from its
 * feature properties, and produces Google Maps PolylineOptions for it. The style is built once in
 * the constructor. Later, getPolylineOptions prefers it over the shared default style supplied by
 * the caller.
 */
package fr.zenberel.modules.common.utils.geojson;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.PolylineOptions;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Representation of a GeoJSON LineString
 *
 */
public class GeoJsonLineString extends GeoJsonGeometry {

    /**
     * List of coordinates of a LineString
     */
    private final ArrayList<LatLngAlt> mCoordinates;
    /**
     * Stays null unless the properties set at least one of stroke color, stroke width or stroke
     * opacity.
     */
    private PolylineOptions mStyle;

    /**
     * Creates a new {@link fr.zenberel.modules.common.utils.geojson.GeoJsonLineString}
     *
     * @param coordinates List of coordinates of a LineString
     * @param properties Feature properties, read for "stroke", "stroke-width" and "stroke-opacity"
     */
    public GeoJsonLineString(@NonNull ArrayList<LatLngAlt> coordinates, HashMap<String, String> properties) {
        mCoordinates = coordinates;

        if(properties != null && properties.size() > 0) {
            // A result of 0 is treated below as meaning no stroke color was given.
            @ColorInt
            int strokeColor = ColorUtils.parseColor(properties.get("stroke"));

            Float strokeWidth = null;
            // A missing key gives null, which parseFloat rejects just like unparsable text; in
            // both cases the width stays unset.
            try {
                strokeWidth = Float.parseFloat(properties.get("stroke-width"));
            }
            catch (Exception e) {
            }

            Float strokeOpacity = null;
            try {
                strokeOpacity = Float.parseFloat(properties.get("stroke-opacity"));
            }
            catch (Exception e) {
            }

            if(strokeColor != 0 || strokeWidth != null || strokeOpacity != null) {
                mStyle = new PolylineOptions();
                if(strokeColor != 0) {
                    mStyle.color(strokeColor);
                }
                if(strokeWidth != null) {
                    mStyle.width(strokeWidth);
                }
                // Opacity is applied after the color, to whatever color the style holds by then.
                // When no stroke color was given, that is the default color of a fresh
                // PolylineOptions.
                if(strokeOpacity != null) {
                    mStyle.color(ColorUtils.alpha(mStyle.getColor(), strokeOpacity));
                }
            }
        }
    }

    /**
     * Gets an array of coordinates of a LineString
     *
     * @return An array of coordinates
     */
    @NonNull
    public ArrayList<LatLngAlt> getCoordinates() {
        return mCoordinates;
    }

    @NonNull
    public PolylineOptions getPolylineOptions(@NonNull PolylineOptions style) {
        // A line with its own style replaces the caller's style as a whole, not attribute by
        // attribute. So a line that set only a color still takes its width, caps and pattern from
        // its own fresh PolylineOptions.
        if(mStyle != null) {
            style = mStyle;
        }
        // Each style attribute is copied into new options, so the style object passed in never
        // receives points and is never changed.
        final PolylineOptions options = new PolylineOptions();
        options.color(style.getColor());
        options.jointType(style.getJointType());
        options.pattern(style.getPattern());
        options.startCap(style.getStartCap());
        options.endCap(style.getEndCap());
        options.width(style.getWidth());
        // Points are converted through LatLngAlt.toLatLng before they are added.
        options.addAll(LatLngAlt.toLatLng(mCoordinates));
        return options;
    }
}
