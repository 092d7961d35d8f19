/*
 * Supplies the settings module's key and a builder for its screen, filling the builder's arguments
 * from the configuration source: the localized "cgu" entry becomes the terms URL and "editor_info"
 * becomes the editor text.
 */
package fr.zenberel.modules.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.settings.ui.MainSettingsFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class SettingFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "settings";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context,
                                                                                     @NonNull Source source) {
        // The "cgu" entry may be absent; the URL argument is then stored as null rather than left
        // out.
        LocalizedString cguLocalizedString = source.getLocalizedString("cgu");
        return MainSettingsFragment_.builder()
                .cguUrl(cguLocalizedString != null ? cguLocalizedString.get() : null)
                .editorInfo(source.getString("editor_info"));
    }

}
