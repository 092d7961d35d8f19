package fr.zenberel.modules.notifications.core.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Geofenced push zone: a circle whose entry and exit messages are shown as local notifications.
 * Cached with the zone list, which is compared with equals to detect a change on the server.
 */
public class Zone implements Serializable {
    private long id;
    private double latitude;
    private double longitude;
    private float radius;
    private String entryMessage;
    private String exitMessage;

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    @Nullable
    public String getEntryMessage() {
        return entryMessage;
    }

    @Nullable
    public String getExitMessage() {
        return exitMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Zone zone = (Zone) o;
        return id == zone.id
                && Double.compare(zone.latitude, latitude) == 0
                && Double.compare(zone.longitude, longitude) == 0
                && Float.compare(zone.radius, radius) == 0
                && (entryMessage == null ? zone.entryMessage == null : entryMessage.equals(zone.entryMessage))
                && (exitMessage == null ? zone.exitMessage == null : exitMessage.equals(zone.exitMessage));
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
