package fr.zenberel.modules.dynamic.core.model;

/**
 * Top filter bar letting the user pick a date interval.
 */
public class FilterCalendarInterval extends Filter {
}
