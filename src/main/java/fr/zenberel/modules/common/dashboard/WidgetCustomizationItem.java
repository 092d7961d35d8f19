package fr.zenberel.modules.common.dashboard;

/**
 * One key/value of a widget customization sent to the server, e.g. ("zenberel.CATEGORY.RSS", categoryId).
 */
public class WidgetCustomizationItem {

    public String key;
    public String value;

    public WidgetCustomizationItem() {
    }

    public WidgetCustomizationItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
