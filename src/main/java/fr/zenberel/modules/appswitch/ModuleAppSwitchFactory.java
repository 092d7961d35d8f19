/*
 * Registers the app-switch module with the common module framework under the key "appswitch", and
 * hands back a builder for the generated AppSwitchFragment_ whenever the framework asks for this
 * module's screen.
 */
package fr.zenberel.modules.appswitch;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.appswitch.ui.AppSwitchFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleAppSwitchFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "appswitch";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // The context and source arguments are not used, so every source gets the same fragment
        // type.
        return AppSwitchFragment_.builder();
    }
}
