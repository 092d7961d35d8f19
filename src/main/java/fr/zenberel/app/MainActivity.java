/*
 * Hosts the app's main screen: a fragment container under a toolbar, an optional bottom icon bar,
 * and an optional sliding drawer menu, all built from the loaded Config. afterViews sends the user
 * to the splash screen until Config is initialized; otherwise it builds the bottom bar once,
 * handles any push item passed as an extra, installs the home and menu fragments, and may show
 * version and newsletter prompts. Navigation goes through startModule, which can clear the back
 * stack and keeps the selected bottom icon in step. The back stack listener, ad flags, EventBus
 * events and a reloaded configuration each refresh or rebuild this shared state.
 */
package fr.zenberel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.MapsInitializer;

import de.greenrobot.event.EventBus;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.modules.appswitch.ui.AppSwitchFragment;
import fr.zenberel.modules.appswitch.ui.AppSwitchLoadingFragment;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.MenuDisplayType;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.PushNotification;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment_;
import fr.zenberel.modules.newsletter.NewsLetterUtil;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.lp_app_main)
public class MainActivity extends AbstractActivity implements NavigationListener, ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon>, ConfigLoaderManager.OnConfigurationLoaded {
    /**
     * Tag of the home fragment in the container; initFragments adds it only when this tag is not
     * found, and onConfigurationLoaded removes it before recreating.
     */
    private static final String START_MODULE = "START_MODULE";
    /**
     * Request code for AdActivity; onActivityResult matches it to learn that the user came back
     * from an ad.
     */
    private static final int AD_CODE = 543;

    @ViewById
    ViewGroup bottomBar;
    @ViewById
    DrawerLayout drawerLayout;

    @Nullable
    SlidingMenuFragment slidingMenuFragment;

    @Extra
    BaseItem baseItem;

    @Extra
    Integer appId = null;

    @Bean
    NotificationManager notificationManager;
    @Bean
    AdManager adManager;
    @Bean
    SettingsManager settingsManager;

    /**
     * The three ad flags below work together in onResume and onActivityResult so that no ad is
     * shown on the first resume or straight after returning from an ad.
     */
    private boolean isFirstLaunch = true;
    private boolean isBackFromAd = false;
    private boolean adDisplayed = false;

    private Toolbar toolbar;

    /**
     * Holds the bottom bar icon views and which source is selected; emptiness and containsSource
     * drive the bar's visibility.
     */
    private final ModuleIconBinder bottomBarIcons = new ModuleIconBinder();

    @AfterViews
    void afterViews() {
        // Without a loaded configuration nothing below can be built, so the splash screen is
        // started with the same push item and app id, and this activity finishes.
        if (!Config.getInstance().isInitialized()) {
            SplashscreenActivity_.intent(this).baseItem(baseItem).appId(appId).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
            finish();
            return;
        }
        // A null toolbar marks the first pass, so the bar, push handling and fragments are set up
        // once per activity instance.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            Config.Bar bottomBar = Config.getInstance().getBottomBar();
            if (!bottomBar.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(this);
                for (int i = 0; i < bottomBar.getIconNumber(); i++) {
                    Config.BarIcon icon = bottomBar.getIcon(i);
                    // Icons without an image URL are skipped; a null or empty title picks the
                    // holder layout that has no text.
                    if (icon != null && StringUtils.hasLength(icon.icon.getUrl())) {
                        String title = (icon.title == null) ? null : icon.title.get();

                        ViewGroup view;
                        if (StringUtils.hasLength(title)) {
                            view = (ViewGroup) inflater.inflate(R.layout.lp_app_bottom_navbar_icon_holder_with_text, this.bottomBar, false);
                            ((TextView) view.findViewById(R.id.name)).setText(title);
                        } else {
                            view = (ViewGroup) inflater.inflate(R.layout.lp_app_bottom_navbar_icon_holder_without_text, this.bottomBar, false);
                        }
                        this.bottomBar.addView(view);
                        // The icon view goes in at index 0, ahead of the holder's own children
                        // such as the title text.
                        view.addView(bottomBarIcons.getView(view, icon, this), 0);
                    }
                }
            }

            refreshBottomBarVisibility();

            managePushData(baseItem);

            // Clears the extra so a later read of this intent, as after recreate(), no longer
            // carries the push item.
            getIntent().removeExtra("baseItem");
            initFragments();

            if (ClientConfig.getInstance().isCustomerTypeMountain()) {
                checkVersion();
            }

            new NewsletterManager().init();
        }
    }

    @Override
    public void onItemClick(int position, Config.BarIcon barIcon) {
        // Bar taps always clear the back stack before opening the tapped source.
        startModule(barIcon.getSource(), true);
    }

    private void displayAdIfAvailable() {
        if (adManager.canDisplayInAppAd()) {
            adDisplayed = true;
            Intent intent = AdActivity_.intent(this).get();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, AD_CODE);
            adManager.onAdDisplayed();
        }
    }

    /**
     * Leaves early when either version is zero or the local one fails to parse. Example: server
     * 2.0, local 1.6, stored 0 shows the update dialog; stored 1.8 is below 2.0, so it is reset to
     * 0 and the recursive call shows the dialog; stored 2.0 means the user declined this version,
     * so nothing is shown.
     */
    private void checkVersion() {
        float serverVersion = Config.getInstance().getLastVersion();
        if (serverVersion == 0) {
            return;
        }
        float versionLocal;
        try {
            String versionName = "1.6";
            versionLocal = Float.parseFloat(versionName);
            if (versionLocal == 0) {
                return;
            }
        } catch (NumberFormatException ignore) {
            return;
        }
        float lastCheckedVersion = settingsManager.getLastUserCheckedAppVersion();
        if (lastCheckedVersion == 0) {
            checkNumberVersion(versionLocal, serverVersion);
        } else if (lastCheckedVersion < serverVersion) {
            settingsManager.setLastUserCheckedAppVersion(0);
            checkVersion();
        }
    }

    private void checkNumberVersion(float versionLocal, float serverVersion) {
        if (versionLocal < serverVersion) {
            new AlertDialog.Builder(this).setTitle(R.string.rest_errorObsoleteVersion)
                    .setMessage(R.string.udpate_message)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> IntentUtils.launchPlayStore(this, getPackageName())
                    ).setNeutralButton(android.R.string.no, null
                    ).setNegativeButton(R.string.do_not_ask_again, (dialog, which) -> settingsManager.setLastUserCheckedAppVersion(serverVersion)
            ).create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failure to initialize Google Maps is ignored so the activity still opens.
        try { // setup Gmaps
            MapsInitializer.initialize(this);
        } catch (Throwable e) {
            // Do nothing
        }
        // Each back stack change rechecks whether the bottom bar should show.
        getSupportFragmentManager().addOnBackStackChangedListener(this::refreshBottomBarVisibility);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume and the resume right after an ad never start an ad. onActivityResult
        // runs before onResume and sets both isBackFromAd and adDisplayed, so that resume also
        // keeps isBackFromAd true; it is cleared on the next resume that follows no ad.
        if (!isFirstLaunch && !isBackFromAd) {
            displayAdIfAvailable();
        }

        isFirstLaunch = false;
        if (!adDisplayed) {
            isBackFromAd = false;
        }
        adDisplayed = false;

        // Pas sur que ce soit utile maintenant
        if (clearFragmentStack) {
            clearFragmentStack = false;
            // removeFragment is given the full back stack count, so every entry is removed; the
            // exception raised after state is saved is swallowed.
            try {
                removeFragment(getSupportFragmentManager().getBackStackEntryCount());
            } catch (IllegalStateException e) {
                // Thrown in case of: can't perform this action after onSaveInstanceState
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsHelper.getInstance().stopService();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then lets the current module consume the press, and
        // only then pops the stack or handles leaving the app.
        if (slidingMenuFragment != null && slidingMenuFragment.isDrawerOpen()) {
            slidingMenuFragment.close();
            return;
        }

        Fragment fragment = getCurrentModuleFragment();
        if (fragment != null && fragment instanceof AbstractModuleFragment) {
            boolean intercepted = ((AbstractModuleFragment) fragment).onBackPressed();
            if (intercepted) {
                return;
            }
        }

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            boolean isKioskModule = ClientConfig.getInstance().kiosk;
            // Kiosk builds leave at once; others first ask for confirmation and finish on yes.
            if (isKioskModule) {
                super.onBackPressed();
            } else {
                DialogUtils.confirmDialog(this, R.string.lp_app_closing, R.string.lp_app_closing_confirmation, (dialog, which) -> finish()).show();
            }
        } else {
            // Call onBackPressed on the super class.
            try {
                super.onBackPressed();
                Source launchOnStartupSource = Config.getInstance().getLaunchOnStartup();
                // Once the stack is empty again the home screen is showing, so the startup
                // source's icon is selected.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0 && launchOnStartupSource != null) {
                    bottomBarIcons.setSelectedSource(launchOnStartupSource.getId());
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keep the action bar items only when the drawer is closed.
        return ((slidingMenuFragment != null) && !slidingMenuFragment.isDrawerOpen()) || super.onCreateOptionsMenu(menu);

    }

    protected Fragment getCurrentModuleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void openNavigationMenu() {
        if (slidingMenuFragment != null) {
            slidingMenuFragment.openDrawer();
        }
    }

    public void closeNavigationMenu() {
        if (slidingMenuFragment != null && slidingMenuFragment.isDrawerOpen()) {
            slidingMenuFragment.close();
        }
    }

    /**
     * Runs on a background thread; redirectDataModel hands the UI work back to the UI thread. A
     * PushNotification item is swapped for the data stored in its notification message when one
     * exists; a nameless item takes the app name.
     */
    @Background
    void managePushData(@Nullable BaseItem baseItem) {
        if (baseItem == null) {
            return;
        }

        setLoadingState(true);

        if (baseItem.getName() == null) {
            baseItem.setName(Config.getInstance().getAppName());
        }

        final BaseItem pushItem = baseItem;
        if (baseItem instanceof PushNotification) {
            // push notification : get real notification data
            NotificationMessage msg = notificationManager.retrieveMessage(baseItem.getId());
            if (msg != null) {
                BaseItem notifData = msg.getData();
                if (notifData != null) {
                    baseItem = notifData;
                }
            }
        }

        // redirect to correct module
        redirectDataModel(baseItem);

        // switch app when appId differs from current app id
        if (appId != null && Config.getInstance().getId() != appId) {
            // A push aimed at another app id switches to that app after the redirect.
            AppSwitchLoadingFragment.switchTo(this, appId);
        }

        // The push itself is marked as read, even when its stored data replaced baseItem above.
        if (pushItem instanceof PushNotification) {
            notificationManager.markAsRead(pushItem.getId());
        }

        setLoadingState(false);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void redirectDataModel(@Nullable BaseItem object) {
        if (object != null) {
            Config.showUi(this, Config.getInstance().getDataModelUi(this, object, null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentModuleFragment();
        if (fragment != null) {
            // Results are passed on to the module fragment shown in the container, whatever the
            // request code.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == AD_CODE) {
            isBackFromAd = true;
            adDisplayed = true;
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void onRemoteDataComplete() {
        endRefreshConfigData();
    }

    private void endRefreshConfigData() {
        // Skips the rebuild when the activity is already closing.
        if (isFinishing()) return;

        if (drawerLayout != null && !ClientConfig.getInstance().kiosk) {
            drawerLayout.setEnabled(true);
        }

        initFragments();
    }

    private void initFragments() {
        // menu
        if (Config.getInstance().getMenuDisplayType() == MenuDisplayType.SLIDE_LEFT && !ClientConfig.getInstance().kiosk
                && Config.getInstance().getTopBar().contains("slidingmenu")) {
            slidingMenuFragment = SlidingMenuFragment_.builder().build();
            slidingMenuFragment.setup(findViewById(R.id.nav_drawer_container), drawerLayout);
            try {
                // Commit failures, such as a commit after state was saved, are swallowed so setup
                // goes on.
                getSupportFragmentManager().beginTransaction().replace(R.id.nav_drawer_container, slidingMenuFragment).commit();
            } catch (Throwable ignore) {
                // do nothing
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // disable sliding menu
        }

        // home module
        if ((AbstractModuleFragment) getSupportFragmentManager().findFragmentByTag(START_MODULE) == null) {
            HomeFragment fragment = HomeFragment_.builder().build();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, START_MODULE);
            try {
                transaction.commit();
            } catch (Throwable ignore) {
                // do nothing
            }
        }

        // With an empty stack the startup source is the one selected; otherwise the selection
        // follows the source id of the visible module.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Source launchOnStartupSource = Config.getInstance().getLaunchOnStartup();
            if (launchOnStartupSource != null) {
                bottomBarIcons.setSelectedSource(launchOnStartupSource.getId());
            }
        } else {
            Fragment fragment = getCurrentModuleFragment();
            if (fragment instanceof AbstractModuleFragment) {
                bottomBarIcons.setSelectedSource(((AbstractModuleFragment) fragment).getSourceId());
            }
        }
    }

    private void refreshBottomBarVisibility() {
        Fragment currentModuleFragment = getCurrentModuleFragment();
        // Visible only when the bar has icons and either the stack is empty, or it has at most one
        // entry and the visible fragment is a module, not an app switch, whose source is on the
        // bar. Example: one entry showing a bar module shows it; two entries hide it.
        bottomBar.setVisibility(!bottomBarIcons.isEmpty()
                && (getSupportFragmentManager().getBackStackEntryCount() <= 1 && !(currentModuleFragment instanceof AppSwitchFragment) && currentModuleFragment instanceof AbstractModuleFragment && bottomBarIcons.containsSource(((AbstractModuleFragment) currentModuleFragment).getSourceId())
                || getSupportFragmentManager().getBackStackEntryCount() == 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationLoaded() {
        // reset navigation
        FragmentManager fm = getSupportFragmentManager();
        try {
            // Pops every back stack entry at once so the activity recreates with only fresh
            // configuration state.
            while (fm.popBackStackImmediate()) {
                // do nothing
            }
            Fragment homeFragment = fm.findFragmentByTag(START_MODULE);
            if (homeFragment != null) {
                fm.beginTransaction().remove(homeFragment).commit();
            }
        } catch (Throwable ignore) {
            // do nothing
        }
        recreate();
    }

    @Override
    public void onConfigurationError() {
    }

    @Override
    @Nullable
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void startModule(@Nullable Source source, boolean cleanBackStack) {
        if (source != null) {
            Logger.info("Start Module " + source.getFactory().getKey());
            // Source id -1 toggles the drawer when one exists; with no drawer it is handled like
            // any other source.
            if (source.getId() == -1) {
                if (slidingMenuFragment != null) {
                    if (slidingMenuFragment.isDrawerOpen()) {
                        closeNavigationMenu();
                    } else {
                        openNavigationMenu();
                    }
                    return;
                }
            }
            // removeFragment gets the full back stack count, so the new module starts from the
            // home screen.
            if (cleanBackStack) {
                removeFragment(getSupportFragmentManager().getBackStackEntryCount());
            }
            // Identity comparison: for the launch-on-startup source no module is started, so a
            // cleared stack leaves the home screen showing.
            if (Config.getInstance().getLaunchOnStartup() != source) {
                // Launch module
                source.getFactory().startModule(source, this);
            }
            closeNavigationMenu();
            // The tapped source's icon is highlighted even when no module was started.
            bottomBarIcons.setSelectedSource(source.getId());
        }
    }

    private class NewsletterManager {

        void init() {
            // Offered only when the newsletter module exists, from the second app launch on, while
            // the user has neither refused the popup nor signed up.
            if (Config.getInstance().isModuleAvailable("newsletter")
                    && ((AbstractApplication) getApplication()).getLaunchCount() > 1
                    && NewsLetterUtil.stillWantsToSeePopup(MainActivity.this)
                    && !NewsLetterUtil.hasRegisteredToNewsletter(MainActivity.this)) {

                displayRegisterToNewsletterPopup();
            }
        }

        private void displayRegisterToNewsletterPopup() {
            new AlertDialog.Builder(MainActivity.this).setTitle(R.string.lp_newsletter_popup_title)
                    .setMessage(getString(R.string.lp_newsletter_question, getString(R.string.app_name)))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> showNewsletter()
                    ).setNeutralButton(android.R.string.no, (dialog, which) -> NewsLetterUtil.userDontWantToSeePopupAnymore(MainActivity.this)
                    ).setNegativeButton(R.string.lp_newsletter_popup_answer_later, (dialog, which) -> {
                // do nothing (really)
            }).create().show();
        }

        private void showNewsletter() {
            Source newsletter = Config.getInstance().getFirstSourceForKey("newsletter");
            if (newsletter != null) {
                // Opens the first newsletter source on a cleared back stack; with no such source
                // the yes answer does nothing.
                startModule(newsletter, true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so onEvent only arrives while the activity is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(SourceUpdateEvent event) {
        // Redraws the icon of the updated source and rebuilds the options menu so it reflects the
        // change.
        bottomBarIcons.refresh(event.sourceId);
        invalidateOptionsMenu();
    }
}
