package fr.zenberel.modules.notifications.core.model;

/**
 * What the server knows of this user, read from the mobile user lookup.
 */
public class MobileUser {
    private int defaultDashboardId;

    public int getDefaultDashboardId() {
        return defaultDashboardId;
    }
}
