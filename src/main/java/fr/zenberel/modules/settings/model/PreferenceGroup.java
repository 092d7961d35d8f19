/*
 * Display name of a settings row; plain instances render as group headers.
 */
package fr.zenberel.modules.settings.model;

public class PreferenceGroup {

    public String name;

    public PreferenceGroup(String name) {
        this.name = name;
    }
}
