/*
 * Holds a named map zone given by a center and a top-left corner, and builds the map bounds from
 * them.
 */
package fr.zenberel.modules.dynamic.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

public class Zone implements Serializable {

    private long id;
    private String name;

    private double latitudeCenter;
    private double latitudeTopLeft;

    private double longitudeCenter;
    private double longitudeTopLeft;

    private boolean displayedAtStartup;


    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public double getLatitudeCenter() {
        return latitudeCenter;
    }


    public double getLatitudeTopLeft() {
        return latitudeTopLeft;
    }


    public double getLongitudeCenter() {
        return longitudeCenter;
    }


    public double getLongitudeTopLeft() {
        return longitudeTopLeft;
    }


    public boolean isDisplayedAtStartup() {
        return displayedAtStartup;
    }

    @NonNull
    public LatLngBounds getBoundingBox() {
        LatLng sudWest = new LatLng(getLatitudeTopLeft(), getLongitudeTopLeft());
        // The opposite corner is the top-left corner mirrored through the center: center latitude
        // 45 with top-left 46 gives 44, and center longitude 6 with top-left 5.5 gives 6.5. The
        // builder derives the bounds from both included points.
        LatLng nordEst = new LatLng(latitudeCenter * 2 - latitudeTopLeft, longitudeCenter * 2 - longitudeTopLeft);
        return new LatLngBounds.Builder().include(sudWest).include(nordEst).build();
    }
}
