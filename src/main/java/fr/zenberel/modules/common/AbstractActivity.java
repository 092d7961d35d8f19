/*
 * Base activity that applies a configured theme and a localized context, and hosts module
 * fragments in R.id.container, tagging each back-stack entry with the fragment's tag. In kiosk
 * mode one static idle timer is shared by every instance. Each user interaction restarts it. When
 * it runs out, it clears Hawk storage, hides the keyboard, sets clearFragmentStack and returns to
 * the main activity through the most recently resumed instance. A loading flag drives a progress
 * item in the options menu, refreshed through setLoadingState, and location permission results are
 * routed to an overridable hook.
 */
package fr.zenberel.modules.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.utils.FragmentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.UiUtils;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity
public abstract class AbstractActivity extends AppCompatActivity implements ModuleFragmentListener
{
    /**
     * The key strings equal the ones in AbstractModuleFragment, so an intent extra and a fragment
     * argument share the same names.
     */
    public static final String MODULE_TITLE = "moduleTitleArg";
    public static final String MODULE_SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Static so the value survives the switch to the main activity; in this class only the idle
     * timer writes it, setting it to true.
     */
    protected static boolean clearFragmentStack = false;

    @Extra (MODULE_SOURCE_ID_ARG) protected long sourceId;

    /**
     * Read by onPrepareOptionsMenu to show or hide the progress item; it only changes through
     * setLoadingState.
     */
    private boolean loadingState;
    /**
     * Holds the last state applied by setFullscreen, so a repeated call with the same value does
     * nothing.
     */
    private boolean isFullscreen = false;

    @SuppressWarnings ("StaticFieldReferencedViaSubclass")
    @Extra (MODULE_TITLE) protected String overidedTitle;
    /**
     * One timer per process, created by the first instance built in kiosk mode and left null
     * otherwise, so onUserInteraction, cancelIdleTimer and startIdleTimer do nothing outside kiosk
     * mode.
     */
    @Nullable private static CountDownTimer idleTimer = null;
    /**
     * A weak reference, so holding the last resumed activity does not keep a finished one in
     * memory; onResume replaces it each time.
     */
    @Nullable private static WeakReference<AbstractActivity> currentActivity = null;

    public AbstractActivity()
    {
        // Only the first instance creates the timer and later ones reuse it; creating it does not
        // start it, which is left to onUserInteraction or startIdleTimer.
        if (ClientConfig.getInstance().kiosk && idleTimer == null)
        {
            long kioskDelay = KioskConfigurationManager.getInstance().getConfiguration().getAutoReturnDelay();
            idleTimer = createIdleTimer(kioskDelay);
        }
    }

    private static CountDownTimer createIdleTimer(final long kioskDelay)
    {
            // The tick interval equals the total delay, so the empty onTick carries no work and
            // only onFinish matters; with a delay of 60000 ms, onFinish runs 60 s after the last
            // start.
            return new CountDownTimer(kioskDelay, kioskDelay)
            {
                @Override
                public void onTick(long l)
                {

                }

                @Override
                public void onFinish()
                {
                    // Get rid of Hawk caching
                    try
                    {
                        // The class is looked up by name, so nothing here depends on Hawk at
                        // compile time; if the class or method is missing the exception is logged
                        // and the return to the main activity still goes ahead.
                        Class.forName("com.orhanobut.hawk.Hawk").getMethod("deleteAll").invoke(null);
                    }
                    catch (Exception e)
                    {
                        Logger.warn("Hawk Cleaning Error", e);
                    }

                    // getCurrentFocus and the intent context come from the most recently
                    // resumed activity.
                    final AbstractActivity activity = currentActivity != null ? currentActivity.get() : null;
                    // With no resumed activity yet, or one already collected, only the storage
                    // clear has happened.
                    if (activity == null)
                    {
                        return;
                    }
                    UiUtils.hideKeyboard(activity.getCurrentFocus()); //Hide the keyboard
                    // Set before startActivity so the flag is already true when the main activity
                    // receives the intent.
                    AbstractActivity.clearFragmentStack = true;
                    Intent intent = new Intent();
                    // The target is named by string, so this class holds no compile-time reference
                    // to the main activity.
                    intent.setClassName(activity, "fr.zenberel.app.MainActivity_");
                    // CLEAR_TOP finishes the activities above an existing main activity instance,
                    // and SINGLE_TOP delivers the intent to that instance instead of creating a
                    // new one.
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    Logger.debug("Idle Timer Fired");
                }
            };
    }


    /**
     * Use the localized context
     * @param base base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The selected locale is applied before super.attachBaseContext, so every resource this
        // activity loads resolves in that language.
        final Context localized =
                LanguageHelper.init(base, SettingsManager_
                        .getInstance_(base)
                        .getSelectedLocale());
        super.attachBaseContext(localized);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        //
        // Apply configured style theme.
        // Here it tries to get style by ID ZenberelApp{themeId} registered in all resources.
        // If not found it tries to get style by client app ID ZenberelApp{clientApp}.
        // Otherwise it applies default theme.
        //
        int themeId = getResources().getIdentifier(
            "ZenberelApp" + Config.getInstance().getThemeId(), "style", getPackageName());
        // getIdentifier returns 0 when no style has that name. For example, theme id "Dark" looks
        // up ZenberelAppDark.
        if (themeId != 0)
        {
            // Theme lookup order: style ZenberelApp plus the theme id, then ZenberelApp plus the
            // client app id, then R.style.ZenberelBaseTheme.
            setTheme(themeId);
        }
        else
        {
            themeId = getResources()
                .getIdentifier("ZenberelApp" + ClientConfig.getInstance().appId, "style",
                    getPackageName());
            if (themeId != 0)
            {
                setTheme(themeId);
            }
            else
            {
                setTheme(R.style.ZenberelBaseTheme);
            }
        }

        // The theme is set before super.onCreate, so the window and every view inflated afterwards
        // use it.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Because every resume replaces the reference, the idle timer always acts on the
        // AbstractActivity the user last saw.
        currentActivity = new WeakReference<>(this);
        Logger.debug("Resume Activity " + getClass().getCanonicalName());
    }

    public void onEvent(Object o)
    {
    }

    /**
     * This value is checked in onRequestPermissionsResult to tell the location request apart;
     * AbstractModuleFragment uses a different value for its own request.
     */
    private static final int REQUEST_PERMISSION_LOCATION_CODE = 5890;

    private boolean checkPermissions(final String permission)
    {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        switch (requestCode)
        {
        case REQUEST_PERMISSION_LOCATION_CODE:
            // Only the first result is read, which is fine location in the order requested; an
            // empty array, as when the request is interrupted, counts as denied.
            onRequestLocationPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected boolean checkLocationPermission()
    {
        // Both fine and coarse location must be granted for this to return true.
        return checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            && checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected boolean requestLocationPermission()
    {
        if (!checkLocationPermission())
        {
            // Activity.requestPermissions exists only from API 23, so on older versions no request
            // is made and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_PERMISSION_LOCATION_CODE);
            }
            // False means the request is pending or could not be made; a result, when one comes,
            // arrives through onRequestLocationPermissionResult.
            return false;
        }
        return true;
    }

    protected void onRequestLocationPermissionResult(final boolean locationPermissionGranted)
    {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The progress item is added once per menu, with the loading layout as its action view,
        // and reused on later calls; only its visibility follows loadingState.
        MenuItem item = menu.findItem(R.id.progress);
        //-- create if not exists
        if (item == null)
        {
            item = menu.add(0, R.id.progress, 0, "");
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            View progressView = getLayoutInflater().inflate(R.layout.menu_item_loading, null);
            int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_progress_padding);
            progressView.setPadding(padding, padding, padding, padding);
            MenuItemCompat.setActionView(item, progressView);
        }
        //-- change visibility according to current state value
        item.setVisible(this.loadingState);
        return true;
    }

    @UiThread (propagation = UiThread.Propagation.REUSE)
    public void setLoadingState(boolean loadingState)
    {
        this.loadingState = loadingState;
        // Invalidating the menu makes the framework call onPrepareOptionsMenu again, which reads
        // the flag just set; REUSE runs the method directly when already on the UI thread and
        // posts it otherwise.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void removeFragment(int depth)
    {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The loop stops early when the back stack empties, so a depth of 3 with 2 entries
            // pops 2; any error while popping is swallowed.
            for(int i=0;i<depth && fragmentManager.getBackStackEntryCount()>0;i++){
                fragmentManager.popBackStackImmediate();
            }
        }catch(Throwable t) {
        }
    }

    /**
     * Open a full screen Fragment.
     * Container is responsible to pop back the Fragment.
     *
     * @param nextFragment
     */
    @Override
    public void openFragment(final AbstractModuleFragment nextFragment)
    {
        String moduleTag = FragmentUtils.getFragmentTag(nextFragment);
        // replace is true, so the slide animations are used; popStack is false, so existing
        // entries stay on the stack.
        startFragmentWithTag(moduleTag, nextFragment, true, false);
    }

    /**
     * Start fragment with the given tag.
     *
     * @param tag
     * @param fragment
     */
    @UiThread (propagation =  UiThread.Propagation.REUSE)
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final Fragment fragment, final boolean replace, boolean popStack)
    {
        // A null fragment makes the whole call a no-op.
        if (fragment != null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (popStack)
            {
                // The count uses the fragments currently attached, not back-stack entries; an
                // IllegalStateException ends the popping early.
                try
                {
                    // The bound is read once before popping. For example, with 3
                    // fragments two pops happen.
                    final int popCount = fragmentManager.getFragments().size() - 1;
                    for (int i = 0; i < popCount; i++)
                    {
                        fragmentManager.popBackStackImmediate();
                    }
                }
                catch (IllegalStateException ignored)
                {
                    //-- stop popping and continue with the transaction
                }
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (replace)
            {
                // The four animations are, in order, enter, exit, pop enter and pop exit, so going
                // back slides the other way.
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,  R.anim.slide_in_left, R.anim.slide_out_right);
            }
            ft.replace(R.id.container, fragment, tag);
            // The back-stack entry uses the same name as the fragment tag, so pressing back
            // reverses this replace.
            ft.addToBackStack(tag);
            try
            {
                // Any exception from commit, such as the one thrown after the state is saved, is
                // ignored, and the fragment is then not shown.
                ft.commit();
            }
            catch (Exception ignored)
            {
            }
        }
    }

    public boolean isFullscreen()
    {
        return isFullscreen;
    }

    public void setFullscreen(boolean isFullscreen)
    {
        // The action bar is only touched on a real change; when there is no action bar, the flag
        // is still updated.
        if (this.isFullscreen != isFullscreen)
        {
            final ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null)
            {
                if (isFullscreen)
                {
                    if (supportActionBar.isShowing())
                    {
                        supportActionBar.hide();
                    }
                }
                else
                {
                    if (!supportActionBar.isShowing())
                    {
                        supportActionBar.show();
                    }
                }
            }
            this.isFullscreen = isFullscreen;
        }
    }

    /**
     * Reset timer on user interaction
     */
    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();

        if (idleTimer != null)
        {
            // Cancel followed by start restarts the countdown from the full delay, so only a whole
            // delay with no interaction triggers onFinish.
            idleTimer.cancel();
            idleTimer.start();
        }
    }

    /**
     * The cancel and start methods are static so code outside an activity instance can pause and
     * resume the shared timer.
     */
    public static void cancelIdleTimer()
    {
        if (idleTimer != null)
        {
            idleTimer.cancel();
        }
    }

    public static void startIdleTimer()
    {
        if (idleTimer != null)
        {
            idleTimer.start();
        }
    }
}
