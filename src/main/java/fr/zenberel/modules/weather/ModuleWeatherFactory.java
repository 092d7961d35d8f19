/*
 * Registers the weather module under the key "weather" and maps a source's renderType to a
 * DisplayType, which picks both the fragment and the dynamic widget. It also supplies a toolbar
 * weather icon: Config.BarIcon items get the lp_weather_icon layout, a WeatherIcon holder, and a
 * binding that fetches the source's weather and shows the first forecast day's maximum
 * temperature. Items that are not a BarIcon go to the base factory.
 */
package fr.zenberel.modules.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseViewConfig;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.TemperatureUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.weather.core.WeatherManager_;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.DisplayType;
import fr.zenberel.modules.weather.core.model.Weather;
import fr.zenberel.modules.weather.ui.FullWeatherFragment_;
import fr.zenberel.modules.weather.ui.SingleWeatherFragment_;
import fr.zenberel.modules.weather.ui.icon.WeatherIcon;
import fr.zenberel.modules.weather.ui.widget.WeatherWidgetView;

import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleWeatherFactory extends BaseModuleFactory {

  @Override
  @NonNull
  public String getKey() {
    return "weather";
  }

  @Override
  protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {

    final DisplayType type = getType(source);

    // Only the air quality type gets the full fragment; every other type gets the single fragment.
    if (type == DisplayType.WEATHER_AIR_QUALITY) {
      return FullWeatherFragment_.builder().displayType(type);
    } else {
      return SingleWeatherFragment_.builder().displayType(type);
    }

  }

  @Override
  protected BaseWidgetView buildDynamicWidgetView(@NonNull WidgetHolder holder, @NonNull ViewGroup parent) {
    return new WeatherWidgetView(parent, getType(holder.getSource()));
  }

  @NonNull
  private DisplayType getType(@NonNull Source source) {
    // WEATHER_AIR_QUALITY is passed as the default value, and that type selects the full fragment
    // in buildFragmentBuilder.
    return EnumUtils.fromKey(DisplayType.values(), source.getString("renderType"), DisplayType.WEATHER_AIR_QUALITY);
  }

  @Override
  @LayoutRes
  public int getGenericViewType(@Nullable BaseViewConfig config, @NonNull Object item) {

    if (item instanceof Config.BarIcon) {
      return R.layout.lp_weather_icon;
    } else {
      return super.getGenericViewType(config, item);
    }

  }

  @Override
  @NonNull
  public BaseClickableViewHolder createGenericViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType) {

    // The layout id doubles as the view type that getGenericViewType returns for bar icons, so the
    // two checks must stay paired.
    if (viewType == R.layout.lp_weather_icon) {
      return new WeatherIcon(parent);
    } else {
      return super.createGenericViewHolder(parent, viewType);
    }
  }

  @Override
  public void bindGenericViewHolder(@NonNull BaseClickableViewHolder holder, @Nullable BaseViewConfig config, @NonNull Object item) {
    // The base binding runs for every item, and the weather lookup is layered on top only for bar
    // icons.
    super.bindGenericViewHolder(holder, config, item);

    if (item instanceof Config.BarIcon) {

      final WeatherIcon weatherIcon = (WeatherIcon) holder;
      final Config.BarIcon icon = (Config.BarIcon) item;
      WeatherManager_ weatherManager = WeatherManager_.getInstance_(holder.getContext());
      // The source id is set before retrieveWeather is called so that the fetch is made for this
      // icon's source.
      weatherManager.setSourceId(icon.getSource().getId());

      weatherManager.retrieveWeather(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<Weather>() {
        @Override
        public void onDataRetrieved(@NonNull final Weather weather, boolean fromCache, @Nullable Exception e) {

          // Posting to the item view runs the text update on the main thread, whatever thread
          // delivers the callback.
          weatherIcon.itemView.post(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {

              final List<Day> days = weather.getForecasts();

              // With no forecast days the icon text is left unchanged.
              if (CollectionUtils.hasItems(days)) {

                // Only the first forecast day is used; when the setting is not metric the Celsius
                // value is converted, so 21.5 becomes 70.7 and is shown as 71°.
                float temperature = days.get(0).getMaxTemperature();
                SettingsManager_ settings = SettingsManager_.getInstance_(weatherIcon.getContext());

                if (!settings.isTemperatureUnitMetric()) {
                  temperature = TemperatureUtils.fromCelsiusToFahrenheit(temperature);
                }

                weatherIcon.temperature.setText(Math.round(temperature) + "°");
              }
            }
          });

        }

        @Override
        public void onDataNotRetrieved(Exception e) {

        }
      });

    }

  }
}
