package fr.zenberel.modules.common.menu;

/**
 * A section title of the menu. It has no source.
 */
public class MenuSectionHolder extends MenuHolder {

    public MenuSectionHolder(Integer id, String titleKey, int color) {
        super(id, titleKey, null, color);
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
