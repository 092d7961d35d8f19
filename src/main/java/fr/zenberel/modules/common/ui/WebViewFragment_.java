/*
 * Fills the fragment's inherited fields from its arguments bundle, keeps track of whether its view
 * exists, and moves several UI calls onto the main thread. FragmentBuilder_ puts each value into a
 * Bundle under one of the key constants, and build() attaches that Bundle as the arguments. In
 * onCreate, init_ copies those arguments into the inherited fields and registers this object with
 * its own notifier. onViewCreated fires that notifier, which leads to onViewChanged and then
 * init(). The overridden UI methods run right away on the main thread or are posted to it, and
 * they do nothing while viewDestroyed_ is true.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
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

public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key must match between the FragmentBuilder_ setter that writes it and
     * injectFragmentArguments_, which reads it back.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String URL_ARG = "url";
    /**
     * Owned by this fragment, so the listener registered during onCreate is notified only by this
     * instance's onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so any routed UI call made before onCreateView has produced a view is dropped.
     */
    private volatile boolean viewDestroyed_ = true;
    /**
     * Non-null only between onCreateView and onDestroyView, so internalFindViewById returns null
     * outside that window.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener inside init_ attaches
        // to this fragment, then the previous one is restored. init_ runs before super.onCreate so
        // the parent sees the injected fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, and a wrong T for the id fails where the result is used.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From this point the routed UI methods reach the parent class.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Once the flag is set, tasks posted earlier still run but skip their parent call.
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
        // Notifying after super.onViewCreated lets init() see views the parent has already set up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Only keys present in the bundle overwrite fields. For example, a builder that set just url
     * leaves sourceId and the other fields at their declared defaults.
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
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call goes straight to the parent if the view is alive. From any
        // other thread it is posted with delay 0 and an empty id, and viewDestroyed_ is checked
        // when the task runs, not when it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean  active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final java.lang.String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    /**
     * All three arguments are final so the posted task can capture them, and actionNavigation may
     * be null.
     */
    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, @Nullable final Action actionNavigation) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, actionNavigation);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.redirectDataModel(baseItem, removeFragmentCount, actionNavigation);
                    }
                }
            }, 0L);
        }
    }

    /**
     * The url parameter hides the inherited url field, and the posted task passes the parameter
     * on.
     */
    @Override
    @SuppressLint({
        "SetJavaScriptEnabled"
    })
    public void load(final java.lang.String url) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.load(url);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.load(url);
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
                        WebViewFragment_.super.displayError();
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached through onViewCreated, so init() runs only after a view exists.
        init();
    }

    /**
     * Setters chain on the shared args bundle, and build() returns a new fragment that carries it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<WebViewFragment_.FragmentBuilder_, WebViewFragment>
    {

        @Override
        public WebViewFragment build() {
            // The instance is the subclass even though the declared type is WebViewFragment, so
            // argument injection and thread routing still apply.
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WebViewFragment_.FragmentBuilder_ sourceId(long sourceId) {
            // Calling a setter again replaces the earlier value under the same key.
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ isCustomizable(boolean  isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ analytics(String  analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ url(String  url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
