/*
 * One forecast day: temperature range, sunrise and sunset, UV index, air quality readings, and a
 * list of Period entries that getPeriod searches by PeriodType.
 */
package fr.zenberel.modules.weather.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class Day
    implements Serializable
{

    private DateTime dateTime;
    private float minTemperature;
    private float maxTemperature;
    private DateTime sunrise;
    private DateTime sunset;
    private int uvIndex;
    /**
     * A raw int reading kept apart from the AirQuality level in airQualityIndicator; nothing here
     * ties the two, so either may be set without the other.
     */
    private int airQuality;
    private AirQuality airQualityIndicator;
    private List<Period> periods;

    @Nullable
    public DateTime getDateTime() {
        return dateTime;
    }

    public float getMaxTemperature() {
        return maxTemperature;
    }

    public float getMinTemperature() {
        return minTemperature;
    }

    @Nullable
    public DateTime getSunrise() {
        return sunrise;
    }

    @Nullable
    public DateTime getSunset() {
        return sunset;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public int getAirQuality() {
        return airQuality;
    }

    @Nullable
    public AirQuality getAirQualityIndicator() {
        return airQualityIndicator;
    }

    @Nullable
    public List<Period> getPeriods() {
        return periods;
    }

    /**
     * Linear scan returning the first period whose type matches; it returns null when periods is
     * null, empty or has no match. Later duplicates of a type are ignored, and a period with a
     * null type never matches.
     */
    @Nullable
    public Period getPeriod(@NonNull PeriodType type) {
        if (periods != null) {
            for (Period period : periods) {
                if (period.getType() == type) {
                    return period;
                }
            }
        }
        return null;
    }

}
