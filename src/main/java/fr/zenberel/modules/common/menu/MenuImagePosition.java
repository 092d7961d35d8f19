package fr.zenberel.modules.common.menu;

import androidx.annotation.Nullable;

/**
 * Where the menu background image is placed (theme menuBackground "position" attribute).
 */
public enum MenuImagePosition {
    TOP,
    CENTER,
    BOTTOM;

    /**
     * Matches the name ignoring case; null or an unknown name gives null.
     */
    @Nullable
    public static MenuImagePosition fromName(@Nullable String name) {
        if (name != null) {
            for (MenuImagePosition position : values()) {
                if (position.name().equalsIgnoreCase(name)) {
                    return position;
                }
            }
        }
        return null;
    }
}
