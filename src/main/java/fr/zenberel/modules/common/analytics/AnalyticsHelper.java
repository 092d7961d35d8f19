package fr.zenberel.modules.common.analytics;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends screens and events to every registered analytics service.
 */
public class AnalyticsHelper {

    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    private final List<IAnalyticsService> services = new CopyOnWriteArrayList<>();

    private AnalyticsHelper() {
    }

    @NonNull
    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public void addService(@NonNull IAnalyticsService service) {
        services.add(service);
    }

    /**
     * Screens without an analytics name are not tracked.
     */
    public void setCurrentScreen(@Nullable Activity activity, @Nullable String screenName) {
        if (activity != null && StringUtils.hasLength(screenName)) {
            for (IAnalyticsService service : services) {
                service.setCurrentScreen(activity, screenName);
            }
        }
    }

    public void event(@NonNull String eventName, @NonNull Map<String, String> parameters) {
        for (IAnalyticsService service : services) {
            service.event(eventName, parameters);
        }
    }

    public void stopService() {
        for (IAnalyticsService service : services) {
            service.stopService();
        }
    }
}
