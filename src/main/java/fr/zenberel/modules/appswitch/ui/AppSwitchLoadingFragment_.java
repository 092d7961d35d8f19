/*
 * Subclass of AppSwitchLoadingFragment that supplies its runtime wiring: view inflation, argument
 * injection, the afterViews hook and UI-thread dispatch of the annotated methods. onCreate
 * registers the fragment on its own OnViewChangedNotifier, and onCreateView inflates
 * lp_appswitch_loading and marks the view as alive. onViewCreated then fires that notifier, which
 * calls onViewChanged and so afterViews. viewDestroyed_ is the state every wrapper shares: each
 * one runs the parent method directly on the main thread or posts it there, and drops the call
 * while the view is destroyed. FragmentBuilder_ creates instances and fills the bundle that
 * injectFragmentArguments_ reads back in onCreate.
 */
package fr.zenberel.modules.appswitch.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSwitchLoadingFragment_
    extends AppSwitchLoadingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys for FragmentBuilder_ and injectFragmentArguments_; the string literals used
     * there must stay equal to these.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True until onCreateView and again after onDestroyView, so wrapped calls made before the view
     * exists or after it is gone are dropped. It is volatile because callers on other threads and
     * posted tasks read it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the fragment's own notifier current so init_ registers this fragment on it, then
        // restores the notifier that was current before, leaving any outer registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, that is before onCreateView or after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class takes priority; the layout is inflated only when the
        // parent returns none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_appswitch_loading, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view makes lookups return null, and the flag makes the wrapped calls stop.
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated does nothing. The notification that follows reaches
        // onViewChanged, which runs afterViews with the view in place.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present are copied, so fields keep their values for absent keys, and
        // a null bundle leaves them all unchanged. appId is not among them; afterViews reads it
        // itself.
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
        // Pattern shared by every wrapper below. On the main thread the parent method runs at
        // once. From another thread it is posted with zero delay, and viewDestroyed_ is checked
        // again when the task runs, because the view may have gone in between.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.setTitle(title);
                    }
                }
            }
            , 0);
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


                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.showToast(message, duration);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int requestCode, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, requestCode, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.redirectDataModel(item, requestCode, action);
                    }
                }
            }
            , 0);
        }
    }

    /**
     * Wraps the callback ConfigLoaderManager invokes, so the parent's handling runs on the main
     * thread from whatever thread the loader calls on, and only while the view exists.
     */
    @Override
    public void onConfigurationLoaded() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onConfigurationLoaded();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.onConfigurationLoaded();
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void onConfigurationError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onConfigurationError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_.super.onConfigurationError();
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Calls afterViews each time the notifier fires, which is once per onViewCreated.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AppSwitchLoadingFragment>
    {


        @Override
        public AppSwitchLoadingFragment build() {
            // Builds the subclass so the wiring above is in place, and hands it the bundle filled
            // by the setters below.
            AppSwitchLoadingFragment_ fragment_ = new AppSwitchLoadingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one argument under the key that injectFragmentArguments_ reads back,
         * and returns the builder for chaining.
         */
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
