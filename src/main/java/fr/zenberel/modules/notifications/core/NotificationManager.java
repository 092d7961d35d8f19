package fr.zenberel.modules.notifications.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * AndroidAnnotations generates NotificationManager_, and callers get instances through its
 * getInstance_.
 */
@EBean
public class NotificationManager extends AbstractManager {

    /**
     * Holds the deselected ids rather than the selected ones, so a category the server adds later
     * starts out selected.
     */
    private static final String KEY_CATEGORY = "notification.notSelectedCategories";

    @RootContext
    Context context;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    CacheManager cacheManager;

    @Bean
    SettingsManager settingsManager;

    @Bean
    LocationManager locationManager;

    /**
     * Runs on a background thread, and the callback is invoked on that same thread.
     */
    @Background
    public void updateDataAsync(NotificationCallback callback) {
        retrieveCategories();
        retrieveMessages();
        // Counted after retrieveMessages so the total reflects the freshly merged cache.
        long nbMessages = countUnreadMessages();
        if (callback != null) {
            callback.onPushDataUpdated(nbMessages);
        }
    }

    @Nullable
    public NotificationCategory getCategory(long id) {
        List<NotificationCategory> notificationCategories = (List<NotificationCategory>) cacheManager.get(getCategoryCacheKey());
        if (notificationCategories != null) {
            for (NotificationCategory category : notificationCategories) {
                if (category.getId() == id) {
                    return category;
                }
            }
        }

        return null;
    }

    public void retrieveCategories() {
        List<NotificationCategory> notificationCategories = null;
        try {
            // Only RestException is caught here; on that or a null result the cached categories
            // are kept.
            notificationCategories = restClientProxy.getPushCategories();
        } catch (RestException ignore) {
        }
        if (notificationCategories != null) {
            cacheManager.put(getCategoryCacheKey(), notificationCategories);
        }
    }

    public List<NotificationMessage> retrieveMessages() {
        List<NotificationMessage> notificationMessages = null;
        try {
            // Unlike retrieveCategories, any Exception falls back to the cache.
            notificationMessages = restClientProxy.getPushMessages();
        } catch (Exception ignore) {
        }
        List<NotificationMessage> cachedNotificationMessages = (List<NotificationMessage>) cacheManager.get(getMessageCacheKey());
        // Read flags are copied by message id from the cached list; messages not in the cache keep
        // the flag they came with.
        if (notificationMessages != null) {
            if (cachedNotificationMessages != null) {
                // Preserve read status
                for (NotificationMessage message : notificationMessages) {
                    for (NotificationMessage cachedMessage : cachedNotificationMessages) {
                        if (message.getId() == cachedMessage.getId()) {
                            message.setIsRead(cachedMessage.isRead());
                            break;
                        }
                    }
                }
            }

            // Saving only on change avoids a needless SourceUpdateEvent and badge update.
            if (!CollectionUtils.equals(notificationMessages,cachedNotificationMessages)) {
                saveMessages(notificationMessages);
            }
            return notificationMessages;
        }
        // Offline with no cache: an empty list, never null.
        if (cachedNotificationMessages == null) {
            return Collections.emptyList();
        }
        return cachedNotificationMessages;
    }

    @Nullable
    public NotificationMessage retrieveMessage(long id) {
        NotificationMessage notificationMessage = null;
        try {
            // Any failure yields null, and the cache is never touched.
            notificationMessage = restClientProxy.getPushMessage(id);
        } catch (Throwable ignore) {
        }

        return notificationMessage;
    }

    /**
     * DEFAULT_CATEGORY is always at index 0, so the list is never empty.
     */
    public ArrayList<NotificationCategory> loadAllCategories() {
        ArrayList<NotificationCategory> notificationCategories = new ArrayList<>();
        // Add default category
        notificationCategories.add(NotificationCategory.DEFAULT_CATEGORY);
        // Add cached categories
        notificationCategories.addAll(loadCategories());

        return notificationCategories;
    }

    public List<NotificationCategory> loadCategories() {
        List<NotificationCategory> notificationCategories = (List<NotificationCategory>) cacheManager.get(getCategoryCacheKey());
        if (notificationCategories != null) {
            return notificationCategories;
        }

        return Collections.emptyList();
    }

    public List<NotificationMessage> loadMessages() {
        List<NotificationMessage> notificationMessages = (List<NotificationMessage>) cacheManager.get(getMessageCacheKey());
        if (notificationMessages != null) {
            return notificationMessages;
        }

        return Collections.emptyList();
    }

    public List<NotificationMessage> loadMessages(long categoryId) {
        List<NotificationMessage> filteredMessages = new ArrayList<>();
        List<NotificationMessage> notificationMessages = (List<NotificationMessage>) cacheManager.get(getMessageCacheKey());
        if (notificationMessages != null) {
            for (NotificationMessage message : notificationMessages) {
                if (message.getCategory() == categoryId) {
                    filteredMessages.add(message);
                }
            }
        }

        return filteredMessages;
    }

    public long countUnreadMessages() {
        int nb = 0;
        List<NotificationMessage> notificationMessages = (List<NotificationMessage>) cacheManager.get(getMessageCacheKey());
        if (notificationMessages != null) {
            for (NotificationMessage message : notificationMessages) {
                if (!message.isRead()) {
                    nb++;
                }
            }
        }
        return nb;
    }

    /**
     * Saves at most once and only when the message was unread, so no event is posted for an
     * already read id.
     */
    public void markAsRead(long id) {
        List<NotificationMessage> notificationMessages = (List<NotificationMessage>) cacheManager.get(getMessageCacheKey());
        if (notificationMessages != null) {
            for (NotificationMessage message : notificationMessages) {
                if (id == message.getId() && !message.isRead()) {
                    message.setIsRead(true);
                    saveMessages(notificationMessages);
                    break;
                }
            }
        }
    }

    public void markAllMessagesAsRead() {
        List<NotificationMessage> notificationMessages = (List<NotificationMessage>) cacheManager.get(getMessageCacheKey());
        if (notificationMessages != null) {
            boolean save = false;
            for (NotificationMessage message : notificationMessages) {
                if (!message.isRead()) {
                    message.setIsRead(true);
                    save = true;
                }
            }
            if (save) {
                saveMessages(notificationMessages);
            }
        }
    }

    /**
     * Returns the first unread flash message in cache order.
     */
    @Nullable
    public NotificationMessage getMostRecentFlashMessage() {
        List<NotificationMessage> notificationMessages = (List<NotificationMessage>) cacheManager.get(getMessageCacheKey());
        if (notificationMessages != null) {
            for (NotificationMessage message : notificationMessages) {
                if (message.isFlash() && !message.isRead()) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * The complement of the stored ids, e.g. categories [1,2,3] with deselected [2] gives [1,3].
     * Null stored ids are skipped.
     */
    public List<Long> getSelectedCategoriesIds() {
        List<Long> selectedCategoriesIds = new ArrayList<>();
        List<NotificationCategory> notificationCategories = loadCategories();
        List<Long> notSelectedCategoriesIds = getNotSelectedCategoryIds();
        for (NotificationCategory notificationCategory : notificationCategories) {
            boolean selected = true;
            for (Long id : notSelectedCategoriesIds) {
                if (id != null && id.equals(notificationCategory.getId())) {
                    selected = false;
                    break;
                }
            }
            if (selected) {
                selectedCategoriesIds.add(notificationCategory.getId());
            }
        }
        return selectedCategoriesIds;
    }

    /**
     * The reverse mapping, e.g. categories [1,2,3] with selected [3] stores [1,2]. Earlier
     * deselections of categories no longer cached are dropped.
     */
    public void setSelectedCategoriesIds(List<Long> selectedCategoriesIds) {
        List<NotificationCategory> notificationCategories = loadCategories();
        ArrayList<Long> notSelectedCategoriesIds = new ArrayList<>();
        for (NotificationCategory notificationCategory : notificationCategories) {
            if (!selectedCategoriesIds.contains(notificationCategory.getId())) {
                notSelectedCategoriesIds.add(notificationCategory.getId());
            }
        }
        setNotSelectedCategoryIds(notSelectedCategoriesIds);
    }

    @NonNull
    public List<Long> getNotSelectedCategoryIds() {
        // Hawk storage under a fixed key, shared across configurations unlike the cache keys
        // below.
        List<Long> notSelectedCategoryIds = Hawk.get(KEY_CATEGORY);
        if (notSelectedCategoryIds != null) {
            return notSelectedCategoryIds;
        }
        return new ArrayList<>();
    }

    public void setNotSelectedCategoryIds(List<Long> notSelectedCategoryIds) {
        Hawk.put(KEY_CATEGORY, notSelectedCategoryIds);
    }

    /**
     * The cache is written first so event listeners and the badge read the new list.
     */
    private void saveMessages(List<NotificationMessage> notificationMessages) {
        cacheManager.put(getMessageCacheKey(), notificationMessages);
        Source source = Config.getInstance().getFirstSourceForKey("notification");
        if (source != null) {
            EventBus.getDefault().post(new SourceUpdateEvent(source.getId(), "notification"));
        }

        updateBadgeCount();
    }

    private void updateBadgeCount() {
        ShortcutBadger.applyCount(context, (int) countUnreadMessages());
    }

    private static String getCategoryCacheKey() {
        // With a parent app, keys get the config id so each child config keeps its own cache, e.g.
        // id 42 gives "CACHE_KEY_NOTIFICATION_CATEGORIES_42". Locale.US keeps the digits ASCII.
        if (ClientConfig.getInstance().parentAppId != 0) {
            return String.format(Locale.US, "CACHE_KEY_NOTIFICATION_CATEGORIES_%d", Config.getInstance().getId());
        } else {
            return "CACHE_KEY_NOTIFICATION_CATEGORIES";
        }
    }

    private static String getMessageCacheKey() {
        if (ClientConfig.getInstance().parentAppId != 0) {
            return String.format(Locale.US, "CACHE_KEY_NOTIFICATION_MESSAGES_%d", Config.getInstance().getId());
        } else {
            return "CACHE_KEY_NOTIFICATION_MESSAGES";
        }
    }

    public interface NotificationCallback {
        void onPushDataUpdated(long nbUnreadMessages);
    }

}
