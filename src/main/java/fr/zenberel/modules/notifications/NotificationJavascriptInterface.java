package fr.zenberel.modules.notifications;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJavascriptInterface extends BaseJavascriptInterface {

    private final NotificationManager notificationManager;
    private final SettingsManager settingsManager;

    NotificationJavascriptInterface(@NonNull WebView webView) {
        super(webView);
        notificationManager = NotificationManager_.getInstance_(webView.getContext());
        settingsManager = SettingsManager_.getInstance_(webView.getContext());
    }

    @JavascriptInterface
    public String getInfo() {
        // If a put fails, the fields added so far are still returned, so the result is never null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiUrl", ClientConfig.getInstance().rootUrl);
            jsonObject.put("guid", settingsManager.getUid());
            jsonObject.put("applicationId", ClientConfig.getInstance().appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns a JSON array of {id, title, picture, selected} objects built from cached categories
     * only, or "[]" when none are cached.
     */
    @JavascriptInterface
    public String getNotificationCategories() {
        List<Long> selectedCategoriesIds = notificationManager.getSelectedCategoriesIds();
        List<NotificationCategory> notificationCategories = notificationManager.loadCategories();
        JSONArray jsonArray = new JSONArray();
        if (notificationCategories != null) {
            for (NotificationCategory category : notificationCategories) {
                // A category that fails to serialize is skipped and the others are still returned.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", category.getId());
                    jsonObject.put("title", category.getName());
                    jsonObject.put("picture", category.getPictureUrl());
                    jsonObject.put("selected", selectedCategoriesIds.contains(category.getId()));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    @JavascriptInterface
    public void setNotificationCategories(String json) {
        try {
            List<Long> selectedCategoriesIds = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = jsonArray.length(); i > 0; i--)
                selectedCategoriesIds.add(jsonArray.getLong(i - 1));
            // Reached only after every entry parsed, so malformed input leaves the stored
            // selection unchanged. Cached categories missing from the list become deselected.
            notificationManager.setSelectedCategoriesIds(selectedCategoriesIds);
        } catch (Throwable throwable) {
            Logger.warn("", throwable);
        }

    }

}
