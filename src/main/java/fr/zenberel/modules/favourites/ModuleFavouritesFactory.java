/*
 * Registers the favourites module under the key "favourites" and builds its list fragment with the
 * source's localized "message" string as the empty-list text.
 */
package fr.zenberel.modules.favourites;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.favourites.ui.FavoriteListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleFavouritesFactory extends BaseModuleFactory
{
    @NonNull
    @Override
    public String getKey() {
        return "favourites";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // Stored as a fragment argument; a missing or empty value makes the fragment use its
        // default text.
        return FavoriteListFragment_.builder().emptyMessage(source.getLocalizedString("message"));
    }
}
