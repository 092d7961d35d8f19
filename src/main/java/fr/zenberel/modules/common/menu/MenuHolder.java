package fr.zenberel.modules.common.menu;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;

/**
 * An entry of the /data/menus configuration: a section title or a module entry.
 */
public abstract class MenuHolder extends ConfigHolder {

    /**
     * Values of the menu "type" attribute, compared ignoring case.
     */
    public static final String SECTION = "section";
    public static final String ENTRY = "entry";

    private int colorDefault;

    protected MenuHolder(Integer id, String titleKey, @Nullable Source source, int colorDefault) {
        super(id, titleKey, source);
        this.colorDefault = colorDefault;
    }

    public abstract boolean isSection();

    public int getColorDefault() {
        return colorDefault;
    }

    public void setColorDefault(int colorDefault) {
        this.colorDefault = colorDefault;
    }
}
