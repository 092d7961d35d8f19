/*
 * A widget view whose child views come from a layout configuration looked up in the global Config.
 * For each configured view, it reuses the view already held in a subclass field of the same name,
 * found by reflection, or creates a new one. It then places that view in the ConstraintLayout root
 * and writes it back into the matching field when the types fit. This is how fields such as name
 * or icon in subclasses get their views.
 */
package fr.zenberel.modules.common.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.model.LayoutCfg;
import fr.zenberel.modules.common.widget.model.ViewCfg;

import java.lang.reflect.Field;

public class CustomWidgetView extends BaseWidgetView {

    public CustomWidgetView(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        super(parent, layoutRes);

    }

    public CustomWidgetView(@NonNull ViewGroup parent) {
        super(parent, 0);
    }

    /**
     * An unknown layout id is only logged, and the widget keeps just its inflated content.
     */
    protected void configureLayout(String layoutId) {
        LayoutCfg layoutCfg = Config.getInstance().getUiLayouts().getLayout(layoutId);
        if (layoutCfg != null)
            initLayout(layoutCfg);
        else
            Logger.error("Missing layout %s", layoutId);
    }

    protected void initLayout(@NonNull LayoutCfg layout) {
        if (itemView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) itemView;

            // Only direct children with no id get a generated one, and nested views are left as
            // they are.
            for (int i = 0; i < viewGroup.getChildCount(); i++)
                if (viewGroup.getChildAt(i).getId() == View.NO_ID)
                    viewGroup.getChildAt(i).setId(ViewCompat.generateViewId());
        }

        if (layout.getViews() != null)
            for (ViewCfg view : layout.getViews()) {
                View v = null;

                // A configured view without an id is never matched to a field, so a new view is
                // always created for it.
                if (StringUtils.hasLength(view.getId())) {
                    Field fld = getField(view.getId());
                    if (fld != null) {
                        try {
                            // A null field value, or a failed cast or access, leaves v null, so
                            // the view is created instead.
                            v = (View) fld.get(this);
                        } catch (Throwable e) {
                            Logger.error("", e);
                        }
                    }
                }

                if (v == null) {
                    // If createView returns null, this configuration entry is skipped entirely.
                    v = view.createView(itemView.getContext());
                    if (v != null)
                        v.setId(ViewCompat.generateViewId());
                }

                if (v != null) {
                    // This assumes the root itemView is a ConstraintLayout, and the cast is not
                    // guarded.
                    view.configure((ConstraintLayout) itemView, v);

                    Field fld = getField(view.getId());
                    if (fld != null) {
                        try {
                            // The field is set only when its declared type accepts the view. For
                            // example, a created TextView fills a TextView field, but is not
                            // written into an ImageView field.
                            if (fld.getType().isAssignableFrom(v.getClass())) {
                                fld.set(this, v);
                            }
                        } catch (Throwable e) {
                            Logger.error("", e);
                        }
                    }
                }
            }
    }

    @Nullable
    private Field getField(String fieldId) {
        try {
            return getClass().getField(fieldId);
        } catch (NoSuchFieldException e) {
            try {
                Field fld = getClass().getDeclaredField(fieldId);
                fld.setAccessible(true);
                return fld;
            } catch (NoSuchFieldException e1) {
            }
        }

        return null;
    }
}
