package fr.zenberel.modules.weather;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.weather.ui.FullWeatherFragment;
import fr.zenberel.modules.weather.ui.SingleWeatherFragment;
import fr.zenberel.modules.weather.ui.icon.WeatherIcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeatherJobTest extends CmsTestCase {

    private static final String FORECAST = "GET /modulecityweather/107/forecast";

    @Test
    public void theFullScreenPagesTheDaysWithTheBarAndTheWidgetAndBarIconShowToday() throws Exception {
        Config config = TestConfig.load();
        Source source = config.getSource(107);
        TestScreen.Host host = TestScreen.host();
        AbstractModuleFragment fragment = TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build());
        assertTrue(fragment instanceof FullWeatherFragment);

        RecyclerView pager = fragment.getView().findViewById(R.id.recyclerView);
        TestScreen.until("the forecast", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 6);
        View today = TestScreen.row(pager, 0);
        assertEquals("Sample City", text(today, R.id.cityName));
        assertEquals("22°", text(today, R.id.maxTemperature));
        assertEquals("/9°", text(today, R.id.minTemperature));
        assertEquals("Good", text(today, R.id.airQuality));
        assertEquals("Wind: 12km/h", text(today.findViewById(R.id.day), R.id.wind));

        ViewGroup bar = fragment.getView().findViewById(R.id.forecasts);
        assertEquals(6, bar.getChildCount());
        assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.left).getVisibility());
        assertEquals("18° / 11°", text(bar.getChildAt(1), R.id.data));
        bar.getChildAt(5).performClick();
        TestScreen.until("the last day selected", () -> bar.getChildAt(5).findViewById(R.id.right) != null);
        assertEquals("no marker past the last day", View.GONE, bar.getChildAt(5).findViewById(R.id.right).getVisibility());
        assertEquals(View.VISIBLE, bar.getChildAt(5).findViewById(R.id.left).getVisibility());

        long downloads = downloads();
        Config.BarIcon barIcon = config.getTopBar().getIcon(2);
        assertEquals("22°", barIconText(host, source, barIcon));
        SettingsManager_.getInstance_(RuntimeEnvironment.getApplication()).setTemperatureUnitMetric(false);
        assertEquals("the unit the settings hold", "71°", barIconText(host, source, barIcon));
        assertEquals("the cached forecast serves the icon", downloads, downloads());

        WidgetHolder widget = null;
        for (WidgetHolder holder : config.getDefaultDashboard().getWidgetHolders()) {
            if (holder.getSource() == source) {
                widget = holder;
            }
        }
        BaseWidgetView tile = source.getFactory().getWidgetView(widget, TestScreen.parent(host));
        TestScreen.until("the widget", () -> texts(tile.itemView).contains("Good"));
        assertTrue(texts(tile.itemView).contains("22° / 9°"));
    }

    @Test
    public void theSingleScreenShowsTodayAndThreeDaysAsAirQualityOrTemperature() throws Exception {
        Source source = TestConfig.load().getSource(107);
        TestScreen.Host host = TestScreen.host();

        source.put("renderType", "AIR_QUALITY");
        AbstractModuleFragment fragment = TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build());
        assertTrue(fragment instanceof SingleWeatherFragment);
        View screen = fragment.getView();
        TestScreen.until("the air quality", () -> "5/6".equals(text(screen, R.id.bigData)));
        assertEquals("Good", text(screen, R.id.description));
        ViewGroup days = screen.findViewById(R.id.forecasts);
        assertEquals(3, days.getChildCount());
        assertEquals("3/6", text(days.getChildAt(0), R.id.data));

        source.put("renderType", "WEATHER");
        View weather = TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build()).getView();
        TestScreen.until("the temperatures", () -> "22°/9°".equals(text(weather, R.id.bigData)));
        assertEquals("Mostly sunny", text(weather, R.id.description));
        assertEquals("Rain: 10% (0mm)", text(weather, R.id.data2));
        assertEquals("18°/7°", text(((ViewGroup) weather.findViewById(R.id.forecasts)).getChildAt(2), R.id.data));
    }

    private static String barIconText(TestScreen.Host host, Source source, Config.BarIcon barIcon) {
        int type = source.getFactory().getGenericViewType(null, barIcon);
        BaseClickableViewHolder holder = source.getFactory().createGenericViewHolder(TestScreen.parent(host), type);
        source.getFactory().bindGenericViewHolder(holder, null, barIcon);
        TestScreen.parent(host).addView(holder.itemView);
        TextView temperature = ((WeatherIcon) holder).temperature;
        TestScreen.until("the bar icon", () -> temperature.getText().length() > 0);
        return temperature.getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static long downloads() {
        return cms.received().stream().filter(FORECAST::equals).count();
    }
}
