/*
 * Shows today's weather summary in a widget view. When initContent runs, it turns on the loading
 * state, points the WeatherManager at the widget's source and asks for weather with a
 * cache-then-async strategy, passing itself as the callback. Either callback clears the loading
 * state, and onDataRetrieved then hands the Weather to setWeather. setWeather reads the first
 * forecast day, its DAY period and its air quality indicator, and fills whichever optional views
 * are present. Missing data hides the matching text view or falls back to a default drawable.
 */
package fr.zenberel.modules.weather.ui.widget;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.widget.CustomWidgetView;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.WeatherManager;
import fr.zenberel.modules.weather.core.WeatherManager_;
import fr.zenberel.modules.weather.core.model.AirQuality;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.DisplayType;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;

import java.util.List;

/**
 * Module Weather
 * View to display weather
 *
 */
public class WeatherWidgetView extends CustomWidgetView implements CacheManager.CacheCallback<Weather> {

    /**
     * Obtained once in the constructor from the item view's context and reused for every
     * retrieval.
     */
    private final WeatherManager weatherManager;

    /**
     * Each optional view below is checked for null in setWeather, so a view that is null is simply
     * left out of the update.
     */
    @Nullable
    private ImageView weatherIcon;

    @Nullable
    private TextView weatherText;

    @Nullable
    private ImageView airQualityIcon;

    @Nullable
    private TextView airQualityText;

    @Nullable
    private TextView minTemperature;

    @Nullable
    private TextView maxTemperature;

    @Nullable
    private TextView maxMinTemperature;

    /**
     * The DisplayType's enum name is passed to configureLayout as the layout name, so each
     * constant selects a layout by its exact name.
     */
    public WeatherWidgetView(@NonNull ViewGroup parent, @NonNull DisplayType layout) {
        super(parent);

        String layoutName = layout.name();
        configureLayout(layoutName);
        weatherManager = WeatherManager_.getInstance_(itemView.getContext());
    }

    @Override
    public void onDataRetrieved(@NonNull Weather data, boolean fromCache, @Nullable Exception error) {
        setLoadingState(false);
        setWeather(data);
    }

    @Override
    public void onDataNotRetrieved(Exception error) {
        // Only the loading state is cleared, and the views keep whatever they last showed.
        setLoadingState(false);
    }

    @Override
    protected void initContent() {
        super.initContent();

        // Loading is turned on before the request because both callbacks turn it off, so whichever
        // one answers ends it.
        setLoadingState(true);
        // The source id comes from the widget holder and is set on the manager before
        // retrieveWeather is called.
        weatherManager.setSourceId(widgetHolder.getSource().getId());
        weatherManager.retrieveWeather(CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @SuppressLint("SetTextI18n")
    public void setWeather(Weather weather) {
        // All view updates run inside one Runnable given to runOnUiThread.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        AirQuality airQuality = null;
                        Day day = null;
                        // Only the first forecast entry is used; if hasItems rejects the list or
                        // that entry is null, day stays null, and so do airQuality and period.
                        List<Day> forecasts = weather.getForecasts();
                        if (CollectionUtils.hasItems(forecasts)) {
                            day = forecasts.get(0);
                            if (day != null) {
                                airQuality = day.getAirQualityIndicator();
                            }
                        }
                        Period period = day != null ? day.getPeriod(PeriodType.DAY) : null;
                        if (weatherIcon != null) {
                            // With no DAY period, lp_weather_icon_02 is shown as the fallback;
                            // otherwise the period supplies its own drawable.
                            weatherIcon.setImageResource(
                                    period == null ? R.drawable.lp_weather_icon_02
                                            : period.getIcon(weatherIcon.getContext())
                            );
                        }

                        if (weatherText != null) {
                            if (period == null) {
                                weatherText.setVisibility(View.GONE);
                            } else {
                                weatherText.setText(period.getWeatherDesc(weatherText.getContext()));
                                weatherText.setVisibility(View.VISIBLE);
                            }
                        }

                        if (airQualityIcon != null) {
                            if (airQuality == null) {
                                // lp_weather_earth is the fallback when there is no air quality
                                // indicator, while the text beside it is hidden.
                                airQualityIcon.setImageResource(R.drawable.lp_weather_earth);
                            } else {
                                airQualityIcon.setImageResource(airQuality.image);
                            }
                        }

                        if (airQualityText != null) {
                            if (airQuality == null) {
                                airQualityText.setVisibility(View.GONE);
                            } else {
                                airQualityText.setText(airQuality.text);
                                airQualityText.setVisibility(View.VISIBLE);
                            }
                        }

                        if (minTemperature != null) {
                            if (day == null) {
                                minTemperature.setVisibility(View.GONE);
                            } else {
                                // Math.round rounds half up to a whole number, so 12.6 shows as
                                // 13° and -2.5 as -2°.
                                minTemperature.setText(Math.round(day.getMinTemperature()) + "°");
                                minTemperature.setVisibility(View.VISIBLE);
                            }
                        }
                        if (maxTemperature != null) {
                            if (day == null) {
                                maxTemperature.setVisibility(View.GONE);
                            } else {
                                maxTemperature.setText(Math.round(day.getMaxTemperature()) + "°");
                                maxTemperature.setVisibility(View.VISIBLE);
                            }
                        }

                        if (maxMinTemperature != null) {
                            if (day == null) {
                                maxMinTemperature.setVisibility(View.GONE);
                            } else {
                                // The max comes first, so a max of 21.4 and a min of 12.6 give
                                // "21° / 13°".
                                maxMinTemperature.setText(Math.round(day.getMaxTemperature()) + "° / "
                                        + Math.round(day.getMinTemperature()) + "°");
                                maxMinTemperature.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
        );


    }

}
