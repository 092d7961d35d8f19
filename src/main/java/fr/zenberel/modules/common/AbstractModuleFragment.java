/*
 * Base for module screens whose host activity implements ModuleFragmentListener. Source id, title,
 * analytics name, one-time message and customizable flag arrive as fragment arguments. Opening,
 * replacing or starting a child copies this fragment's source id, and for replace and start its
 * analytics name, into the child's arguments when they are missing, then passes the child to the
 * host. onStart registers with EventBus and shows the message, onResume sets up the toolbar and
 * title and reports the screen, and onStop undoes loading state, registration, fullscreen and
 * keyboard. Data items become screens through Config.getDataModelUi and Config.showUi.
 */
package fr.zenberel.modules.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.ClassUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

@EFragment
public abstract class AbstractModuleFragment extends Fragment implements ModuleFragmentListener
{
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String MODULE_TITLE = "moduleTitleArg";
    public static final String MODULE_SOURCE_ID_ARG = "sourceIdArg";
    public static final String MODULE_ANALYTICS = "analytics";
    public static final String MODULE_CUSTOMIZABLE = "customizable";

    /**
     * Shown in a dialog by showModulePopup and then set to null, so it appears at most once per
     * fragment instance.
     */
    @FragmentArg (MODULE_MESSAGE_ARG)
    protected LocalizedString moduleMessage;

    @FragmentArg (MODULE_SOURCE_ID_ARG) protected long sourceId;
    @FragmentArg (MODULE_TITLE) protected String overrideTitle;
    @FragmentArg (MODULE_ANALYTICS) protected String analytics;
    @FragmentArg (MODULE_CUSTOMIZABLE) protected boolean isCustomizable;

    protected onLoadingStateChanged onLoadingStateChangedListener;

    private boolean isFullscreen = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The page background comes from a theme attribute, so it follows the theme the host
        // activity applied.
        view.setBackgroundColor(ResourceUtil.getColor(view.getContext(), R.attr.zenberel_background_page));
    }

    @SuppressWarnings ("unused")
    public void setOverrideTitle(String overrideTitle)
    {
        this.overrideTitle = overrideTitle;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so events only reach a
        // started fragment.
        EventBus.getDefault().register(this);
        showModulePopup();
        setHasOptionsMenu(true);
    }

    protected void showModulePopup()
    {
        // A null message, an empty one, or one whose localized text is empty shows nothing; in
        // every case the field is cleared afterwards.
        if (moduleMessage != null && !moduleMessage.isEmpty())
        {
            String s = moduleMessage.get();
            if (StringUtils.hasLength(s))
            {
                DialogUtils.simpleDialog(getActivity(), getString(
                    R.string.entry_module_message_title), s);
            }
        }
        moduleMessage = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.debug("Resume Fragment " + getClass().getCanonicalName());
        Context context = getContext();
        final Source launchOnStartup = Config.getInstance().getLaunchOnStartup();
        // The toolbar is set up again unless this fragment belongs to the startup source; with a
        // startup source id of 7 and a sourceId of 7, the toolbar is left as is.
        if ((launchOnStartup == null || launchOnStartup.getId() != this.sourceId)
                && context instanceof AbstractActivity)
        {
            AbstractActivity activity = ((AbstractActivity) context);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null)
            {
                new ToolbarDelegate(toolbar).init(activity);
            }
        }
        setTitle();
        AnalyticsHelper.getInstance().setCurrentScreen(getActivity(), analytics);
    }

    @Override
    public void onStop()
    {
        // Teardown runs before super.onStop: progress off, EventBus unregistered, toolbar shown
        // again, keyboard hidden.
        setLoadingState(false);
        EventBus.getDefault().unregister(this);
        setFullscreen(false);
        UiUtils.hideKeyboard(getView());
        super.onStop();
    }

    protected abstract String getDefaultTitle();

    protected void setTitle()
    {
        setTitle(getTitle());
    }

    @NonNull
    public String getTitle()
    {
        // An override title wins; otherwise the subclass default, with null turned into an empty
        // string so the result is never null.
        if (StringUtils.hasLength(overrideTitle))
        {
            return overrideTitle;
        }
        String defaultTitle = getDefaultTitle();
        return defaultTitle == null ? "" : defaultTitle;
    }

    @IgnoreWhen (IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread (propagation = UiThread.Propagation.REUSE)
    public void setTitle(String title)
    {
        final Toolbar toolbar = getToolbar();

        // An empty title leaves the toolbar untouched; after setting a title the app icon is
        // removed.
        if (toolbar != null && StringUtils.hasLength(title))
        {
            toolbar.setTitle(title);
            ToolbarDelegate.removeAppIcon(toolbar);
        }
    }

    /**
     * Empty catch-all handler, so the class always has an onEvent method for the EventBus
     * registration in onStart.
     */
    public void onEvent(Object o)
    {
    }


    @Nullable
    public Toolbar getToolbar()
    {
        // Only a host implementing NavigationListener supplies a toolbar; otherwise null, and
        // setTitle and setFullscreen leave the toolbar alone.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity instanceof NavigationListener)
        {
            return ((NavigationListener) activity).getToolbar();
        }
        return null;
    }

    @IgnoreWhen (IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread (propagation = UiThread.Propagation.REUSE)
    protected void setLoadingState(boolean loading)
    {
        // The loading state goes to the host's progress menu item and to the optional listener.
        if (getActivity() != null && getActivity() instanceof AbstractActivity)
        {
            ((AbstractActivity) getActivity()).setLoadingState(loading);
        }
        if (onLoadingStateChangedListener != null)
        {
            onLoadingStateChangedListener.onLoadingStateChange(loading);
        }
    }

    protected void showToast(final int res, final int length)
    {
        if (getActivity() != null)
        {
            // The resource is resolved while attached; the string overload then skips empty
            // messages.
            showToast(getActivity().getString(res), length);
        }
    }

    @IgnoreWhen (IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread (propagation = UiThread.Propagation.REUSE)
    protected void showToast(String msg, int length)
    {
        if (getActivity() != null && !StringUtils.isEmpty(msg))
        {
            Toast.makeText(getActivity(), msg, length).show();
        }
    }

    /**
     * Ask Fragment container to remove Fragments from stack.
     */
    @Override
    public void removeFragment(final int depth)
    {
        // A host that is not a ModuleFragmentListener makes this a no-op.
        FragmentActivity activity = this.getActivity();
        if (activity instanceof ModuleFragmentListener)
        {
            ((ModuleFragmentListener) activity).removeFragment(depth);
        }
    }

    /**
     * Ask Fragment container to open Fragment as a child.
     *
     * @param nextFragment
     */
    @Override
    public void openFragment(final AbstractModuleFragment nextFragment)
    {
        // The child inherits this source id only when it has an arguments bundle without one;
        // without a bundle nothing is added.
        if (nextFragment.getArguments() != null && !nextFragment.getArguments().containsKey(
            MODULE_SOURCE_ID_ARG))
        {
            nextFragment.getArguments().putLong(MODULE_SOURCE_ID_ARG, this.sourceId);
        }
        FragmentActivity activity = this.getActivity();
        if (activity instanceof ModuleFragmentListener)
        {
            ((ModuleFragmentListener) activity).openFragment(nextFragment);
        }
    }


    /**
     * Ask Fragment container to open the built Fragment, passing on the source id and analytics
     * when the builder does not set them.
     */
    public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> builder)
    {
        // The builder's own source id and analytics values take priority; analytics is copied only
        // when this fragment has one.
        if (!builder.args().containsKey(MODULE_SOURCE_ID_ARG))
        {
            builder.arg(MODULE_SOURCE_ID_ARG, sourceId);
        }
        if (analytics != null && !builder.args().containsKey(MODULE_ANALYTICS))
        {
            builder.arg(MODULE_ANALYTICS, analytics);
        }

        if (getActivity() instanceof ModuleFragmentListener)
        {
            ((ModuleFragmentListener) getActivity()).openFragment(builder.build());
        }
    }

    public void replaceFragment(final AbstractModuleFragment nextFragment,
        final int removeCount)
    {
        FragmentActivity activity = getActivity();
        // Entries are removed before opening, so a removeCount of 1 puts nextFragment in place of
        // the current top entry.
        removeFragment(removeCount);
        if (nextFragment.getArguments() != null && !nextFragment.getArguments().containsKey(
            MODULE_SOURCE_ID_ARG))
        {
            nextFragment.getArguments().putLong(MODULE_SOURCE_ID_ARG, this.sourceId);
        }
        if (analytics != null)
        {
            if (nextFragment.getArguments() != null && !nextFragment.getArguments()
                .containsKey(MODULE_ANALYTICS))
            {
                nextFragment.getArguments().putString(MODULE_ANALYTICS, analytics);
            }
        }
        if (activity instanceof ModuleFragmentListener)
        {
            ((ModuleFragmentListener) activity).openFragment(nextFragment);
        }
    }

    public boolean onBackPressed()
    {
        // False means the back press is not handled here; subclasses return true to consume it.
        return false;
    }

    public boolean isFullscreen()
    {
        return isFullscreen;
    }

    public void setFullscreen(boolean isFullscreen)
    {
        Toolbar toolbar = getToolbar();
        if (toolbar != null)
        {
            // The toolbar's parent view is hidden, not just the toolbar; the flag is updated even
            // when there is no toolbar.
            ViewParent parent = toolbar.getParent();
            if (parent instanceof View)
            {
                ((View) parent).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
            }
        }
        this.isFullscreen = isFullscreen;
    }

    public void setOnLoadingStateChangedListener(onLoadingStateChanged onLoadingStateChangedListener)
    {
        this.onLoadingStateChangedListener = onLoadingStateChangedListener;
    }

    public boolean canRedirectDataModel(@NonNull BaseItem item)
    {
        return canRedirectDataModel(item, null);
    }
    /**
     * True when Config can map the item, and optional action, to a screen, so callers can test
     * before calling redirectDataModel.
     */
    public boolean canRedirectDataModel(@NonNull BaseItem item, @Nullable final Action action)
    {
        // check before if fragment can be created
        return Config.getInstance().getDataModelUi(getContext(), item, action) != null;
    }

    /**
     * Start an Activity/Fragment from an item (DataModel)
     *
     * @param item
     */
    public void redirectDataModel(BaseItem item)
    {
        // A backDepth of 0 removes nothing before showing the item's screen.
        redirectDataModel(item, 0, null);
    }

    /**
     * Start an Activity/Fragment from an item (DataModel)
     *
     * @param item
     * @param backDepth number of entries to remove from the stack before opening the new Activity/Fragment
     */
    @IgnoreWhen (IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread (propagation = UiThread.Propagation.REUSE)
    public void redirectDataModel(BaseItem item, int backDepth, @Nullable final Action action)
    {
        Context context = getContext();
        // When detached, with no context, nothing is shown.
        if (context != null)
        {
            final Object ui = Config.getInstance().getDataModelUi(context, item, action);
            showUi(ui, backDepth);
        }
    }

    public void showUi(@Nullable Object ui, int backDepth)
    {
        if (ui == null)
        {
            return;
        }

        try
        {
            FragmentActivity fragActivity = getActivity();
            if (fragActivity instanceof ModuleFragmentListener)
            {
                // Entries are popped first, so the new screen opens on top of what remains; the
                // current title is passed along to Config.showUi.
                if (backDepth > 0)
                {
                    removeFragment(backDepth);
                }

                Config.showUi(((ModuleFragmentListener) fragActivity), ui, getTitle());
            }
        }
        catch (Throwable t)
        {
            // Any failure while showing the screen is logged and not rethrown.
            Logger.warn("", t);
        }
    }

    public static AbstractModuleFragment buildInstanceOfClass(String className, Bundle args)
    {
        AbstractModuleFragment moduleFragment = (AbstractModuleFragment) ClassUtils.buildObjectByName(className);
        // A null from the lookup is returned as is, with no arguments set.
        if (moduleFragment != null)
        {
            moduleFragment.setArguments(args);
        }
        return moduleFragment;
    }

    @SuppressWarnings ("unused")
    public long getSourceId()
    {
        return sourceId;
    }

    protected boolean isActivityFinished()
    {
        // True when detached, when the host is finishing, or when this fragment is not added.
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    public boolean runOnUiThread(final Runnable runnable)
    {
        final FragmentActivity activity = getActivity();
        // True only means the runnable was posted; when the fragment is not attached it is
        // dropped, and errors inside it are logged, not thrown.
        if (activity != null && !activity.isFinishing() && isAdded())
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        runnable.run();
                    }
                    catch (Throwable t)
                    {
                        Logger.warn("", t);
                    }
                }
            });
            return true;
        }
        else
        {
            return false;
        }
    }

    public interface onLoadingStateChanged
    {
        void onLoadingStateChange(boolean isLoading);
    }

    @Nullable
    public String getAnalytics()
    {
        return analytics;
    }

    /**
     * This value differs from the request code in AbstractActivity, so each routes only its own
     * result.
     */
    private static final int REQUEST_PERMISSION_LOCATION_CODE = 5896;

    protected final boolean checkPermissions(final String permission)
    {
        // Permission is treated as denied when not attached to an activity.
        final FragmentActivity activity = getActivity();
        // Without a host activity the permission counts as denied.
        return activity != null &&
               ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        switch (requestCode)
        {
        case REQUEST_PERMISSION_LOCATION_CODE:
            onRequestLocationPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected final boolean checkLocationPermission()
    {
        return checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
               && checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected boolean requestLocationPermission()
    {
        if (!checkLocationPermission())
        {
            // Fragment.requestPermissions sends the result to this fragment's
            // onRequestPermissionsResult, which calls onRequestLocationPermissionResult.
            requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_PERMISSION_LOCATION_CODE);
            return false;
        }
        return true;
    }

    protected void onRequestLocationPermissionResult(final boolean locationPermissionGranted)
    {
    }
}
