/*
 * View holder built by BaseClickableViewHolder from the given layout inside parent; it exposes the
 * layout's icon view.
 */
package fr.zenberel.modules.common.navigation;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;

public class StaticModuleIcon extends BaseClickableViewHolder {

    /**
     * The field initializer runs after the super constructor returns, so itemView is already set.
     * The layout must contain a view with id icon of type ImageView; otherwise the field is null
     * or the cast throws.
     */
    public final ImageView icon = (ImageView) itemView.findViewById(R.id.icon);

    public StaticModuleIcon(@NonNull ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
    }
}
