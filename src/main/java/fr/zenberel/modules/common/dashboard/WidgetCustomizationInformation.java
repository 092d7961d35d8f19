package fr.zenberel.modules.common.dashboard;

import java.util.List;

/**
 * Customization of one visible tile sent to the server: its tile reference and its key/values.
 */
public class WidgetCustomizationInformation {

    public long tileReference;
    public List<WidgetCustomizationItem> items;

    public WidgetCustomizationInformation() {
    }

    public WidgetCustomizationInformation(long tileReference, List<WidgetCustomizationItem> items) {
        this.tileReference = tileReference;
        this.items = items;
    }
}
