package fr.zenberel.modules.common.dashboard;

import java.util.List;

/**
 * Body of the dashboard customization upload: the app, the user and the visible tiles.
 */
public class DashboardCustomizationInformation {

    public String appId;
    public String uid;
    public List<WidgetCustomizationInformation> tiles;

    public DashboardCustomizationInformation() {
    }
}
