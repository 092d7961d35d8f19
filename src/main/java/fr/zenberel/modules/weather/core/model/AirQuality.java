/*
 * Air quality levels, each carrying the string, colour and drawable resource ids a view needs to
 * show it. Levels share colour and drawable in pairs, so GOOD and LOW look alike, as do MODERATE
 * and HIGH, and UNHEALTHY and HAZARDOUS, differing only in their text.
 */
package fr.zenberel.modules.weather.core.model;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import fr.zenberel.modules.weather.R;

public enum AirQuality {

    GOOD(R.string.lp_weather_air_quality_good, R.color.lp_weather_air_quality_status_good, R.drawable.lp_weather_air_quality_status_good),
    LOW(R.string.lp_weather_air_quality_low, R.color.lp_weather_air_quality_status_good, R.drawable.lp_weather_air_quality_status_good),
    MODERATE(R.string.lp_weather_air_quality_moderate, R.color.lp_weather_air_quality_status_moderate, R.drawable.lp_weather_air_quality_status_moderate),
    HIGH(R.string.lp_weather_air_quality_high, R.color.lp_weather_air_quality_status_moderate, R.drawable.lp_weather_air_quality_status_moderate),
    UNHEALTHY(R.string.lp_weather_air_quality_unhealthy, R.color.lp_weather_air_quality_status_bad, R.drawable.lp_weather_air_quality_status_bad),
    HAZARDOUS(R.string.lp_weather_air_quality_hazardous, R.color.lp_weather_air_quality_status_bad, R.drawable.lp_weather_air_quality_status_bad);

    /**
     * The ids are public final fields read directly, for example context.getString(quality.text).
     */
    @StringRes
    public final int text;
    @ColorRes
    public final int color;
    @DrawableRes
    public final int image;

    AirQuality(@StringRes int text, @ColorRes int color, @DrawableRes int image) {
        this.text = text;
        this.color = color;
        this.image = image;
    }

}
