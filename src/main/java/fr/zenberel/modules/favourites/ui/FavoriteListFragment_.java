/*
 * Runs the fragment around its parent class: it reads launch arguments into fields, binds the
 * recycler and swipe views once the view exists, and clears them when the view is destroyed. The
 * volatile viewDestroyed_ flag is true until onCreateView returns and again after onDestroyView.
 * It gates the UI calls that may come from any thread, which run inline on the main thread or are
 * posted to it otherwise. FragmentBuilder_ collects arguments into a bundle that build attaches to
 * a new instance, and onCreate later reads them.
 */
package fr.zenberel.modules.favourites.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.favourites.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteListFragment_
    extends FavoriteListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; the builder setters write under them and injectFragmentArguments_ reads the
     * same keys back.
     */
    public final static String EMPTY_MESSAGE_ARG = "emptyMessage";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so calls arriving before a view exists are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ runs, so registering the view
        // listener lands on it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Arguments are injected before the parent's onCreate, so the fields are already set when
        // it runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Marked live only after the parent has created the view.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so nothing touches a destroyed view, and gated UI calls become
        // no-ops.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    public static FavoriteListFragment_.FragmentBuilder_ builder() {
        return new FavoriteListFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from another thread it is posted with no
        // delay, and the destroyed check is repeated when it runs since the view may be gone by
        // then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.setTitle(title);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same thread and destroyed-view gating as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.setLoadingState(active);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same gating; a toast asked for after the view is destroyed is dropped, not queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int index, @Nullable final Action action) {
        // Same gating, so navigation requested after the view is gone is silently skipped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, index, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.redirectDataModel(item, index, action);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up both views by id in the current content view, then configures the swipe layout
        // with them bound.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        configureSwipeRefreshLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the bindings in onViewChanged happen once the
        // parent has finished its own setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys that are present overwrite fields, so absent arguments leave the defaults from
        // this class and its parents.
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((fr.zenberel.modules.common.LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(EMPTY_MESSAGE_ARG)) {
                emptyMessage = ((fr.zenberel.modules.common.LocalizedString) args.getParcelable(EMPTY_MESSAGE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FavoriteListFragment_.FragmentBuilder_, FavoriteListFragment>
    {

        @Override
        public FavoriteListFragment build() {
            // Each build makes a new fragment that takes the builder's bundle; its fields are
            // filled from it in onCreate.
            FavoriteListFragment_ fragment_ = new FavoriteListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one argument and returns the builder so calls can be chained, as the
         * module factory does with emptyMessage.
         */
        public FavoriteListFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        /**
         * Read back into the emptyMessage field used for the empty-list text.
         */
        public FavoriteListFragment_.FragmentBuilder_ emptyMessage(LocalizedString emptyMessage) {
            args.putParcelable(EMPTY_MESSAGE_ARG, emptyMessage);
            return this;
        }

    }

}
