/*
 * Icon view for the notifications module: it hands the base icon class its parent and the
 * notification icon layout, then keeps the count label found in that view.
 */
package fr.zenberel.modules.notifications.ui.icon;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.navigation.StaticModuleIcon;
import fr.zenberel.modules.notifications.R;

public class NotificationIcon extends StaticModuleIcon {

    public final TextView count;

    public NotificationIcon(@NonNull ViewGroup parentItemView) {
        super(parentItemView, R.layout.lp_notification_icon);
        count = itemView.findViewById(R.id.count);
    }
}
