package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helpers for the URLs of images served by the CMS.
 */
public class ServerUtils {

    private static final String DPI_PARAMETER = "dpi";

    /**
     * Asks the server for the icon variant that fits the screen density, by adding the density
     * bucket as a "dpi" query parameter, e.g. "https://host/icon.png?dpi=xxhdpi". Null or empty
     * urls are returned as they are.
     */
    @Nullable
    public static String getIconUrlDependingOnScreenDPI(@NonNull Context context, @Nullable String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter(DPI_PARAMETER, getDensityName(context.getResources().getDisplayMetrics().densityDpi))
                .build()
                .toString();
    }

    @NonNull
    private static String getDensityName(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
