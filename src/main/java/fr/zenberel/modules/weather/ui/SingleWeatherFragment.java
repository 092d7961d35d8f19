/*
 * Shows one day's weather for a source: the first forecast day fills the header and main area, and
 * up to three following days fill a footer row, either as temperatures with day-period details or
 * as air-quality scores depending on displayType. Once the views are bound, afterViews either
 * renders weather already handed in through setData or shows a loading state and asks
 * WeatherManager for data, with this fragment as the cache callback. onDataRetrieved stores the
 * result in the data field, which refreshFooter then reads, so the field must be set before the
 * footer is rebuilt. onDataNotRetrieved and weather without forecast days both end in the error
 * state.
 */
package fr.zenberel.modules.weather.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.WeatherManager;
import fr.zenberel.modules.weather.core.model.AirQuality;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.DisplayType;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Inflated from the lp_weather_single layout and fed its Weather asynchronously through the
 * CacheCallback methods.
 */
@EFragment(resName = "lp_weather_single")
public class SingleWeatherFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<Weather> {
    @Bean
    WeatherManager weatherManager;
    /**
     * Chooses which of the two renderings onDataRetrieved and refreshFooter use; it comes from the
     * fragment arguments and must be non-null when data is rendered, because a switch on a null
     * enum throws NullPointerException.
     */
    @FragmentArg
    DisplayType displayType;
    @ViewById
    ImageView image;
    @ViewById
    ViewGroup forecasts;
    @ViewById
    TextView cityName;
    @ViewById
    TextView date;
    @ViewById
    TextView bigData;
    @ViewById
    TextView description;
    @ViewById
    TextView data1;
    @ViewById
    TextView data2;
    @ViewById
    TextView data3;

    /**
     * Created in afterViews around the view with id data, so it exists only once the views have
     * been bound.
     */
    private UIStateDelegate uiStateDelegate;

    /**
     * Weather currently shown, set either before the views exist through setData or by a
     * successful onDataRetrieved; refreshFooter reads it from here.
     */
    private Weather data;

    @AfterViews
    protected void afterViews() {
        uiStateDelegate = new UIStateDelegate(getView(), R.id.data);
        // Set ahead of retrieveWeather so the manager holds this fragment's source id when the
        // request starts.
        weatherManager.setSourceId(getSourceId());
        if (data == null) {
            uiStateDelegate.setState(UIStateDelegate.UIState.LOADING);
            // The result comes back later through onDataRetrieved or onDataNotRetrieved.
            weatherManager.retrieveWeather(CacheStrategy.ASYNC_IF_NEEDED, this);
        } else {
            // Preloaded weather is rendered at once, reported as cached and without error, so no
            // request is made.
            onDataRetrieved(data, true, null);
        }
    }

    /**
     * If called before the views are bound, afterViews renders this value instead of fetching; if
     * called later, it only replaces the stored value and nothing is redrawn until afterViews runs
     * again.
     */
    public void setData(Weather data) {
        this.data = data;
    }

    /**
     * Runs on the main thread, inline when already there, and is skipped once the view is
     * destroyed. Weather with no forecast days is treated as a failure and the previously stored
     * data is kept.
     */
    @SuppressLint("SetTextI18n")
    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataRetrieved(@NonNull Weather data, boolean wasInCache, @Nullable Exception error) {
        if (CollectionUtils.hasItems(data.getForecasts())) {
            // Stored before refreshFooter, which reads the field rather than the argument.
            this.data = data;
            refreshFooter();
            uiStateDelegate.setState(UIStateDelegate.UIState.DATA);

            if (CollectionUtils.hasItems(data.getForecasts())) {
                Day day = data.getForecasts().get(0);
                cityName.setText(data.getName());
                date.setText(getString(R.string.lp_weather_today_label,
                        StringUtils.toUpperCaseFirstLetter(DateUtils.formatDayOfTheWeek(day.getDateTime()))));

                switch (displayType) {
                    case AIR_QUALITY:
                        AirQuality airQuality = day.getAirQualityIndicator();
                        // Without an indicator the image, score, text and background all keep
                        // their previous values.
                        if (airQuality != null) {
                            image.setImageResource(airQuality.image);
                            // The score is inverted on a six-point scale; the subtraction is
                            // evaluated before the string concatenation, so an air quality of 2
                            // shows as 4/6.
                            bigData.setText(6 - day.getAirQuality() + "/6");
                            description.setText(airQuality.text);
                            getView().setBackgroundColor(ContextCompat.getColor(getContext(), airQuality.color));
                        }
                        break;
                    default:
                        // Resets the background, which the air-quality branch would otherwise
                        // replace with the indicator's color.
                        getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lp_weather_background_color));
                        Period dayPeriod = day.getPeriod(PeriodType.DAY);
                        // A day without a DAY period leaves the icon, description and the three
                        // data lines unchanged; only the temperatures below are updated.
                        if (dayPeriod != null) {
                            image.setImageResource(dayPeriod.getIcon(image.getContext()));
                            description.setText(dayPeriod.getWeatherDesc(description.getContext()));
                            data1.setText(data1.getContext().getString(R.string.lp_weather_wind,
                                    Math.round(dayPeriod.getWindSpeed()) + "km/h"));
                            data2.setText(data2.getContext().getString(R.string.lp_weather_rain_fall,
                                    dayPeriod.getPrecipitation(), dayPeriod.getRainfallLevel() + "mm"));
                            data3.setText(data3.getContext().getString(R.string.lp_weather_rain_fall_hours,
                                    dayPeriod.getHoursOfRain()));
                        }
                        // Rounded max and min temperatures, e.g. 21.6 and 12.4 give 22°/12°.
                        bigData.setText(Math.round(day.getMaxTemperature()) + "°/" + Math.round(day.getMinTemperature()) + "°");
                }
            }
        } else {
            uiStateDelegate.error();
        }
    }

    /**
     * Rebuilds the footer with tiles for forecast days 1 to 3, skipping day 0, which the main area
     * already shows. With 7 days, length is min(4, 7) = 4 and the loop covers indices 1, 2 and 3;
     * with 2 days only index 1; with 1 day the row stays empty.
     */
    @SuppressLint("SetTextI18n")
    private void refreshFooter() {
        if (data == null || data.getForecasts() == null) {
            return;
        }

        // Old tiles are removed first so repeated calls do not stack up rows.
        forecasts.removeAllViews();
        if (data != null && CollectionUtils.hasItems(data.getForecasts())) {
            LayoutInflater inflater = LayoutInflater.from(forecasts.getContext());

            int length = Math.min(4, data.getForecasts().size());
            for (int i = 1; i < length; i++) {
                Day day = data.getForecasts().get(i);
                // Inflated against forecasts for layout params but not attached; it is added
                // explicitly at the end of the loop.
                View view = inflater.inflate(R.layout.lp_weather_tile_day, forecasts, false);

                TextView dayView = view.findViewById(R.id.day);
                // Tile text and icon are forced to white whatever colors the tile layout defines.
                dayView.setTextColor(Color.WHITE);
                ImageView imageView = view.findViewById(R.id.image);
                imageView.setColorFilter(Color.WHITE);
                TextView dataView = view.findViewById(R.id.data);
                dataView.setTextColor(Color.WHITE);

                dayView.setText(DateUtils.formatDayOfTheWeek(day.getDateTime()).toUpperCase());

                Period dayPeriod = day.getPeriod(PeriodType.DAY);
                if (displayType == DisplayType.AIR_QUALITY) {
                    AirQuality airQuality = day.getAirQualityIndicator();
                    if (airQuality != null) {
                        imageView.setImageResource(airQuality.image);
                        // Same inverted six-point score as the main area; without an indicator the
                        // tile keeps its layout defaults.
                        dataView.setText(6 - day.getAirQuality() + "/6");
                    }
                } else {
                    // A day without a DAY period gets resource id 0 rather than an icon.
                    imageView.setImageResource(dayPeriod == null ? 0 : dayPeriod.getIcon(view.getContext()));
                    dataView.setText(Math.round(day.getMaxTemperature()) + "°/" + Math.round(day.getMinTemperature()) + "°");
                }

                forecasts.addView(view);
            }
        }
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataNotRetrieved(Exception error) {
        uiStateDelegate.error(error);
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }
}
