package fr.zenberel.modules.common.config;

/**
 * How the main menu is shown: a drawer sliding from the left, or a full screen module.
 */
public enum MenuDisplayType {
    SLIDE_LEFT,
    FULL_SCREEN
}
