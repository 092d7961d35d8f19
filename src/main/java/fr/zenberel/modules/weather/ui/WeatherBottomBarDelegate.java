/*
 * Fills a row with one tile per forecast day and reports taps on tiles through OnItemSelected. The
 * tile at selectedIndex uses a separate current-day layout with left and right markers and gets no
 * click listener; every other tile shows the weekday, the day-period icon and rounded max and min
 * temperatures, and reports its position when tapped. setData and setSelectedIndex each rebuild
 * the whole row, while setDisplayType only stores its value.
 */
package fr.zenberel.modules.weather.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.DisplayType;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;

public class WeatherBottomBarDelegate {
    /**
     * Container that receives the tiles; it may be null, in which case rebuilding does nothing.
     */
    private final ViewGroup forecasts;
    private final OnItemSelected callback;

    /**
     * Defaults to 0, so the first day is the current tile until set; a value outside 0 to size - 1
     * turns every tile into a regular, clickable one.
     */
    private int selectedIndex;
    private DisplayType displayType;
    private Weather data;

    public WeatherBottomBarDelegate(ViewGroup forecasts, OnItemSelected callback) {
        this.forecasts = forecasts;
        this.callback = callback;
    }

    public void setData(Weather data, DisplayType displayType) {
        this.data = data;
        this.displayType = displayType;
        refreshFooter();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        refreshFooter();
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
    }

    /**
     * Discards and re-inflates every tile on each call. With 5 days and selectedIndex 2, tiles 0,
     * 1, 3 and 4 are regular and clickable, while tile 2 uses the current-day layout with both
     * markers visible.
     */
    @SuppressLint("SetTextI18n")
    private void refreshFooter() {
        if (forecasts == null) {
            return;
        }

        forecasts.removeAllViews();
        if (data != null && CollectionUtils.hasItems(data.getForecasts())) {
            LayoutInflater inflater = LayoutInflater.from(forecasts.getContext());

            // Manual counter gives each tile its position in the forecast list, used both for the
            // selection test and for the click callback.
            int i = 0;
            for (final Day day : data.getForecasts()) {
                View view;
                if (i == selectedIndex) {
                    view = inflater.inflate(R.layout.lp_weather_tile_current_day, forecasts, false);
                    // The left marker is hidden on the first tile, and the right marker on the
                    // last one.
                    view.findViewById(R.id.left).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                    view.findViewById(R.id.right).setVisibility(i == data.getForecasts().size() - 1 ? View.GONE : View.VISIBLE);
                } else {
                    view = inflater.inflate(R.layout.lp_weather_tile_day, forecasts, false);

                    TextView dayView = view.findViewById(R.id.day);
                    ImageView imageView = view.findViewById(R.id.image);
                    TextView dataView = view.findViewById(R.id.data);

                    dayView.setText(StringUtils.toUpperCaseFirstLetter(DateUtils.formatDayOfTheWeek(day.getDateTime())));

                    Period dayPeriod = day.getPeriod(PeriodType.DAY);
                    imageView.setImageResource(dayPeriod == null ? 0 : dayPeriod.getIcon(view.getContext()));
                    // Spaced format, e.g. 18.5 and 9.2 give 19° / 9°.
                    dataView.setText(Math.round(day.getMaxTemperature()) + "° / " + Math.round(day.getMinTemperature()) + "°");
                    // The background comes from a theme attribute resolved against the tile's
                    // context.
                    view.setBackgroundColor(ResourceUtil.getColor(view.getContext(), R.attr.zenberel_background_navbar));

                    // Copy of i captured by the listener, because the anonymous class cannot read
                    // the changing loop variable.
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onItemSelected(finalI);
                        }
                    });
                }

                forecasts.addView(view);

                i++;
            }
        }
    }

    /**
     * Receives the list position of a tapped regular tile; the current tile has no listener and
     * never triggers it.
     */
    public interface OnItemSelected {
        void onItemSelected(int index);
    }
}
