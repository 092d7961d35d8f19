package fr.zenberel.modules.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.LumiApp;

/**
 * Writes to the application's default SharedPreferences, where
 * PreferenceManager.getDefaultSharedPreferences reads them back.
 */
public class PreferenceUtils {

    public static void putBoolean(@NonNull String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putInt(@NonNull String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(LumiApp.getInstance());
    }
}
