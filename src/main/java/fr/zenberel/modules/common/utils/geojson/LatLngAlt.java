/*
 * Stores one latitude/longitude/altitude position and converts positions to Google Maps LatLng,
 * dropping the altitude.
 */
package fr.zenberel.modules.common.utils.geojson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class LatLngAlt {

    public LatLngAlt(double latitude, double longitude, Double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // A null or NaN altitude is stored as 0, so getAltitude always returns a non-null boxed
        // value.
        this.altitude = altitude != null && !Double.isNaN(altitude) ? altitude : 0;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Nullable
    public Double getAltitude() {
        return altitude;
    }

    final double latitude;
    final double longitude;
    final double altitude;

    /**
     * Keeps the input order, and an empty list gives an empty list.
     */
    public static ArrayList<LatLng> toLatLng(@NonNull ArrayList<LatLngAlt> mCoordinates) {
        ArrayList<LatLng> latLngArrayList = new ArrayList<>();
        for (LatLngAlt l : mCoordinates)
            latLngArrayList.add(l.getLatLng());
        return latLngArrayList;
    }
}
