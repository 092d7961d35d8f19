package fr.zenberel.modules.dynamic.core.model;

/**
 * Order of the items of a category; also the JSON value of Category.sort.
 */
public enum SortType {
    NORMAL,
    ALPHABETICAL,
    DISTANCE,
    START_EVENT_DATE_ASC,
    START_EVENT_DATE_DESC
}
