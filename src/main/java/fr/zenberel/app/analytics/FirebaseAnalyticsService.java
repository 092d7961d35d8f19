/*
 * Forwards screen and event tracking to Firebase Analytics through IAnalyticsService. After
 * stopService clears the instance, every later call is silently ignored, and nothing on this
 * object can start it again.
 */
package fr.zenberel.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.zenberel.modules.common.analytics.IAnalyticsService;

import java.util.Map;

public class FirebaseAnalyticsService implements IAnalyticsService {

    @Nullable
    private FirebaseAnalytics firebase;

    public FirebaseAnalyticsService(Context context) {
        firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void setCurrentScreen(Activity activity, String screenName) {
        if (firebase != null) {
            firebase.setCurrentScreen(activity, screenName, null);
        }
    }

    @Override
    public void event(@NonNull String eventName, @NonNull Map<String, String> parameters) {
        if (firebase != null) {
            Bundle bundle = new Bundle();
            // Each parameter is put into the Bundle as a string, so Firebase receives no numeric
            // values from this path.
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
            firebase.logEvent(eventName, bundle);
        }
    }

    @Override
    public void stopService() {
        firebase = null;
    }

}
