/*
 * Widget views that apply a configured layout right after inflation. The numeric-id constructors
 * look the layout up directly and silently skip a missing one. The string-id constructor goes
 * through configureLayout, which logs a missing layout.
 */
package fr.zenberel.modules.common.widget;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.widget.model.LayoutCfg;

public class StaticWidgetView extends CustomWidgetView {

    /**
     * The layout resource is inflated inside the base layout first, so configured views can reuse
     * views from it.
     */
    public StaticWidgetView(@NonNull ViewGroup parent, int layoutId, @LayoutRes int layoutRes) {
        super(parent, layoutRes);

        LayoutCfg layoutCfg = Config.getInstance().getUiLayouts().getLayout(layoutId);
        if (layoutCfg != null)
            initLayout(layoutCfg);
    }

    public StaticWidgetView(@NonNull ViewGroup parent, int layoutId) {
        super(parent);

        LayoutCfg layoutCfg = Config.getInstance().getUiLayouts().getLayout(layoutId);
        if (layoutCfg != null)
            initLayout(layoutCfg);
    }

    public StaticWidgetView(@NonNull ViewGroup parent, String layoutId) {
        super(parent);

        configureLayout(layoutId);
    }

}
