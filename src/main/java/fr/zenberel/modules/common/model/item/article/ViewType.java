package fr.zenberel.modules.common.model.item.article;

/**
 * How a list of data is displayed.
 */
public enum ViewType {
    LIST,
    TILE,
    GLOBAL,
    MAP
}
