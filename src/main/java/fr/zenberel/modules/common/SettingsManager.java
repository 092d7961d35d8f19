/*
 * A singleton bean with an injected Context that wraps the default SharedPreferences for units,
 * language, the last checked app version and a generated install id. Unit and language keys come
 * from string resources, and the others are constant strings. initDefaultValues writes unit
 * defaults from ClientConfig only when they are unset, so user choices survive.
 * getSharedPeferences lazily creates the preferences reference under the instance lock.
 */
package fr.zenberel.modules.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.LocaleUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class SettingsManager {
    private static final String LAST_USER_CHECKED_APP_VERSION = "lastUserCheckedAndroidAppVersion";
    private static final String APP_UID = "APP_UID";
    private static final String LOCALE_AUTO = "auto";

    private WeakReference<SharedPreferences> sharedPreferences;

    /**
     * Every method reads prefs through this injected context, so none work before injection.
     */
    @RootContext
    Context context;

    public void initDefaultValues() {
        Resources resources = context.getResources();
        // This depends on array order: index 0 when Celsius is the configured default, index 1
        // otherwise. The array needs at least two entries.
        String[] entries = resources.getStringArray(R.array.preference_temperature_entries_keys);
        if (ClientConfig.getInstance().isDefaultUnitTemperatureCelsius()) {
            initIfNecessary(R.string.preference_temperature_key, entries[0]);
        } else {
            initIfNecessary(R.string.preference_temperature_key, entries[1]);
        }
        entries = resources.getStringArray(R.array.preference_distance_entries_keys);
        if (ClientConfig.getInstance().isDefaultUnitMeasurementMeters()) {
            initIfNecessary(R.string.preference_distance_key, entries[0]);
        } else {
            initIfNecessary(R.string.preference_distance_key, entries[1]);
        }
    }

    /**
     * It returns early when the key exists, so a stored choice is never replaced. apply writes
     * asynchronously.
     */
    private void initIfNecessary(@StringRes int prefKeyResId, String valueIfNotSet) {
        String prefKey = context.getString(prefKeyResId);
        SharedPreferences sharedPreferences = getSharedPeferences();
        if (sharedPreferences.contains(prefKey)) {
            return;
        }
        sharedPreferences
                .edit()
                .putString(prefKey, valueIfNotSet)
                .apply();
    }

    private SharedPreferences getSharedPeferences() {
        // The lock makes concurrent first callers share one reference.
        synchronized (this) {
            if (sharedPreferences == null) {
                sharedPreferences = new WeakReference<>(PreferenceManager.getDefaultSharedPreferences(context));
            }
            return sharedPreferences.get();
        }
    }

    private String getPrefKey(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * The default is a string resource id, resolved on each call.
     */
    private String getStringPref(int preferenceKeyId, int defaultValue) {
        return getSharedPeferences().getString(getPrefKey(preferenceKeyId), context.getString(defaultValue));
    }

    private void setStringPref(@StringRes int preferenceKeyId, String value) {
        getSharedPeferences().edit().putString(getPrefKey(preferenceKeyId), value).apply();
    }

    /**
     * This takes a raw key string, unlike the string prefs, which use resource ids.
     */
    public void setBooleanPref(String preferenceKeyId, boolean value) {
        getSharedPeferences().edit().putBoolean(preferenceKeyId, value).apply();
    }

    private boolean getBooleanPref(String preferenceKeyId, boolean defaultValue) {
        return getSharedPeferences().getBoolean(preferenceKeyId, defaultValue);
    }

    private boolean isPrefExists(String preferenceKeyId) {
        return getSharedPeferences().contains(preferenceKeyId);
    }

    @Nullable
    public Locale getSelectedLocale() {
        String pref = getStringPref(R.string.preference_language_key, R.string.preference_language_default_key);
        // The stored "auto" gives null, meaning no explicit choice. The stored "fr" gives the
        // locale for tag fr.
        if (LOCALE_AUTO.equals(pref)) {
            return null;
        }
        return LocaleUtils.forLanguageTag(pref);
    }

    public void setSelectedLocale(@Nullable Locale locale) {
        // Only the language is saved, so a French Canada locale is stored as "fr" and its country
        // is lost.
        setStringPref(R.string.preference_language_key, locale == null ? LOCALE_AUTO : locale.getLanguage());
    }

    public boolean isDistanceUnitMetric() {
        // This is true only when the stored string equals "metric". Any other value reads as
        // false.
        return "metric".equals(getStringPref(R.string.preference_distance_key, R.string.preference_distance_default_key));
    }

    public void setDistanceUnitMetric(boolean preference) {
        setStringPref(R.string.preference_distance_key, preference ? "metric" : "imperial");
    }

    public boolean isTemperatureUnitMetric() {
        return "celsius".equals(getStringPref(R.string.preference_temperature_key, R.string.preference_temperature_default_key));
    }

    public void setTemperatureUnitMetric(boolean preference) {
        setStringPref(R.string.preference_temperature_key, preference ? "celsius" : "fahrenheit");
    }

    public float getLastUserCheckedAppVersion() {
        // It returns 0 until a version is saved. The setter narrows double to float, so 1.6 is
        // stored as the nearest float.
        return getSharedPeferences().getFloat(LAST_USER_CHECKED_APP_VERSION, 0);
    }

    public void setLastUserCheckedAppVersion(double version) {
        getSharedPeferences()
                .edit()
                .putFloat(LAST_USER_CHECKED_APP_VERSION, (float) version)
                .apply();
    }

    public String getUid() {
        // An id is generated and saved on first use, and later calls return the saved one. It is
        // returned at once, although apply writes it asynchronously.
        String uid = getSharedPeferences().getString(APP_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            getSharedPeferences()
                    .edit()
                    .putString(APP_UID, uid)
                    .apply();

        }
        return uid;
    }

    public void clear() {
        // This removes every key, including the uid and the unit defaults. The next getUid makes a
        // new id, and the unit defaults return only after initDefaultValues runs again.
        getSharedPeferences().edit().clear().apply();
    }
}
