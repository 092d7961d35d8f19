package fr.zenberel.modules.common.menu;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.config.Source;

/**
 * A menu entry opening the module of its source, drawn with its icon in the default colour, or
 * the selected colour when it is the current entry.
 */
public class MenuModuleHolder extends MenuHolder {

    private int colorSelected;
    @NonNull
    private final ImageConfig icon;

    public MenuModuleHolder(Integer id, String titleKey, @NonNull Source source, int colorDefault, int colorSelected, @NonNull ImageConfig icon) {
        super(id, titleKey, source, colorDefault);
        this.colorSelected = colorSelected;
        this.icon = icon;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    public int getColorSelected() {
        return colorSelected;
    }

    public void setColorSelected(int colorSelected) {
        this.colorSelected = colorSelected;
    }

    @NonNull
    public ImageConfig getIcon() {
        return icon;
    }
}
