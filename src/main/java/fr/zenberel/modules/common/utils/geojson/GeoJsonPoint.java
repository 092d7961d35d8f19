package fr.zenberel.modules.common.utils.geojson;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Representation of a GeoJSON point
 *
 */
public class GeoJsonPoint extends GeoJsonGeometry {

    /**
     * Coordinate of this point
     */
    private final LatLngAlt mCoordinates;
    private MarkerOptions mStyle;

    /**
     * Creates a new {@link fr.zenberel.modules.common.utils.geojson.GeoJsonPoint}
     *
     * @param coordinates Coordinate of this point
     * @param properties Feature properties (not used)
     */
    public GeoJsonPoint(@NonNull LatLngAlt coordinates, HashMap<String, String> properties) {
        // Properties are ignored and mStyle is never set in this class, so the caller's style is
        // always used.
        mCoordinates = coordinates;
    }

    /**
     * Gets coordinate of this point
     *
     * @return Coordinate of this point
     */
    @NonNull
    public LatLngAlt getCoordinates() {
        return mCoordinates;
    }

    /**
     * Copies only alpha, anchor, draggable, flat and icon. Title, snippet and rotation are not
     * carried over. A new object is returned on each call.
     */
    @NonNull
    public MarkerOptions getMarkerOptions(@NonNull MarkerOptions style) {
        if(mStyle != null) {
            style = mStyle;
        }
        final MarkerOptions options = new MarkerOptions();
        options.position(mCoordinates.getLatLng());
        options.alpha(style.getAlpha());
        options.anchor(style.getAnchorU(), style.getAnchorV());
        options.draggable(style.isDraggable());
        options.flat(style.isFlat());
        options.icon(style.getIcon());
        return options;
    }
}
