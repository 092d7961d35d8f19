/*
 * Extends AppSwitchFragment with the wiring its annotations describe. It reads arguments into
 * fields, supplies the location and app-switch managers, binds views by id after onViewCreated and
 * clears them in onDestroyView. The order is: onCreate injects arguments, managers and listener
 * registration; onCreateView keeps the root; onViewCreated makes the notifier bind views and hook
 * the location button. Several base methods are rerouted onto the main thread and skipped once the
 * view is destroyed, using the volatile viewDestroyed_ flag. FragmentBuilder_ stores arguments
 * under the keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.appswitch.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager_;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSwitchFragment_
    extends AppSwitchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it and returns
     * null once it is cleared.
     */
    private View contentView_;
    /**
     * Starts true, so rerouted calls that arrive before onCreateView or after onDestroyView are
     * dropped.
     */
    private volatile boolean viewDestroyed_ = true;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Argument keys; SOURCE_ID_ARG and OVERRIDE_TITLE_ARG have the same text as the activity's
     * extra keys.
     */
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String ANALYTICS_ARG = "analytics";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as the activity: init_ registers with this fragment's notifier, then
        // the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root and marks the view as alive before returning it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are nulled after the base teardown; a rerouted call still queued then sees
        // viewDestroyed_ true and never touches them.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
        recyclerView = null;
        swipe = null;
        search = null;
        permissions = null;
        data = null;
        horizontalMenuContainer = null;
    }

    /**
     * Runs before super.onCreate, so arguments and managers are in place before base-class
     * creation.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both managers come from getInstance_ with the host activity and fill the @Bean fields
        // that afterViews uses.
        locationManager = LocationManager_.getInstance_(getActivity());
        manager = AppSwitchManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the base class has handled the view, so view fields are bound from
        // this point on.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AppSwitchFragment_.FragmentBuilder_ builder() {
        return new AppSwitchFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_; an id absent from the layout leaves its field null.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        search = ((EditText) hasViews.internalFindViewById(R.id.search));
        permissions = hasViews.internalFindViewById(R.id.permissions);
        data = hasViews.internalFindViewById(R.id.data);
        horizontalMenuContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.horizontalMenuContainer));
        {
            // The location button is optional: a click listener is attached only if the view
            // exists, and a click calls activateLocation.
            View view = hasViews.internalFindViewById(R.id.activate_location);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        activateLocation();
                    }

                });
            }
        }
        // Called last, after swipe has been bound above.
        configureSwipeRefreshLayout();
    }

    /**
     * Only keys present overwrite fields; absent arguments leave the fields at their current
     * values.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                // Cast to LocalizedString; any other Parcelable type stored under this key throws
                // ClassCastException.
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
        }
    }

    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread the call runs at once, but only while the view exists.
            if (!viewDestroyed_) {
                AppSwitchFragment_.super.setTitle(title);
            }
        } else {
            // From another thread the call is queued with zero delay, and the destroyed check runs
            // when the task executes, not when it is queued.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_.super.setTitle(title);
                    }
                }

            }, 0);
        }
    }

    /**
     * Same routing and destroyed-view guard as setTitle.
     */
    protected void setLoadingState(final boolean loading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                AppSwitchFragment_.super.setLoadingState(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_.super.setLoadingState(loading);
                    }
                }

            }, 0);
        }
    }

    /**
     * A toast is dropped, not deferred, if the view is gone by the time the task runs.
     */
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                AppSwitchFragment_.super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    public void redirectDataModel(final BaseItem item, final int color, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                AppSwitchFragment_.super.redirectDataModel(item, color, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_.super.redirectDataModel(item, color, action);
                    }
                }

            }, 0);
        }
    }

    /**
     * A cache result delivered on any thread reaches the base handler on the main thread, and only
     * while the view exists, so refreshList never reads the nulled search field.
     */
    public void onDataRetrieved(@NonNull final List<AppVersion> data, final boolean wasInCache, @Nullable final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                AppSwitchFragment_.super.onDataRetrieved(data, wasInCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_.super.onDataRetrieved(data, wasInCache, e);
                    }
                }

            }, 0);
        }
    }

    /**
     * Errors take the same route; after onDestroyView they are dropped.
     */
    public void onDataNotRetrieved(final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                AppSwitchFragment_.super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_.super.onDataNotRetrieved(e);
                    }
                }

            }, 0);
        }
    }

    /**
     * Creates AppSwitchFragment_ instances; each setter writes into the args bundle and returns
     * the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AppSwitchFragment_.FragmentBuilder_, AppSwitchFragment>
    {


        @Override
        public AppSwitchFragment build() {
            AppSwitchFragment_ fragment_ = new AppSwitchFragment_();
            // The arguments are attached at build time and read back in onCreate by
            // injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * AppSwitchActivity sets only this argument; keys that are never set stay absent, so their
         * fields keep their defaults.
         */
        public AppSwitchFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
