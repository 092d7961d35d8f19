/*
 * Subclass that wires HomeFragment into the fragment lifecycle and holds its arguments. onCreate
 * copies Bundle arguments into inherited fields and registers for view notifications. onCreateView
 * supplies the content view, and onViewCreated fires onViewChanged, which runs afterViews. The UI
 * methods are routed to the main thread and skipped once the view is destroyed, and the nested
 * builder creates instances with an argument Bundle.
 */
package fr.zenberel.app;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys, shared by the builder setters and injectFragmentArguments_, so both sides must
     * use the same constant.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true because no view exists yet; volatile so a task on the main thread sees the
     * latest value however it was set.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped in so that registration inside init_ lands on this
        // fragment's own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are copied into fields before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then return null instead of
        // failing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass supplies no view; attachToRoot is false because
            // the framework attaches the returned view itself.
            contentView_ = inflater.inflate(R.layout.lp_app_home_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches to onViewChanged and so to afterViews, on each new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Fragment {@code builder()} static inner class pattern allows creating fragment with arguments in a fluent
     * way.
     * <p>
     * The fragment must be created using:
     * <blockquote><pre>
     * HomeFragment_.builder()
     *         .sourceId(...)
     *         .overrideTitle(...)
     *         .moduleMessage(...)
     *         .isCustomizable(...)
     *         .analytics(...)
     *         .build();
     * </pre></blockquote>
     * and not using:
     * <blockquote><pre>
     * HomeFragment_ myFragment = new HomeFragment_();
     * </pre></blockquote>
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle overwrite a field, so a missing argument leaves the
        // inherited field value unchanged.
        if (args_ != null) {
            if (args_.containsKey(HomeFragment_.SOURCE_ID_ARG)) {
                sourceId = args_.getLong(HomeFragment_.SOURCE_ID_ARG);
            }
            if (args_.containsKey(HomeFragment_.OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(HomeFragment_.OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(HomeFragment_.MODULE_MESSAGE_ARG)) {
                moduleMessage = (LocalizedString) args_.getParcelable(HomeFragment_.MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(HomeFragment_.IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(HomeFragment_.IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(HomeFragment_.ANALYTICS_ARG)) {
                analytics = args_.getString(HomeFragment_.ANALYTICS_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from any other thread it is posted with zero
        // delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    // The flag is checked again when the task runs, because the view may be
                    // destroyed between posting and running.
                    if (!viewDestroyed_) {
                        // Qualified super reaches HomeFragment's method from inside the anonymous
                        // class, not this override, so the thread check does not repeat.
                        HomeFragment_.super.setTitle(title);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same thread routing and destroyed-view guard as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HomeFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String text, final int resource) {
        // Same routing as setTitle; text and resource are final so the posted task can capture
        // them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(text, resource);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HomeFragment_.super.showToast(text, resource);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, @Nullable final Action action) {
        // Same routing as setTitle; the redirect is dropped silently if the view is gone when it
        // would run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HomeFragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs afterViews each time a view is created, so a recreated view relies on its
        // child-fragment check to avoid adding children twice.
        afterViews();
    }

    /**
     * Each setter writes one key into the inherited args Bundle and returns this for chaining;
     * build attaches that Bundle to a new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // Builds the generated subclass, not HomeFragment, so argument injection and the view
            // hooks above take effect.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(HomeFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(HomeFragment_.OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(HomeFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(HomeFragment_.IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(HomeFragment_.ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
