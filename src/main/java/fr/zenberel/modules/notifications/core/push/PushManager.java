/*
 * Manages the Firebase messaging token and its registration with the server. register asks
 * Firebase for the token, and setRegistrationId stores it in the "GCMPreference"
 * SharedPreferences. A new token is sent at once. An unchanged one is resent only if the last
 * successful send is older than three days. forceSendRegistration registers the token with the
 * user uid, language and selected notification categories, plus the selected apps when a parent
 * app id is set. It records the send time, or 0 on a RestException. getMainDashboard sends the
 * uid, the stored token and the config id to fetch the user's dashboard.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.model.Register;
import fr.zenberel.modules.notifications.core.model.RegisterApps;
import fr.zenberel.modules.notifications.core.model.UserInformation;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PushManager extends AbstractManager {
    private static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Time in milliseconds of the last successful registration. 0 means nothing succeeded, so the
     * next check resends.
     */
    private static final String PROPERTY_SEND_DATE = "PREFERENCE_SEND_DATE";
    private static final String PREF_NAME = "GCMPreference";
    @RootContext
    Context context;
    @Bean
    RestClientProxy restClientProxy;
    @Bean
    SettingsManager settingsManager;
    @Bean
    CacheManager cacheManager;

    /**
     * Runs asynchronously. A failed task leaves the stored token as it was, and a successful one
     * goes through setRegistrationId.
     */
    public void register() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    setRegistrationId(token);
                });
    }

    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    public void getMainDashboard(CacheManager.CacheCallback<MobileUser> callback) {
        // Uses no cache key and NO_CACHE, so each call reaches the server. The callback receives
        // the result or the error.
        cacheManager.execute(null, CacheStrategy.NO_CACHE, new CacheManager.AsyncExecutor<MobileUser>() {
            @Override
            public MobileUser execute() throws Exception {
                return restClientProxy.getMainDashboard(new UserInformation(settingsManager.getUid(), getRegistrationId(), Config.getInstance().getId()));
            }
        }, callback);
    }

    private SharedPreferences getGCMPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    public String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences();
        // Returns the empty string, not null, when no token has been stored.
        return prefs.getString(PROPERTY_REG_ID, "");
    }

    void setRegistrationId(@Nullable String registrationId) {
        final SharedPreferences prefs = getGCMPreferences();
        // Defaults to null so the first non-empty token always counts as new. Null or empty tokens
        // are ignored entirely.
        String pushId = prefs.getString(PROPERTY_REG_ID, null);
        if (StringUtils.hasLength(registrationId)) {
            if (!registrationId.equals(pushId)) {
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PROPERTY_REG_ID, registrationId);
                editor.apply();
                forceSendRegistration(registrationId);
            } else {
                sendRegistrationIfNecessary();
            }
        }
    }

    private void sendRegistrationIfNecessary() {
        final SharedPreferences prefs = getGCMPreferences();
        long prefSendDate = prefs.getLong(PROPERTY_SEND_DATE, 0);
        // Resend the registration at most every 3 days
        if (System.currentTimeMillis() - prefSendDate > 259200000L) {
            forceSendRegistration(getRegistrationId());
        }
    }

    @Background
    public void forceSendRegistration(@Nullable String registrationId) {
        if (StringUtils.hasLength(registrationId)) {
            Logger.info("Registration Id : " + registrationId);
            final SharedPreferences prefs = getGCMPreferences();
            final SharedPreferences.Editor editor = prefs.edit();

            try {
                List<Long> ids = NotificationManager_.getInstance_(context).getSelectedCategoriesIds();
                // The boolean is true when at least one category is selected, and the id list is
                // sent as is.
                restClientProxy.register(new Register("ANDROID", registrationId, settingsManager.getUid(), LanguageHelper.getLanguageISO2Value(), ids.size() > 0, ids));
                // A parent app id of 0 skips the app registration.
                if (ClientConfig.getInstance().parentAppId != 0) {
                    restClientProxy.registerApps(new RegisterApps(settingsManager.getUid(), ConfigLoaderManager.getSelectedAppIds()));
                }
                editor.putLong(PROPERTY_SEND_DATE, System.currentTimeMillis());
            } catch (RestException e) {
                Logger.info("Unable to register to push", e);
                // Resetting to 0 makes the next sendRegistrationIfNecessary call resend whatever
                // time it runs.
                editor.putLong(PROPERTY_SEND_DATE, 0);
            }
            // One apply writes whichever send date the branches set.
            editor.apply();
        }
    }
}
