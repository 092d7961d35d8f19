/*
 * Subclass of the settings fragment that fills in its injected beans, fragment arguments and
 * views, and moves UI calls onto the main thread. onCreate registers this instance on its own
 * view-change notifier and injects the arguments and managers. When the view is created,
 * onViewChanged binds recyclerView and swipe and then calls afterViews, which builds the list.
 * Four UI methods are wrapped so that off-main-thread calls are posted to the UI thread, and every
 * call is dropped once the view is destroyed. A nested builder writes arguments under the same
 * keys that injection reads.
 */
package fr.zenberel.modules.settings.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.push.PushManager_;
import fr.zenberel.modules.settings.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These key strings match the literals used by the argument injection and by the builder.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Volatile because posted tasks read it on the UI thread after other threads may have
     * scheduled them; it starts true so calls made before a view exists are dropped.
     */
    private volatile boolean viewDestroyed_ = true;
    private View contentView_;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The own notifier is made current only while init_ runs, so registering this as a
        // listener goes to this fragment's notifier; the previous one is then restored.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view is attached, either before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here until onDestroyView the wrapped UI calls are allowed to run.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are released so a destroyed view is not kept in memory while the
        // fragment instance lives on.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the superclass onCreate runs, so base-class setup already
        // sees them.
        injectFragmentArguments_();
        // Both managers are fetched from the activity context, before any view exists.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        pushManager = PushManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then builds the list through
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // The swipe layout is configured before afterViews, which then disables it.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle are copied, so absent arguments leave the field defaults
        // untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = args_.getParcelable("moduleFragmentArg");
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("analytics")) {
                analytics = args_.getString("analytics");
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; the same pattern is repeated in the three
        // wrappers below.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // Off the main thread the call is posted with no delay, and viewDestroyed_ is checked
            // again when it runs, because the view may be destroyed in between.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.setTitle(title);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.setLoadingState(active);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void showToast(final String text, final int length) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(text, length);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.showToast(text, length);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }, 0);
        }
    }

    /**
     * Collects arguments into a bundle and builds this subclass, so the fragment receives
     * injection and view binding.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // The builder's bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

    }

}
