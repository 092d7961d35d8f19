package fr.zenberel.modules.common.menu;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.R;

/**
 * Row of the sliding menu: the entry title with its icon as a compound drawable.
 */
public class StaticMenuItemHolder extends BaseClickableViewHolder {

    public final TextView title;

    public StaticMenuItemHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.lp_config_sliding_menu_item);
        title = itemView.findViewById(R.id.title);
    }
}
