/*
 * Weather details for one part of a day, plus helpers that turn the numeric icon code into Android
 * resource ids by name. Both helpers pad codes below 10 to two digits, so iconId 7 gives
 * lp_weather_icon_07 and lp_weather_desc07, while 12 gives lp_weather_icon_12 and
 * lp_weather_desc12.
 */
package fr.zenberel.modules.weather.core.model;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import fr.zenberel.modules.common.utils.DrawableUtils;

import java.io.Serializable;

public class Period implements Serializable {

    private int iconId;

    private float windSpeed;
    private float windGust;
    private int windDirection;
    private int precipitation;
    private int hoursOfRain;
    private int rainfallLevel;
    private PeriodType type;

    public int getIconId() {
        return iconId;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public float getWindGust() {
        return windGust;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public int getPrecipitation() {
        return precipitation;
    }

    public int getHoursOfRain() {
        return hoursOfRain;
    }

    public int getRainfallLevel() {
        return rainfallLevel;
    }

    @Nullable
    public PeriodType getType() {
        return type;
    }

    /**
     * Resolution of the built name is left to DrawableUtils; what it returns for a name with no
     * drawable depends on that helper.
     */
    @DrawableRes
    public int getIcon(@NonNull Context context) {
        if (iconId < 10) {
            return DrawableUtils.retrieveDrawableRes(context, "lp_weather_icon_0" + iconId);
        } else {
            return DrawableUtils.retrieveDrawableRes(context, "lp_weather_icon_" + iconId);
        }
    }

    /**
     * Looks the name up among string resources of the app's own package; getIdentifier returns 0
     * when no such resource exists, so a zero result means there is no text for that code.
     */
    @StringRes
    public int getWeatherDesc(@NonNull Context context) {
        String packageName = context.getPackageName();
        if (iconId < 10) {
            return context.getResources().getIdentifier("lp_weather_desc0" + iconId, "string", packageName);
        } else {
            return context.getResources().getIdentifier("lp_weather_desc" + iconId, "string", packageName);
        }
    }
}
