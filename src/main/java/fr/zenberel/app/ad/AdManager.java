/*
 * Decides whether an interstitial ad may be shown and where its image comes from. canDisplayAd
 * combines three checks: the configured date window, a non-empty URL, and a minimum gap since the
 * last display. That display time is kept in default shared preferences and written by
 * onAdDisplayed. The image is looked up first as a drawable named FILENAME plus the config
 * version, then as a DownloadManager file under the same name, which downloadImageIfNecessary
 * fetches when neither exists. Every check rereads the config singleton, so results follow config
 * reloads.
 */
package fr.zenberel.app.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.config.AdConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AdManager {
    
    @RootContext
    Context context;

    /**
     * Preference key holding the last display time in epoch milliseconds; absent or 0 means the ad
     * was never shown.
     */
    private static final String AD_KEY = "advertisementKey";
    static final String FILENAME = "/ads/interstitial_";

    public boolean canDisplayAd() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        if (adConfig == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Both bounds are exclusive: a check made exactly at the start or end time counts as
        // outside the period.
        boolean isPeriodValid = adConfig.getStartDate() < now && now < adConfig.getEndDate();

        if (!(isPeriodValid && adConfig.getUrl() != null && !adConfig.getUrl().isEmpty())) {
            return false;
        }
        else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Example: with an interval of 30 and a last display at T, showing is allowed again
            // once now exceeds T + 1,800,000 ms.
            long lastDisplay = prefs.getLong(AD_KEY, 0);
            // With no recorded display, the interval check is skipped.
            if(lastDisplay == 0) {
                return true;
            }
            // minimum display interval is expressed in minutes
            return lastDisplay + adConfig.getMinDisplayInterval() * 60L * 1000L < now;
        }
    }

    public boolean canDisplayInAppAd() {
        return isInAppBehaviorEnabled() && adAvailable();
    }

    public boolean adAvailable() {
        // The ad is available when either a bundled drawable or a downloaded file exists, the
        // drawable being checked first.
        return canDisplayAd() && (isAdResourceAvailable() || isImageInCache());
    }

    public void onAdDisplayed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes to disk in the background, but the new value is visible at once to the
        // next canDisplayAd.
        prefs.edit().putLong(AD_KEY, System.currentTimeMillis()).apply();
    }

    private boolean isInAppBehaviorEnabled() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig != null && adConfig.isBackInAppEnabled();
    }

    public boolean isAdResourceAvailable() {
        // getIdentifier returns 0 when no drawable has that name.
        return getImageResId() != 0;
    }

    private String getFilename() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        if (adConfig == null) {
            // Without a config, the name carries no version suffix.
            return FILENAME;
        }
        return FILENAME + adConfig.getVersion();
    }

    public int getImageResId() {
        // The same versioned name is also used for the downloaded file in getImageFile.
        return context.getResources().getIdentifier(getFilename(), "drawable", context.getPackageName());
    }

    public File getImageFile() {
        return new File(new DownloadManager(context).getFile(getFilename()));
    }

    public boolean isImageInCache() {
        return getImageFile().exists();
    }

    public boolean hasLink() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        return adConfig != null && StringUtils.hasLength(adConfig.getLink());
    }

    public void downloadImageIfNecessary() {
        AdConfig adConfig = Config.getInstance().getAdConfig();
        // Skips the download when the ad may not be shown or an image already exists, so repeated
        // calls do not fetch the image again.
        if (adConfig != null && canDisplayAd() && !isAdResourceAvailable() && !isImageInCache()) {
            DownloadManager downloadManager = new DownloadManager(context);
            downloadManager.startDownloading(adConfig.getUrl(), getFilename());
        }
    }

    @Nullable
    public static String getAdUri(){
        AdConfig config = Config.getInstance().getAdConfig();
        return config == null ? null : config.getLink();
    }
}
