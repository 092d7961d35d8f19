package fr.zenberel.modules.notifications;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseViewConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.PushNotification;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.ui.fragment.NotificationCategoriesPagerFragment_;
import fr.zenberel.modules.notifications.ui.icon.NotificationIcon;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory for notification module.
 */
public class ModuleNotificationFactory extends BaseModuleFactory {
    /**
     * The pager fragment is the module's only screen; the Source argument is not used to choose
     * between screens.
     */
    @NonNull
    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return NotificationCategoriesPagerFragment_.builder();
    }

    @LayoutRes
    @Override
    public int getGenericViewType(@Nullable BaseViewConfig viewConfig, @NonNull Object object) {
        // The layout id doubles as the view type, so this value must stay equal to the one tested
        // in createGenericViewHolder.
        if (object instanceof Config.BarIcon)
            return R.layout.lp_notification_icon;
        else
            return super.getGenericViewType(viewConfig, object);
    }

    @NonNull
    @Override
    public BaseClickableViewHolder createGenericViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType) {
        if (viewType == R.layout.lp_notification_icon)
            return new NotificationIcon(parent);
        else
            return super.createGenericViewHolder(parent, viewType);
    }

    @Override
    public void bindGenericViewHolder(@NonNull BaseClickableViewHolder holder, @Nullable BaseViewConfig viewConfig, @NonNull Object object) {
        // Super binds first; the unread count set below then overrides the count view.
        super.bindGenericViewHolder(holder, viewConfig, object);
        if (object instanceof Config.BarIcon) {
            // This cast relies on BarIcon objects getting the lp_notification_icon view type,
            // which createGenericViewHolder turns into a NotificationIcon.
            NotificationIcon notificationIcon = (NotificationIcon) holder;
            // The count is read from the cached messages at bind time, so the badge only changes
            // when the icon is rebound.
            long nb = NotificationManager_.getInstance_(notificationIcon.getContext()).countUnreadMessages();
            if (nb > 0) {
                // Counts 1 to 8 are shown as digits and 9 or more as "9+", e.g. 12 shows "9+".
                notificationIcon.count.setText(nb < 9 ? String.valueOf(nb) : "9+");
                notificationIcon.count.setVisibility(View.VISIBLE);
            } else {
                notificationIcon.count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A push notification whose message holds no item of its own opens the notification centre.
     */
    @Nullable
    @Override
    public Object startModule(@NonNull Context context, @NonNull BaseItem moduleItem, @Nullable Action itemAction) {
        Source source = Config.getInstance().getFirstSourceForKey(getKey());
        if (moduleItem instanceof PushNotification && source != null) {
            return getFragmentBuilder(context, source);
        }
        return null;
    }

    @Nullable
    @Override
    public BaseJavascriptInterface getJavascriptInterface(@NonNull WebView webView) {
        return new NotificationJavascriptInterface(webView);
    }

    @NonNull
    @Override
    public String getKey() {
        // NotificationManager.saveMessages looks up the source and posts its update event with
        // this same key.
        return "notification";
    }
}
