package fr.zenberel.modules.weather.core.model;

/**
 * Part of a forecast day, read from the "type" of a period.
 */
public enum PeriodType {
    DAY,
    NIGHT
}
