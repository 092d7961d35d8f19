/*
 * Extends ModuleSuperFragment with the AndroidAnnotations wiring that fills its fields and moves
 * selected UI calls onto the main thread. A caller builds the fragment through FragmentBuilder_,
 * which stores values in an argument Bundle. In onCreate, init_ copies those values back into the
 * parent's fields and obtains superManager. onCreateView produces the root view, and onViewCreated
 * fires onViewChanged, which binds superImage and descriptionText and then calls afterViews. The
 * viewDestroyed_ flag is shared by every overridden UI method, so calls arriving while no view
 * exists are dropped instead of touching stale widgets.
 */
package fr.zenberel.modules.supermodule.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.SuperManager_;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleSuperFragment_
    extends ModuleSuperFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; a value is read back
     * only if it was stored under exactly the same key, so both sides must change together.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    /**
     * Root view held from onCreateView until onDestroyView; internalFindViewById answers null
     * outside that window.
     */
    private View contentView_;
    /**
     * Per-instance notifier; it collects the listener registered during onCreate and later fires
     * onViewChanged for this fragment alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so any UI call made before onCreateView is silently ignored.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is currently
        // installed, so this fragment's own notifier is swapped in first. The previous notifier is
        // restored afterwards so later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields and superManager are already set when
        // the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; lp_super_main is inflated only when the parent
        // returns null. attachToRoot is false because the fragment machinery attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_super_main, container, false);
        }
        // From here until onDestroyView, the marshalled UI methods below actually reach the
        // parent.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after super.onDestroyView, so the parent can still use them
        // while tearing down; clearing them releases the destroyed view hierarchy.
        super.onDestroyView();
        contentView_ = null;
        superImage = null;
        descriptionText = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        superManager = SuperManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is the listener registered in init_, so this leads to onViewChanged(this)
        // and from there to afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleSuperFragment_.FragmentBuilder_ builder() {
        return new ModuleSuperFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the root view; afterViews runs only
        // after both fields have been assigned.
        superImage = ((ImageView) hasViews.internalFindViewById(R.id.superImage));
        descriptionText = ((TextView) hasViews.internalFindViewById(R.id.descriptionText));
        afterViews();
    }

    /**
     * Only keys actually present overwrite a field. For example, builder().sourceId(5).build()
     * sets sourceId to 5 and leaves overrideTitle, moduleMessage, isCustomizable and analytics at
     * their defaults; with no arguments at all, nothing changes.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
        }
    }

    /**
     * On the main thread this calls the parent at once if a view exists. From any other thread it
     * posts to the main thread with zero delay and rechecks viewDestroyed_ when the task runs, so
     * a view destroyed in between drops the call. The next five overrides follow the same pattern.
     */
    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super reaches the parent's method from inside the
                        // anonymous Runnable; calling setTitle without it would re-enter this
                        // override.
                        ModuleSuperFragment_.super.setTitle(title);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Loading-state changes requested after the view is gone are discarded, not deferred.
     */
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
                        ModuleSuperFragment_.super.setLoadingState(active);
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


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleSuperFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * item, position and action are captured unchanged; a nullable action is passed through as
     * null.
     */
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
                        ModuleSuperFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * A result delivered on a background thread is handed to the parent on the main thread; if the
     * view is destroyed first, the configuration, the fromCache flag and any exception are
     * dropped.
     */
    @Override
    public void onDataRetrieved(@NonNull final SuperModuleConfiguration configuration, final boolean fromCache, @Nullable final Exception exception) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(configuration, fromCache, exception);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleSuperFragment_.super.onDataRetrieved(configuration, fromCache, exception);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Header refresh is applied only while the view exists, so the parent never writes to nulled
     * widgets.
     */
    @Override
    protected void refreshHeader(@NonNull final SuperModuleConfiguration data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshHeader(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleSuperFragment_.super.refreshHeader(data);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Chainable setters each put one key into the inherited args Bundle, and calling the same
     * setter twice keeps the last value. build() wraps the accumulated Bundle in a new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleSuperFragment_.FragmentBuilder_, ModuleSuperFragment>
    {


        @Override
        public ModuleSuperFragment build() {
            // The concrete subclass is created so the wiring above runs, even though the declared
            // return type is the parent.
            ModuleSuperFragment_ fragment_ = new ModuleSuperFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ModuleSuperFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ModuleSuperFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
