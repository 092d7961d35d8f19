/*
 * Settings row with a kind and an optional value text; its label comes either from the caller or
 * from the string resource tied to the kind.
 */
package fr.zenberel.modules.settings.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import fr.zenberel.modules.settings.R;

public class PreferenceItem extends PreferenceGroup {

    public final Type type;
    @Nullable
    public String value;

    /**
     * Value stays null here, so the adapter shows empty value text.
     */
    public PreferenceItem(Type type, String name) {
        super(name);
        this.type = type;
    }

    /**
     * A type whose resource is 0, such as VERSION, gets an empty label, because getString needs a
     * real resource id.
     */
    public PreferenceItem(@NonNull Context context, Type type, @Nullable String value) {
        super(type.name != 0 ? context.getString(type.name) : "");
        this.type = type;
        this.value = value;
    }

    public enum Type {
        LANGUAGE(R.string.lp_settings_language),
        VERSION_APP(R.string.lp_settings_version),
        TEMPERATURE(R.string.lp_settings_temperature),
        DISTANCE(R.string.lp_settings_distance),
        TUTORIAL(R.string.lp_settings_tutorial),
        CONTACT(R.string.lp_settings_contact),
        RATE(R.string.lp_settings_rate),
        ISSUE(R.string.lp_settings_issue),
        CGU(R.string.lp_settings_cgu),
        INFO(R.string.lp_settings_info),
        VERSION(0);

        @StringRes
        public final int name;

        Type(@StringRes int name) {
            this.name = name;
        }
    }
}
