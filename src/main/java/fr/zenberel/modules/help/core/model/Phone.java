package fr.zenberel.modules.help.core.model;

import fr.zenberel.modules.common.LocalizedString;

import java.io.Serializable;

/**
 * One help phone entry. The distance stays 0 until the list computes it from a location fix.
 */
public class Phone implements Serializable {

    private final LocalizedString name;
    private final LocalizedString description;
    private final String phone;
    private final double latitude;
    private final double longitude;
    private float distance;

    public Phone(LocalizedString name, LocalizedString description, String phone, double latitude, double longitude) {
        this.name = name;
        this.description = description;
        this.phone = phone;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocalizedString getName() {
        return name;
    }

    public LocalizedString getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
