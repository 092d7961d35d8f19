/*
 * Top-level forecast result: a place name and its list of Day forecasts, both possibly null; the
 * no-argument constructor leaves both fields null.
 */
package fr.zenberel.modules.weather.core.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class Weather
    implements Serializable
{

    private String name;
    private List<Day> forecasts;

    public Weather() { }

    public Weather(String name, List<Day> forecasts) {
        this.name = name;
        this.forecasts = forecasts;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public List<Day> getForecasts() {
        return forecasts;
    }

}
