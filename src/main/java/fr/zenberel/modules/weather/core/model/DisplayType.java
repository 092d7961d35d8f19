package fr.zenberel.modules.weather.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;

/**
 * The source "renderType". The name is also the name of the widget's server layout.
 */
public enum DisplayType implements EnumFromWS {

    WEATHER("WEATHER"),
    AIR_QUALITY("AIR_QUALITY"),
    WEATHER_AIR_QUALITY("WEATHER_AIR_QUALITY");

    private final String key;

    DisplayType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
