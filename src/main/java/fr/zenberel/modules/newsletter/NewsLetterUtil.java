package fr.zenberel.modules.newsletter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags of the newsletter sign-up prompt, kept in the default preferences (those of
 * SettingsManager, through which the form records a registration).
 */
public class NewsLetterUtil {

    static final String KEY_REGISTERED = "newsletter.registered";
    private static final String KEY_NO_MORE_POPUP = "newsletter.noMorePopup";

    public static boolean stillWantsToSeePopup(Context context) {
        return !getPreferences(context).getBoolean(KEY_NO_MORE_POPUP, false);
    }

    public static boolean hasRegisteredToNewsletter(Context context) {
        return getPreferences(context).getBoolean(KEY_REGISTERED, false);
    }

    public static void userDontWantToSeePopupAnymore(Context context) {
        getPreferences(context).edit().putBoolean(KEY_NO_MORE_POPUP, true).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
