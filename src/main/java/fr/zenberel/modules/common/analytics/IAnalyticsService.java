package fr.zenberel.modules.common.analytics;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * An analytics back end that AnalyticsHelper forwards screens and events to.
 */
public interface IAnalyticsService {

    void setCurrentScreen(Activity activity, String screenName);

    void event(@NonNull String eventName, @NonNull Map<String, String> parameters);

    void stopService();
}
