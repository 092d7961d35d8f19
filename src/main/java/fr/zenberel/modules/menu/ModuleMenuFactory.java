/*
 * Builds the sliding menu module: it registers under a fixed key and supplies a builder for the
 * menu fragment.
 */
package fr.zenberel.modules.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Menu module instance factory.
 */

public class ModuleMenuFactory extends BaseModuleFactory {

    /**
     * The context and source are not used, so every source gets the same builder.
     */
    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return SlidingMenuFragment_.builder();
    }

    @NonNull
    @Override
    public String getKey() {
        // This key is the string the module is known by.
        return "slidingmenu";
    }

}
