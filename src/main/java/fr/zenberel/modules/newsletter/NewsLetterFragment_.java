/*
 * Binds the newsletter screen to NewsLetterFragment's logic through the AndroidAnnotations
 * runtime. onCreate reads the arguments, gets the two manager instances and registers this
 * fragment with its own view notifier. onCreateView supplies the layout. onViewCreated fires that
 * notifier, so onViewChanged looks up the six widgets and then calls afterViews. The volatile
 * viewDestroyed_ flag is shared by the lifecycle and the UI wrappers: they call super on the main
 * thread only while a view exists, and post the call there when invoked from another thread. send
 * instead runs super.send on a background executor.
 */
package fr.zenberel.modules.newsletter;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.newsletter.core.NewslettersManager_;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsLetterFragment_
    extends NewsLetterFragment
    implements HasViews, OnViewChangedListener
{

    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String ANALYTICS_ARG = "analytics";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls made before onCreateView are dropped. It is volatile because
     * background threads and posted runnables read it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is thread-global, so swapping it in makes the registerOnViewChangedListener
        // call inside init_ attach to this fragment's notifier. It is restored afterwards so later
        // registrations go to whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments, managers and the options-menu flag are already
        // set when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups in those
        // phases return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build its own view; the layout is inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_newsletter_fragment, container, false);
        }
        // From here on, the UI wrappers below actually reach super.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view and widget references so the fragment does not hold a destroyed view. The
        // flag is set last so wrappers stop running.
        contentView_ = null;
        station = null;
        partenaire = null;
        firstName = null;
        lastName = null;
        mail = null;
        question = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Managers are resolved from the activity, which is attached by the time onCreate runs.
        manager = NewslettersManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listener registered in init_, which binds the widgets
        // against the view that is now created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the widget type in the layout; an id missing from the view yields
        // null for that field.
        station = ((CheckBox) hasViews.internalFindViewById(R.id.station));
        partenaire = ((CheckBox) hasViews.internalFindViewById(R.id.partenaire));
        firstName = ((EditText) hasViews.internalFindViewById(R.id.firstName));
        lastName = ((EditText) hasViews.internalFindViewById(R.id.lastName));
        mail = ((EditText) hasViews.internalFindViewById(R.id.mail));
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        // afterViews runs only after all six widgets are assigned, so it can use any of them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Each key is read only when present, so an absent key leaves the field at its declared
        // default; for example, a builder that never called sourceId leaves sourceId untouched.
        Bundle args_ = getArguments();
        if (args_ != null) {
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before super is called, so the superclass sees the newsletter items
        // already in the menu.
        menuInflater.inflate(R.menu.lp_newsletter_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the newsLetterOk item is consumed here; every other id falls through to super.
        if (item.getItemId() == R.id.newsLetterOk) {
            newsLetterOk();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once if the view exists. From any other thread it is
        // posted with zero delay, and the flag is checked again inside the runnable because the
        // view may be destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.setTitle(title);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean loadingState) {
        // Same main-thread pattern as setTitle: it applies immediately when already on the main
        // thread, otherwise it is posted and rechecked.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(loadingState);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.setLoadingState(loadingState);
                    }
                }

            }, 0);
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
                        NewsLetterFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int sourceId, @Nullable final Action action) {
        // All three arguments are captured as finals, so the posted runnable redirects with the
        // values given at call time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, sourceId, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.redirectDataModel(baseItem, sourceId, action);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showRequestError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showRequestError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.showRequestError();
                    }
                }

            }, 0);
        }
    }

    @Override
    void sendOk() {
        // sendOk is reached from the background send path, so this usually takes the posting
        // branch and is skipped if the screen was closed meanwhile.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.sendOk();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.sendOk();
                    }
                }

            }, 0);
        }
    }

    @Override
    void send(final NewslettersData newslettersData) {
        // The superclass's send runs off the main thread. Any Throwable is handed to the default
        // uncaught-exception handler with the current worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewsLetterFragment_.super.send(newslettersData);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects the arguments in a Bundle under the same keys that injectFragmentArguments_ reads,
     * and returns this concrete subclass from build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsLetterFragment>
    {


        @Override
        public NewsLetterFragment build() {
            NewsLetterFragment_ fragment_ = new NewsLetterFragment_();
            // The arguments are only read later, in onCreate, through getArguments.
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

    }

}
