package fr.zenberel.modules.notifications.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Banner laid over the home screen with the most recent unread flash message. Closing or opening
 * it marks the message as read, and the next unread flash message, if any, takes its place. The
 * messages are refreshed from the server each time the view is created.
 */
@EFragment(R.layout.lp_notification_home_fragment)
public class NotificationHomeFragment extends Fragment implements NotificationManager.NotificationCallback {

    @Bean
    NotificationManager notificationManager;

    @ViewById
    View flash;

    @ViewById
    TextView message;

    @ViewById
    TextView date;

    @Nullable
    private NotificationMessage flashMessage;

    @AfterViews
    void afterViews() {
        showFlashMessage();
        notificationManager.updateDataAsync(this);
    }

    /**
     * Called on the background thread of updateDataAsync.
     */
    @Override
    public void onPushDataUpdated(long nbUnreadMessages) {
        showFlashMessage();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showFlashMessage() {
        flashMessage = notificationManager.getMostRecentFlashMessage();
        if (flashMessage == null) {
            flash.setVisibility(View.GONE);
            return;
        }
        message.setText(flashMessage.getMessage());
        if (flashMessage.getSentDate() != null) {
            date.setText(DateUtils.formatShortDate(flashMessage.getSentDate()) + " " + DateUtils.formatShortTime(flashMessage.getSentDate()));
            date.setVisibility(View.VISIBLE);
        } else {
            date.setVisibility(View.GONE);
        }
        flash.setVisibility(View.VISIBLE);
    }

    @Click(R.id.close)
    void closeFlashMessage() {
        if (flashMessage != null) {
            notificationManager.markAsRead(flashMessage.getId());
        }
        showFlashMessage();
    }

    @Click(R.id.flash)
    void openFlashMessage() {
        NotificationMessage opened = flashMessage;
        closeFlashMessage();
        if (opened != null) {
            BaseItem data = opened.getData();
            if (data != null && getActivity() != null) {
                Config.showUi(getActivity(), Config.getInstance().getDataModelUi(getActivity(), data, null), null);
            }
        }
    }
}
