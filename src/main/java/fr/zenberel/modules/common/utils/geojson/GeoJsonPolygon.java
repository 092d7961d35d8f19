/*
 * Holds a polygon's coordinate rings and an optional style read from string properties, and turns
 * both into PolygonOptions for drawing on a Google map. The constructor parses stroke and fill
 * colors, stroke width and the two opacities. It builds its own PolygonOptions only when at least
 * one of them is usable. getPolygonOptions takes its style from that object, or from the caller's
 * options when there is none. It then adds the first ring as the outline and every later ring as a
 * hole.
 */
package fr.zenberel.modules.common.utils.geojson;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.PolygonOptions;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeoJsonPolygon extends GeoJsonGeometry {
    /**
     * GeoJsonPolygon object constructor.
     */
    public GeoJsonPolygon(@NonNull ArrayList<ArrayList<LatLngAlt>> coordinates, HashMap<String, String> style) {
        mCoordinates = coordinates;
        // A null or empty style map leaves mStyle null, so drawing falls back to the options
        // passed to getPolygonOptions.
        if (style != null && style.size() > 0) {
            int stroke = ColorUtils.parseColor(style.get("stroke"));
            Float strokeWidth = null;
            // Float.parseFloat throws on a missing (null) or malformed value. The exception is
            // swallowed, so that property simply stays null and is not applied.
            try {
                strokeWidth = Float.parseFloat(style.get("stroke-width"));
            } catch (Exception ignored) {
            }
            Float strokeOpacity = null;
            try {
                strokeOpacity = Float.parseFloat(style.get("stroke-opacity"));
            } catch (Exception ignored) {
            }
            int fill = ColorUtils.parseColor(style.get("fill"));
            Float fillOpacity = null;
            try {
                fillOpacity = Float.parseFloat(style.get("fill-opacity"));
            } catch (Exception ignored) {
            }
            // A parsed color of 0 counts as absent here, just like a missing key.
            if (stroke != 0 || strokeWidth != null || strokeOpacity != null ||
                    fill != 0 || fillOpacity != null) {
                mStyle = new PolygonOptions();
                if (stroke != 0)
                    mStyle.strokeColor(stroke);
                if (strokeWidth != null)
                    mStyle.strokeWidth(strokeWidth);
                // This runs after the stroke color is set, so the opacity changes the parsed
                // stroke color if there is one. Otherwise it changes the default stroke color of
                // the fresh PolygonOptions.
                if (strokeOpacity != null)
                    mStyle.strokeColor(ColorUtils.alpha(mStyle.getStrokeColor(), strokeOpacity));
                if (fill != 0)
                    mStyle.fillColor(fill);
                // Like stroke opacity, this must come after fillColor so ColorUtils.alpha works on
                // the final fill color.
                if (fillOpacity != null)
                    mStyle.fillColor(ColorUtils.alpha(mStyle.getFillColor(), fillOpacity));
            }
        }
    }

    /**
     * Gets the coordinates of this GeoJsonPolygon.
     * Array that contains Linear ring coordinate arrays.
     */
    public List<? extends List<LatLngAlt>> getCoordinates() {
        return mCoordinates;
    }

    /**
     * Gets the converted to {@link PolygonOptions} used to draw this GeoJsonPolygon.
     */
    @NonNull
    public PolygonOptions getPolygonOptions(PolygonOptions old) {
        // When mStyle is null, old must be non-null, or the getters below throw.
        if (mStyle != null) {
            old = mStyle;
        }
        // A new object is built on each call so points and holes never pile up on mStyle or on the
        // caller's options. Only these six style properties are carried over.
        PolygonOptions res = new PolygonOptions();
        res.fillColor(old.getFillColor());
        res.geodesic(old.isGeodesic());
        res.strokeColor(old.getStrokeColor());
        res.strokeJointType(old.getStrokeJointType());
        res.strokePattern(old.getStrokePattern());
        res.strokeWidth(old.getStrokeWidth());

        // With no rings the result has no points at all.
        if (mCoordinates.size() > 0)
            res.addAll(LatLngAlt.toLatLng(mCoordinates.get(0)));

        // For example, three rings give one outline and two holes, from indexes 1 and 2.
        for (int i = 1; i < mCoordinates.size(); i++) {
            res.addHole(LatLngAlt.toLatLng(mCoordinates.get(i)));
        }

        return res;
    }

    /**
     * Index 0 is the outer ring, and any later entries are holes.
     */
    private final ArrayList<ArrayList<LatLngAlt>> mCoordinates;
    private PolygonOptions mStyle;
}
