/*
 * Runs the launch screen: once views are bound it may start a mock-location service in kiosk mode,
 * then loads the stored configuration off the UI thread and checks for a newer one. Depending on
 * elapsed time, it either loads the new configuration while blocking the exit, or schedules the ad
 * so the screen lasts at least the minimum duration from startTime. The ad is drawn as the window
 * background and ends by timer, close button or returning from its link. launchMainActivity then
 * chains optional tutorial, survey and app-switch screens, each returning through onActivityResult
 * to openMainActivity.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.modules.appswitch.core.AppSwitchManager_;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.config.AdConfig;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.DashboardAppendActivity;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.location.MockLocationService;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PreferenceUtils;
import fr.zenberel.modules.notifications.core.push.GeofenceManager;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(resName = "activity_splashscreen")
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashscreenActivity extends Activity {

    /**
     * Request code shared by the tutorial, survey and app-switch screens; onActivityResult opens
     * the main activity when any of them returns, whatever the result.
     */
    private static final int NEXT_STEP_CODE = 2569;
    /**
     * Request code for the first-launch dashboard customization screen, whose result also decides
     * whether the done flag is stored.
     */
    private static final int DASHBOARD_APPEND_ACTIVITY_CODE = 2570;

    /**
     * Lower bound on time on screen, counted from startTime; displayAdDelayed subtracts the
     * elapsed time from it.
     */
    private static final int SPLASH_SCREEN_MIN_DURATION = 2000; // 2 seconds
    /**
     * Time budget for waiting on a newly available configuration; shouldLoadAndWaitForNewConfig
     * compares the elapsed time against it.
     */
    private static final int SPLASH_SCREEN_MAX_DURATION = 7000; // 7 seconds

    /**
     * Default shared preferences key read by isFirstCustomizationDone; missing means false.
     */
    private static final String FIRST_CUSTOMIZATION_DONE_KEY = "zenberelFirstCustomizationDoneKey";

    @ViewById
    protected View progressBar;

    @ViewById(resName = "clickable_area")
    ViewGroup clickableArea;

    @ViewById(resName = "close_button")
    ImageView closeButton;

    /**
     * Item to open in the main activity; when absent, openMainActivity may build one from the
     * launch intent's data URI.
     */
    @Extra
    BaseItem baseItem = null;

    @Extra
    Integer appId = null;

    /**
     * Set when loadCurrentConfiguration begins; every minimum and maximum duration is measured
     * from it.
     */
    private long startTime;

    /**
     * Set on a tap on an ad that has a link; it stops the ad timers from launching and lets
     * onResume continue the flow after the browser returns.
     */
    private boolean adClicked;
    /**
     * Set by the close button; displayAd and the ad timer then go straight to launchMainActivity.
     */
    private boolean closed;
    /**
     * Lets launchMainActivity run its flow once even if the timer, close button and onResume all
     * call it.
     */
    private boolean mainActivityLaunched;
    private boolean newDataLoadingInProgress;
    /**
     * Set once the customization screen returns, so openMainActivity does not offer it again in
     * this run even if it was declined.
     */
    private boolean customizationAnswered;
    /**
     * Holds the single pending delayedDisplayAd callback, so rescheduling replaces it instead of
     * adding a second one.
     */
    private Handler delayedDisplayAdHandler;

    private ConfigLoaderManager configLoaderManager;

    @Bean
    LocationManager locationManager;

    @Bean
    PushManager pushManager;

    @Bean
    GeofenceManager geofenceManager;

    @Bean
    SettingsManager settingsManager;

    @Bean
    AdManager adManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Hides the status and navigation bars and lays content out behind them for a full-screen
        // splash.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        // Created here because it needs the activity; it must exist before
        // loadCurrentConfiguration uses it.
        configLoaderManager = new ConfigLoaderManager(this);
        delayedDisplayAdHandler = new Handler();

        ClientConfig clientConfig = ClientConfig.getInstance();

        // In kiosk mode a failed kiosk configuration load returns here, so no configuration load
        // or transition starts.
        if (clientConfig.kiosk) {
            KioskConfigurationManager kioskConfigurationManager = KioskConfigurationManager.getInstance();
            if (!kioskConfigurationManager.loadKioskConfiguration(this)) {
                return;
            }

            KioskConfigurationManager.KioskConfiguration.Location location = kioskConfigurationManager.getConfiguration().getLocation();
            // A location at exactly 0.0, 0.0 counts as unset, so the mock-location service starts
            // only for a nonzero coordinate.
            if (location != null && (location.getLatitude() != 0.0 || location.getLongitude() != 0.0)) {
                Intent startIntent = new Intent(this, MockLocationService.class);
                startIntent.setAction("start");
                startIntent.putExtra("EXTRA_PAUSE_LATITUDE", location.getLatitude());
                startIntent.putExtra("EXTRA_SEND_LONGITUDE", location.getLongitude());
                startService(startIntent);
            }
        }

        loadCurrentConfiguration();
    }

    @Background
    void loadCurrentConfiguration() {
        // Recorded before loading, so the loading time counts toward the minimum splash duration.
        startTime = System.currentTimeMillis();

        configLoaderManager.initializeConfiguration(new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                // Runs once the stored configuration is available: registers push, syncs geofence
                // zones, prefetches the ad image, then checks for an update; nothing here launches
                // the next screen itself.
                pushManager.register();
                geofenceManager.sendCurrentZonesIfNecessary();
                if (Config.getInstance().getAppConfig() != null && Config.getInstance().getAppConfig().isGeoPushSupport()) {
                    geofenceManager.updateZones();
                }

                adManager.downloadImageIfNecessary();

                downloadNewConfiguration();
            }

            @Override
            public void onConfigurationError() {
                // finish has to run on the UI thread; without a configuration the activity closes
                // without reaching the main activity.
                runOnUiThread(SplashscreenActivity.this::finish);
            }
        });
    }

    private void downloadNewConfiguration() {
        configLoaderManager.checkConfigurationUpdate(Config.getInstance().getId(), new ConfigLoaderManager.OnConfigurationUpdate() {
            @Override
            public void onNewConfigurationAvailable() {
                // A newer configuration is loaded only while there is still time budget; otherwise
                // the current one is kept and the ad is scheduled.
                if (shouldLoadAndWaitForNewConfig()) {
                    loadNewData();
                } else {
                    displayAdDelayed(SPLASH_SCREEN_MIN_DURATION);
                }
            }

            @Override
            public void onConfigurationUpdateError() {
                // if no update, we display splash screen for min Splash screen duration
                displayAdDelayed(SPLASH_SCREEN_MIN_DURATION);
            }

            @Override
            public void onConfigurationUpToDate() {
                displayAdDelayed(SPLASH_SCREEN_MIN_DURATION);
            }
        });
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void displayAdDelayed(long delay) {
        // Removing first makes a second call reschedule rather than queue the ad twice.
        delayedDisplayAdHandler.removeCallbacks(delayedDisplayAd);
        // Waits only the remainder: with delay 2000 and 500 ms elapsed it posts after 1500 ms; at
        // 3000 ms elapsed the max clamps it to 0.
        delayedDisplayAdHandler.postDelayed(delayedDisplayAd, Math.max(delay - (System.currentTimeMillis() - startTime), 0));
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void displayAd() {
        // A close, an ad click or an ad that may not be shown all skip straight to the exit flow.
        if (closed || adClicked || !adManager.canDisplayAd()) {
            launchMainActivity();
            return;
        }

        // A bundled drawable takes priority over a downloaded image.
        if (adManager.isAdResourceAvailable()) {
            showAd(ResourcesCompat.getDrawable(getResources(), adManager.getImageResId(), getTheme()));
            adManager.onAdDisplayed();

            return;
        }

        if (adManager.isImageInCache()) {
            // Loads asynchronously into showTarget, which shows the ad or launches on failure;
            // onAdDisplayed is recorded before the bitmap arrives.
            Picasso.get().load(adManager.getImageFile()).into(showTarget);
            adManager.onAdDisplayed();

            return;
        }

        // Neither a bundled nor a cached image is available, so the splash ends without an ad.
        launchMainActivity();
    }

    public boolean isFirstCustomizationDone() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(FIRST_CUSTOMIZATION_DONE_KEY, false);
    }

    private boolean shouldLoadAndWaitForNewConfig() {
        // After a close or ad click the user is already leaving, so new data is not waited for.
        if (closed || adClicked) {
            return false;
        }

        // Example: at 3000 ms elapsed, 7000 minus 3000 leaves 4000 ms, so the load is waited for.
        long elapsedTime = System.currentTimeMillis() - startTime;
        long timeToWaitForDataLoaded = Math.max(SPLASH_SCREEN_MAX_DURATION - elapsedTime, 0);
        if (timeToWaitForDataLoaded > 0) {
            // if there is a max time to wait for loading data, then we wait !
            return true;
        }

        // Past the 7000 ms budget, waiting still applies if an ad is available and 7000 plus its
        // displaying time has not passed; a 3000 ms ad at 8000 ms elapsed leaves 2000 ms.
        AdConfig adConfig = Config.getInstance().getAdConfig();
        timeToWaitForDataLoaded = Math.max(SPLASH_SCREEN_MAX_DURATION + (adConfig == null ? 0 : adConfig.getDisplayingTime()) - elapsedTime, 0);
        return adManager.adAvailable() && timeToWaitForDataLoaded > 0;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void loadNewData() {
        // Blocks launchMainActivity until the load ends.
        newDataLoadingInProgress = true;

        // Both outcomes clear the blocking flag before scheduling the ad, so launchMainActivity
        // can proceed afterwards; because the delay counts from startTime, it is clamped to 0 if
        // the minimum has already passed.
        configLoaderManager.loadConfigurationIfAvailable(Config.getInstance().getId(), new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                adManager.downloadImageIfNecessary();

                newDataLoadingInProgress = false;
                displayAdDelayed(SPLASH_SCREEN_MIN_DURATION);
            }

            @Override
            public void onConfigurationError() {
                newDataLoadingInProgress = false;
                displayAdDelayed(SPLASH_SCREEN_MIN_DURATION);
            }
        });
    }

    /**
     * Wraps a Picasso bitmap so both image sources share one display path.
     */
    private void showAd(Bitmap bitmap) {
        showAd(new BitmapDrawable(getResources(), bitmap));
    }

    private void showAd(Drawable bitmapDrawable) {

        // The ad is shown as the window background behind the layout, not inside an image view.
        getWindow().setBackgroundDrawable(bitmapDrawable);

        clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an ad without a link are ignored; with a link, adClicked keeps the timer
                // from launching while the browser is open.
                if (adManager.hasLink()) {
                    adClicked = true;

                    openAdLink();
                }
            }
        });

        // Without an ad config no auto-dismiss timer is posted, leaving the close button or a
        // click as the ways forward.
        AdConfig adConfig = Config.getInstance().getAdConfig();
        if (adConfig != null) {
            // A new Handler rather than delayedDisplayAdHandler, so rescheduling the ad display
            // never cancels this timer.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!closed && !adClicked) {
                        launchMainActivity();
                    }
                }
            }, adConfig.getDisplayingTime());
        }

        // Swaps the loading indicator for the close button once the ad is up.
        closeButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * One shared instance, so removeCallbacks in displayAdDelayed matches the pending post.
     */
    private final Runnable delayedDisplayAd = new Runnable() {
        @Override
        public void run() {
            displayAd();
        }
    };

    /**
     * Kept in a field so the same target outlives the asynchronous Picasso load that calls it
     * back.
     */
    private final Target showTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            Logger.debug("onBitmapLoaded");
            showAd(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Logger.debug("onBitmapFailed");
            // A failed image load ends the splash without an ad.
            launchMainActivity();
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };

    @Click(resName = "close_button")
    void onCloseButtonClick() {
        // Set first so any pending ad display and the ad timer skip to launching.
        closed = true;
        launchMainActivity();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void openAdLink() {
        IntentUtils.launchWebBrowser(this, AdManager.getAdUri());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void launchMainActivity() {
        // do not launch main activity if loading data is in progress
        // this is the case when splash does not stop during loading
        if (newDataLoadingInProgress) {
            return;
        }

        // do not launch twice
        if (mainActivityLaunched) {
            return;
        }
        // Marked before any branch, so later calls return early even if the next screen fails to
        // start.
        mainActivityLaunched = true;

        Config config = Config.getInstance();

        Config.SplashScreen splashScreenConfig = config.getSplashScreen();
        ClientConfig clientConfig = ClientConfig.getInstance();

        // No splash config, or kiosk mode, skips the tutorial, surveys and app switch.
        if (splashScreenConfig == null || clientConfig.kiosk) {
            openMainActivity();
            return;
        }

        // The tutorial goes first, only if it has screens for the current language and was never
        // seen; its return leads through onActivityResult to openMainActivity, not on to surveys.
        if (TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value()) && TutorialManager.tutorialNeverSeen()) {
            try {
                startActivityForResult(new Intent(this, TutorialActivity.class), NEXT_STEP_CODE);
            } catch (ActivityNotFoundException exception) {
                openMainActivity();
            }
            return;
        }

        List<Config.Survey> surveyList = splashScreenConfig.surveys;
        if (surveyList != null) {
            ArrayList<Integer> surveyIdList = new ArrayList<>();
            ArrayList<String> surveyTypeList = new ArrayList<>();

            // Keeps surveys not ignored at startup whose window strictly contains now; a time
            // exactly at startDate or endDate is excluded.
            long time = System.currentTimeMillis();
            for (Config.Survey survey : surveyList) {
                if (!SurveyManager.isIgnoredAtStartup(survey.id)) {
                    if (survey.startDate < time && time < survey.endDate) {
                        surveyIdList.add(survey.id);
                        surveyTypeList.add(survey.type);
                    }
                }
            }
            if (surveyIdList.size() > 0) {
                try {
                    // Looks up the survey screen class by name; if it cannot be loaded, the main
                    // activity opens directly.
                    Class.forName("fr.zenberel.modules.survey.ui.SurveyActivity_");
                } catch (Exception e) {
                    Logger.warn("No survey module");
                    openMainActivity();
                    return;
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getApplicationContext(), "fr.zenberel.modules.survey.ui.SurveyActivity_"));
                // Ids and types are parallel lists: the same index in each describes the same
                // survey.
                intent.putIntegerArrayListExtra("ids", surveyIdList);
                intent.putStringArrayListExtra("types", surveyTypeList);
                try {
                    startActivityForResult(intent, NEXT_STEP_CODE);
                } catch (ActivityNotFoundException exception) {
                    openMainActivity();
                }
                return;
            }
        }

        // App switch is offered only for a configured appswitch source with no apps selected yet.
        Source source = config.getFirstSourceForKey("appswitch");
        if (source != null) {
            AppSwitchManager_ appSwitchManager = AppSwitchManager_.getInstance_(this);
            appSwitchManager.setSourceId(source.getId());
            if (appSwitchManager.getSelectedApps().size() <= 0) {
                startActivityForResult(AppSwitchActivity_.intent(this).sourceId(source.getId()).get(), NEXT_STEP_CODE);
                return;
            }
        }

        openMainActivity();
    }

    private void openMainActivity() {
        // Each configured module factory is initialized before the customization screen or the
        // main activity starts.
        for (BaseModuleFactory moduleFactory : Config.getInstance().getFactories()) {
            moduleFactory.initialize(this);
        }


        // A deep link supplies the item when none came as an extra.
        if (baseItem == null && getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                baseItem = new Network(null, uri.toString(), false);
            }
        }

        DashboardConfiguration dashboardConfiguration = Config.getInstance().getDefaultDashboard();
        // Customization is offered only on first launch. Main opens from onActivityResult once it
        // returns.
        if (dashboardConfiguration != null && dashboardConfiguration.customizableOnFirstLaunch && !isFirstCustomizationDone() && !customizationAnswered) {
            Intent dashboardAppendActivityIntent = new Intent(SplashscreenActivity.this, DashboardAppendActivity.class);
            dashboardAppendActivityIntent.putExtra("dashboardMode", 4);
            dashboardAppendActivityIntent.putExtra("dashboardId", dashboardConfiguration.id);
            startActivityForResult(dashboardAppendActivityIntent, DASHBOARD_APPEND_ACTIVITY_CODE);
        } else {
            // The last used app id is stored only for a nonzero parentAppId with both an item and
            // an app id present.
            if (ClientConfig.getInstance().parentAppId != 0 && baseItem != null && appId != null) {
                ConfigLoaderManager.setLastUseAppId(appId);
            }
            MainActivity_.intent(SplashscreenActivity.this).baseItem(baseItem).appId(appId != null ? appId.intValue() : null).start();
            // Finishing removes the splash from the back stack.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the ad's link resumes here and continues the flow that adClicked kept the
        // ad timer from starting.
        if (adClicked) {
            launchMainActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NEXT_STEP_CODE) {
            openMainActivity();
        } else if (requestCode == DASHBOARD_APPEND_ACTIVITY_CODE) {
            // Only RESULT_OK stores the done flag; customizationAnswered alone stops
            // openMainActivity from offering the screen again in this run.
            if (resultCode == Activity.RESULT_OK) {
                PreferenceUtils.putBoolean(FIRST_CUSTOMIZATION_DONE_KEY, true);
            }
            customizationAnswered = true;
            openMainActivity();
        }
    }
}
