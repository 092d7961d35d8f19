package fr.zenberel.modules.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceUtils {

    public static boolean isAndroidVersionAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * The phone number of the device's SIM, or null when it is unknown or the app may not read it.
     */
    @Nullable
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getUserPhone(@NonNull Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        try {
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            Logger.info("Phone number not readable", e);
            return null;
        }
    }
}
