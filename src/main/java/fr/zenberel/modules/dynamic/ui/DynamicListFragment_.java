/*
 * Extends DynamicListFragment and fills in the parent's fields, menu handling and thread handling.
 * In onCreate it reads the fragment arguments into fields and fetches the location and dynamic
 * manager singletons. In onCreateView it inflates lp_dynamic_list when the parent returns no view.
 * onViewCreated then binds recyclerView and runs afterViews. Four sort menu items are routed to
 * the parent's sort methods. Four UI-facing methods are forced onto the main thread and dropped
 * while no view exists, which viewDestroyed_ tracks across the lifecycle.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicListFragment_
    extends DynamicListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the FragmentBuilder_ setters and injectFragmentArguments_, so a key
     * changed on one side alone stops that argument from arriving.
     */
    public final static String ANALYTICS_ARG = "analytics";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so calls that come before onCreateView are dropped. It turns false once the view
     * exists and true again in onDestroyView, and is volatile because tasks read it while
     * lifecycle callbacks write it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one around init_, so the listener
        // registration inside init_ lands on onViewChangedNotifier_. The previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that arguments and managers are already set when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so a lookup outside that window
        // binds null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; the default layout is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_dynamic_list, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped so the destroyed view is not kept; recyclerView is bound
        // again through onViewChanged when a new view is created.
        contentView_ = null;
        recyclerView = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both managers come from getActivity(), which is available here because onCreate runs
        // with the fragment attached.
        locationManager = LocationManager_.getInstance_(getActivity());
        dynamicManager = DynamicManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds recyclerView before afterViews
        // runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present overwrite fields. A fragment built without sourceId keeps the
        // field's own default, and a null bundle leaves every field untouched.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The four sort items are consumed here and return true; any other id falls through to the
        // parent's handling.
        int itemId_ = item.getItemId();
        boolean result_;
        if (itemId_ == R.id.sortByAlpha) {
            sortByAlpha();
            result_ = true;
        } else {
            if (itemId_ == R.id.sortByDistance) {
                sortByDistance();
                result_ = true;
            } else {
                if (itemId_ == R.id.sortByStartDate) {
                    sortByStartDate();
                    result_ = true;
                } else {
                    if (itemId_ == R.id.sortByEndDate) {
                        sortByEndDate();
                        result_ = true;
                    } else {
                        result_ = super.onOptionsItemSelected(item);
                    }
                }
            }
        }
        return result_;
    }

    @Override
    public void setTitle(final String title) {
        // Called on the main thread, it runs at once if the view exists. From any other thread it
        // is posted with zero delay, and the flag is checked again when the task runs because the
        // view may be destroyed in between.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicListFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same main-thread routing and view check as setTitle, so loading state never reaches a
        // destroyed view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicListFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // The message and duration are captured as finals so the posted task shows the same toast
        // later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicListFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int index, @Nullable final Action action) {
        // action may be null and is passed through unchanged on both paths.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, index, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicListFragment_.super.redirectDataModel(item, index, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Each setter writes one value into the inherited args bundle and returns this for chaining.
     * build() makes a new fragment carrying that bundle, which injectFragmentArguments_ reads in
     * onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DynamicListFragment_ .FragmentBuilder_ , DynamicListFragment>
    {


        @Override
        public DynamicListFragment build() {
            DynamicListFragment_ fragment_ = new DynamicListFragment_();
            // The fragment gets the builder's bundle itself, so a builder reused after build()
            // shares it with that fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DynamicListFragment_ .FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public DynamicListFragment_ .FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        /**
         * LocalizedString is stored as a Parcelable, matching the cast used when it is read back.
         */
        public DynamicListFragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public DynamicListFragment_ .FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public DynamicListFragment_ .FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
