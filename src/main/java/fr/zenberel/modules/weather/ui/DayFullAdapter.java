/*
 * Binds each forecast Day of a Weather into a full-page card showing the city, date, rounded
 * temperatures, sunrise and sunset, UV index, air quality and two half-day panels. setWeather
 * stores the city name that every card shares and hands the forecast list to the base list
 * adapter. onBindViewHolder then reads one Day per position and passes its day and night periods
 * to ViewHolder.refreshHalfDay, which fills a panel or hides it when the period is missing.
 */
package fr.zenberel.modules.weather.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;

public class DayFullAdapter extends ArrayListRecyclerAdapter<Day, DayFullAdapter.ViewHolder> {

    /**
     * Shared by every card and read at bind time; it stays null until setWeather runs, so a card
     * bound before that shows no city.
     */
    private String cityName;

    @NonNull
    @Override
    public DayFullAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view to the
        // parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_weather_day_full, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Day day = getItem(position);

        holder.cityName.setText(cityName);
        // The full date is formatted first and then only its first letter is upper-cased.
        holder.date.setText(StringUtils.toUpperCaseFirstLetter(DateUtils.formatFullDate(day.getDateTime())));
        // Math.round rounds halves upward, so 21.5 shows as "22°" and -2.5 as "-2°"; the min text
        // starts with "/" so the two read together as e.g. "22°/14°".
        holder.maxTemperature.setText(Math.round(day.getMaxTemperature()) + "°");
        holder.minTemperature.setText("/" + Math.round(day.getMinTemperature()) + "°");

        holder.sunrise.setText(holder.sunrise.getContext().getString(R.string.lp_weather_sunrise, DateUtils.formatShortTime(day.getSunrise())));
        holder.sunset.setText(holder.sunset.getContext().getString(R.string.lp_weather_sunset, DateUtils.formatShortTime(day.getSunset())));
        // The UV index goes into the format string as it is, with no rounding.
        holder.uvIndex.setText(holder.uvIndex.getContext().getString(R.string.lp_weather_max_uv_index, day.getUvIndex()));

        // With no indicator the text is set to null, which also clears text left in this recycled
        // holder by a day bound earlier.
        holder.airQuality.setText(day.getAirQualityIndicator() == null ?
                null :
                holder.airQuality.getContext().getString(day.getAirQualityIndicator().text));

        // Both halves are refreshed on every bind so a recycled holder never keeps the previous
        // day's panels.
        holder.refreshHalfDay(holder.day, day.getPeriod(PeriodType.DAY), PeriodType.DAY);
        holder.refreshHalfDay(holder.night, day.getPeriod(PeriodType.NIGHT), PeriodType.NIGHT);
    }

    /**
     * Replaces the whole list with the forecasts of the given weather.
     */
    public void setWeather(@NonNull Weather weather) {
        // Set before replaceAll so any rebind caused by the list change already sees the new city
        // name.
        this.cityName = weather.getName();

        replaceAll(weather.getForecasts());
    }

    /**
     * Looks up the card's views once, when the holder is created, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView cityName;
        final TextView date;
        final TextView maxTemperature;
        final TextView minTemperature;
        final TextView sunrise;
        final TextView sunset;
        final TextView uvIndex;
        final TextView airQuality;

        /**
         * Containers for the day and night panels; each holds the same child ids, which
         * refreshHalfDay looks up inside the given container.
         */
        final ViewGroup day;
        final ViewGroup night;

        ViewHolder(View view) {
            super(view);

            cityName = view.findViewById(R.id.cityName);
            date = view.findViewById(R.id.date);
            maxTemperature = view.findViewById(R.id.maxTemperature);
            minTemperature = view.findViewById(R.id.minTemperature);
            sunrise = view.findViewById(R.id.sunrise);
            sunset = view.findViewById(R.id.sunset);
            uvIndex = view.findViewById(R.id.uvIndex);
            airQuality = view.findViewById(R.id.airQuality);

            day = view.findViewById(R.id.day);
            night = view.findViewById(R.id.night);
        }

        /**
         * Fills one panel from a period: label, wind arrow, wind and gust speeds rounded and
         * suffixed "km/h", precipitation with rainfall level in "mm", hours of rain, and the
         * period's icon. A null period hides the panel with GONE, so it takes no space.
         */
        private void refreshHalfDay(@NonNull ViewGroup half, @Nullable Period period, PeriodType type) {
            if (period != null) {
                final Context context = half.getContext();

                // The label is picked from the type argument, not from the period itself.
                final boolean isDay = (type == PeriodType.DAY);
                ((TextView) half.findViewById(R.id.dayPart)).setText(context.getString(isDay ? R.string.lp_weather_day : R.string.lp_weather_night));

                // The arrow is turned 180° past the wind direction: a direction of 90 gives a
                // rotation of 270, and values are not wrapped, so 270 gives 450, which draws the
                // same as 90.
                half.findViewById(R.id.compassArrow).setRotation(period.getWindDirection() + 180);

                ((TextView) half.findViewById(R.id.wind)).setText(context.getString(R.string.lp_weather_wind, Math.round(period.getWindSpeed()) + "km/h"));
                ((TextView) half.findViewById(R.id.gust)).setText(context.getString(R.string.lp_weather_gust, Math.round(period.getWindGust()) + "km/h"));
                ((TextView) half.findViewById(R.id.rainFall)).setText(context.getString(R.string.lp_weather_rain_fall, period.getPrecipitation(), period.getRainfallLevel() + "mm"));
                ((TextView) half.findViewById(R.id.rainFallHours)).setText(context.getString(R.string.lp_weather_rain_fall_hours, period.getHoursOfRain()));

                final ImageView weatherImage = half.findViewById(R.id.weatherImage);
                weatherImage.setImageResource(period.getIcon(half.getContext()));

                // Shown again here because an earlier bind of this recycled holder may have hidden
                // the panel.
                half.setVisibility(View.VISIBLE);
            } else {
                half.setVisibility(View.GONE);
            }
        }
    }
}
