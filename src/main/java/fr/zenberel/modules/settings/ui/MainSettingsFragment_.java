/*
 * Concrete settings fragment made through its nested builder: the builder writes each argument
 * into a Bundle under the key constants, onCreate copies them back into the inherited fields, and
 * onViewCreated fires the view-changed notifier, which calls afterViews. Title, loading, toast and
 * redirect calls are routed to the main thread and ignored once the view is gone, with
 * viewDestroyed_ as the flag shared between the lifecycle callbacks and those calls.
 */
package fr.zenberel.modules.settings.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.settings.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainSettingsFragment_ extends MainSettingsFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; both sides must use the same
     * constant or the value is silently lost.
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String CGU_URL_ARG = "cguUrl";
    public static final String EDITOR_INFO_ARG = "editorInfo";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so UI calls made before onCreateView are dropped; volatile because it is read
     * from whatever thread calls setTitle and the others.
     */
    private volatile boolean viewDestroyed_ = true;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the duration of init_ so the registration made there
        // lands on this fragment's notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate so the base class already sees sourceId,
        // the title and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, when no content view is held.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may supply a view; only when it returns null is lp_settings_main
        // inflated, unattached, since the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_settings_main, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference stops lookups on a dead view hierarchy and, together with the
        // flag, turns later UI calls into no-ops.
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
        // Runs afterViews on each view creation, so a recreated view gets a fresh inner settings
        // fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectFragmentArguments_() {
        // Without arguments every field keeps its default.
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is read only if present; otherwise getLong on a missing key would reset
            // sourceId to 0.
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(CGU_URL_ARG)) {
                cguUrl = args_.getString(CGU_URL_ARG);
            }
            if (args_.containsKey(EDITOR_INFO_ARG)) {
                editorInfo = args_.getString(EDITOR_INFO_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from another thread it is posted with no
        // delay, and the flag is checked again when the task runs because the view may be
        // destroyed in between.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MainSettingsFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same main-thread routing and destroyed-view check as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MainSettingsFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int i) {
        // Same routing; a toast requested after onDestroyView is discarded, not shown later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, i);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MainSettingsFragment_.super.showToast(message, i);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int currentId, @Nullable final Action codeAction) {
        // Same routing; a redirect requested after the view is destroyed is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, currentId, codeAction);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MainSettingsFragment_.super.redirectDataModel(item, currentId, codeAction);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * Collects arguments in the base builder's args Bundle; each setter returns the builder for
     * chaining.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MainSettingsFragment> {

        @Override
        public MainSettingsFragment build() {
            // Returns this subclass, since only it copies the arguments into fields; a plain
            // MainSettingsFragment would leave cguUrl and editorInfo null.
            MainSettingsFragment_ fragment_ = new MainSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        /**
         * A null URL is still put under its key, so containsKey is true and injection sets cguUrl
         * to null.
         */
        public FragmentBuilder_ cguUrl(String cguUrl) {
            args.putString(CGU_URL_ARG, cguUrl);
            return this;
        }

        public FragmentBuilder_ editorInfo(String editorInfo) {
            args.putString(EDITOR_INFO_ARG, editorInfo);
            return this;
        }
    }
}
