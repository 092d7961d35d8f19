/*
 * Subclass that wires the fragment's annotations at run time. It copies Bundle arguments into
 * fields, calls afterViews once the view exists, moves UI methods to the main thread and
 * background methods to a worker, and offers a builder that fills the argument Bundle. A volatile
 * viewDestroyed_ flag decides whether UI calls still run: it is true until onCreateView and true
 * again after onDestroyView. The calls come in this order: onCreate injects arguments,
 * onCreateView clears the flag, and onViewCreated notifies the listener that runs afterViews.
 */
package fr.zenberel.modules.classicsocial.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.InputStream;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleClassicSocialFragment_
    extends ModuleClassicSocialFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Starts true so that UI calls made before the view exists are dropped; volatile because
     * worker threads read it.
     */
    private volatile boolean viewDestroyed_ = true;
    /**
     * Per-instance notifier; onCreate installs it while init_ registers this fragment as its
     * listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ target this fragment's notifier.
        // The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields are set before the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String URL_ARG = "url";
    public static final String ZIP_ID_ARG = "zipId";

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        return contentView_ == null?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here on, the UI wrappers run their calls.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Calls still queued for the main thread will see this flag and do nothing.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged and so afterViews, after the base class has set up its views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleClassicSocialFragment_.FragmentBuilder_ builder() {
        return new ModuleClassicSocialFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys that are present override a field, so a missing key keeps the field's current
        // value.
        if (args != null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = (LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
            if (args.containsKey(ZIP_ID_ARG)) {
                zipId = args.getString(ZIP_ID_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Same pattern in every UI wrapper below. On the main thread, the call runs at once if the
        // view exists. From any other thread, it is posted with no delay and the view check runs
        // again when it executes, so a view destroyed in between skips it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(isLoading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.setLoadingState(isLoading);
                    }
                }
            }, 0L);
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
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem dataModel, final int tabIndex, @Nullable final Action clickedAction) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, tabIndex, clickedAction);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.redirectDataModel(dataModel, tabIndex, clickedAction);
                    }
                }
            }, 0L);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void load(final String url) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.load(url);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.load(url);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void displayError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.displayError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.displayError();
                    }
                }
            }, 0L);
        }
    }

    @Override
    void hideLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.hideLoading();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleClassicSocialFragment_.super.hideLoading();
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The only step run on view change is the fragment's afterViews.
        afterViews();
    }

    @Override
    void downloadZip(final @NonNull String zipId) {
        // Returns at once while the base method runs as a background task. Any throwable is handed
        // to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ModuleClassicSocialFragment_.super.downloadZip(zipId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void unzip(final InputStream input, final String zipId, final @NonNull String extractZipPath) {
        // Like downloadZip, this returns immediately to afterViews or the download listener while
        // extraction runs as a background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ModuleClassicSocialFragment_.super.unzip(input, zipId, extractZipPath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each setter writes one key into args, and build wraps them into a new fragment instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleClassicSocialFragment_.FragmentBuilder_, ModuleClassicSocialFragment>
    {


        @Override
        public ModuleClassicSocialFragment build() {
            ModuleClassicSocialFragment_ fragment_ = new ModuleClassicSocialFragment_();
            // Arguments are set before the fragment is attached, so injectFragmentArguments_ finds
            // them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Key names must match the ones read in injectFragmentArguments_.
         */
        public ModuleClassicSocialFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public ModuleClassicSocialFragment_.FragmentBuilder_ zipId(String zipId) {
            args.putString(ZIP_ID_ARG, zipId);
            return this;
        }
    }
}
