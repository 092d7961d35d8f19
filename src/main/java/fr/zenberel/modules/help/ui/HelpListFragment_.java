/*
 * Subclass of HelpListFragment that carries out its annotations. It injects the location manager
 * and the fragment arguments, binds the list and swipe views, and routes marked methods to the
 * right thread. The builder stores arguments under the same keys that injectFragmentArguments_
 * reads back in onCreate, so the two must stay in sync. viewDestroyed_ is false only between
 * onCreateView and onDestroyView, and every main-thread wrapper checks it, so a call arriving
 * while no view exists is dropped. sendPosition is the only method sent to a background executor.
 */
package fr.zenberel.modules.help.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.help.R;
import fr.zenberel.modules.help.core.model.Phone;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpListFragment_
    extends HelpListFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Argument keys; each one equals the literal that the builder writes and that
     * injectFragmentArguments_ reads.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String DESCRIPTION_ARG = "description";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String PHONES_ARG = "phones";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view returned by the base onCreateView; internalFindViewById searches only inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so wrapped calls made before the first onCreateView are ignored as well.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ runs, so the listener registration
        // inside init_ attaches to it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and the location manager are set before the
        // base lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no content view, for example after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // Marked alive only once the view exists, so posted tasks never run against a missing
        // view.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed views so they are not kept alive. It also marks
        // the view as gone for the wrappers below.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registered on the notifier made current in onCreate, so onViewChanged runs when this
        // fragment's view is created.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Obtained in onCreate, before any view exists, so lifecycle methods and location
        // callbacks can rely on it.
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the base class has handled the view, which binds
        // recyclerView and swipe.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * ModuleHelpFactory uses this entry point to pass the phones and the description.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Runs only after both fields are assigned from the current view.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments every field keeps its default. An absent key leaves only that field
        // unchanged; for example, no "description" key leaves description null.
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("analytics")) {
                analytics = args_.getString("analytics");
            }
            if (args_.containsKey("description")) {
                description = ((LocalizedString) args_.getParcelable("description"));
            }
            if (args_.containsKey("phones")) {
                // Unchecked cast; the builder's phones method stores the list with
                // putSerializable.
                phones = ((ArrayList<Phone>) args_.getSerializable("phones"));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // The same pattern is used by every wrapper below. On the main thread the call runs at
        // once; otherwise it is posted with zero delay. Both paths skip the call when the view is
        // destroyed, and a posted call checks this when it runs, not when it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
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
                        HelpListFragment_.super.setLoadingState(active);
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
                        HelpListFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int index, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, index, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.redirectDataModel(item, index, action);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void refreshList() {
        // Whatever thread calls refreshList, the adapter is touched only on the main thread and
        // only while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshList();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.refreshList();
                    }
                }
            }, 0L);
        }
    }

    @Override
    void changeGPSStateFromUser() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.changeGPSStateFromUser();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.changeGPSStateFromUser();
                    }
                }
            }, 0L);
        }
    }

    @Override
    void sendPosition(final Phone entry, final String userPhone) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HelpListFragment_.super.sendPosition(entry, userPhone);
                } catch (Throwable e) {
                    // Failures are handed to the default uncaught-exception handler instead of
                    // ending silently on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HelpListFragment> {



        @Override
        public HelpListFragment build() {
            // Always builds HelpListFragment_, so the returned fragment has the injection and
            // thread wrappers even though its declared type is the parent.
            HelpListFragment_ fragment_ = new HelpListFragment_();
            // args is the builder's bundle; the setters called before build decide which keys
            // injectFragmentArguments_ will find.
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

        public FragmentBuilder_ description(LocalizedString description) {
            args.putParcelable("description", description);
            return this;
        }

        public FragmentBuilder_ phones(ArrayList<Phone> phones) {
            // Stored as a Serializable, which matches the getSerializable read in
            // injectFragmentArguments_.
            args.putSerializable("phones", phones);
            return this;
        }
    }
}
