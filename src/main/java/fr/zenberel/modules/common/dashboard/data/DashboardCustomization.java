package fr.zenberel.modules.common.dashboard.data;

import androidx.annotation.Nullable;

/**
 * Represent the possible actions on the dashboard
 */
public enum DashboardCustomization {

    /**
     * No customization.
     */
    OFF,

    /**
     * The content can be reordered.
     */
    MOVE,

    /**
     * The user can move, add or remove widget
     */
    EDIT;

    /**
     * Return the DashboardCustomization associated to this name
     * @param name  the enum name
     * @param defaultValue the default value. can be null.
     * @return the DashboardCustomization associated to this name or default it cannot be found
     */
    public static DashboardCustomization getValue(final String name, @Nullable final DashboardCustomization defaultValue) {
        // Matching is exact and case-sensitive on the constant name, so "edit" returns
        // defaultValue. A null name also returns defaultValue, which may itself be null.
        if (name != null) {
            for (final DashboardCustomization dashboardCustomization : DashboardCustomization.values()) {
                if (dashboardCustomization.name().equals(name)) {
                    return dashboardCustomization;
                }
            }
        }
        return defaultValue;
    }
}
