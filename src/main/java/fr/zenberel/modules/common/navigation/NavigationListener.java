/*
 * Contract for a host that can start a module described by a Source, optionally adding it to the
 * back stack, and can expose its Toolbar.
 */
package fr.zenberel.modules.common.navigation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import fr.zenberel.modules.common.config.Source;

public interface NavigationListener {

    void startModule(@Nullable Source source, boolean addToBackStack);

    /**
     * May return null, so callers must check before using the toolbar.
     */
    @Nullable
    Toolbar getToolbar();
}
