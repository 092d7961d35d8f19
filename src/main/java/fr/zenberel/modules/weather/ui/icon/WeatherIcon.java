/*
 * Inflates lp_weather_icon through StaticModuleIcon and keeps a public handle to its temperature
 * TextView so callers can fill it in.
 */
package fr.zenberel.modules.weather.ui.icon;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.navigation.StaticModuleIcon;
import fr.zenberel.modules.weather.R;

public class WeatherIcon extends StaticModuleIcon {

    public final TextView temperature;

    public WeatherIcon(@NonNull ViewGroup parent) {
        super(parent, R.layout.lp_weather_icon);
        temperature = itemView.findViewById(R.id.temperature);
    }

}
