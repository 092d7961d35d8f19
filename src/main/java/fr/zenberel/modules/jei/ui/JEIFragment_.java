/*
 * Concrete fragment that performs the wiring JEIFragment's annotations ask for. It reads arguments
 * into fields, injects the manager, finds the views by id after onViewCreated, and guards the
 * methods that touch the UI. Each guarded method runs directly when called on the main thread and
 * otherwise posts itself there; in both cases it does nothing while viewDestroyed_ is true. That
 * flag is true until onCreateView, false while the view exists, and true again after
 * onDestroyView. FragmentBuilder_ stores arguments in a Bundle under the key constants, and
 * injectFragmentArguments_ reads them back during onCreate.
 */
package fr.zenberel.modules.jei.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.jei.R;
import fr.zenberel.modules.jei.core.JEIManager_;
import fr.zenberel.modules.jei.core.model.JEIFeed;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({"unused", "WeakerAccess", "ALL"})
public final class JEIFragment_
        extends JEIFragment
        implements HasViews, OnViewChangedListener {

        // Bundle keys shared by the builder and injectFragmentArguments_; changing a key on one
        // side only means that argument is silently never read.
        public static final String IS_CUSTOMIZABLE_ARG = "customizable";
        public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
        public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
        public static final String ANALYTICS_ARG = "analytics";
        public static final String SOURCE_ID_ARG = "sourceIdArg";
        // The root view from onCreateView. It is null before the view is created and after
        // onDestroyView, which makes internalFindViewById return null.
        private View contentView_;
        // A private notifier, so view lookups for this fragment are dispatched only to listeners
        // registered while it was current.
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        // Starts true, so guarded calls made before any view exists are dropped. It is volatile so
        // that the value written on the main thread is visible to any thread that reads it.
        private volatile boolean viewDestroyed_ = true;

        public JEIFragment_() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Installs the private notifier as the current one while init_ runs, so that the
                // registration inside init_ attaches this fragment to onViewChangedNotifier_.
                OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
                init_(savedInstanceState);
                // Runs after injection, so sourceId and the other argument fields are already set
                // when the base class's onCreate runs.
                super.onCreate(savedInstanceState);
                // Restores the notifier that was current before, so other components are
                // unaffected.
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends View> T internalFindViewById(int id) {
                // Returns null whenever no root view exists.
                return (T) (contentView_ == null
                        ? null
                        : contentView_.findViewById(id));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                contentView_ = super.onCreateView(inflater, container, savedInstanceState);
                // Cleared only after the root is stored, so guarded calls are allowed only once a
                // view exists.
                viewDestroyed_ = false;
                return contentView_;
        }

        @Override
        public void onDestroyView() {
                // super runs first, while the views are still set; then the references are cleared
                // and the flag closes, so late callbacks are skipped.
                super.onDestroyView();
                contentView_ = null;
                recyclerView = null;
                swipe = null;
                viewDestroyed_ = true;
        }

        private void init_(Bundle savedInstanceState) {
                // Registers with whichever notifier is current, which onCreate has made
                // onViewChangedNotifier_.
                OnViewChangedNotifier.registerOnViewChangedListener(this);
                injectFragmentArguments_();
                // Uses the hosting activity as the context, so each onCreate builds a new manager,
                // whose REST proxy is also new.
                jeiManager = JEIManager_.getInstance_(getActivity());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // Notifies after the base onViewCreated, which calls onViewChanged below with this
                // fragment as the view source.
                onViewChangedNotifier_.notifyViewChanged(this);
        }

        public static FragmentBuilder_ builder() {
                return new FragmentBuilder_();
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
                // Looks up both views in the root captured by onCreateView, then configures the
                // swipe layout once both fields are assigned.
                recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerView);
                swipe = (SwipeRefreshLayout)hasViews.internalFindViewById(R.id.swipe);
                configureSwipeRefreshLayout();
        }

        private void injectFragmentArguments_() {
                Bundle args_ = getArguments();
                // With no arguments bundle, every field keeps its current value. Each key is also
                // checked before reading, so an absent key leaves the field alone instead of
                // writing the Bundle's default of 0, null or false.
                if (args_ != null) {
                        if (args_.containsKey(SOURCE_ID_ARG)) {
                                // Stored as a long; for example, sourceId(42) on the builder makes
                                // 42 arrive here, and afterViews then hands it to the manager.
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
                }
        }

        @Override
        public void setTitle(final String title) {
                // Decides the thread by comparing the current thread with the main looper's
                // thread; every guarded method below repeats this pattern.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        if (!viewDestroyed_) {
                                super.setTitle(title);
                        }
                } else {
                        // Posted with an empty id and zero delay, so it runs on a later
                        // main-thread turn. The destroyed check is repeated there because the view
                        // may be gone by then.
                        UiThreadExecutor.runTask("", new Runnable() {
                                @Override
                                public void run() {
                                        if (!viewDestroyed_) {
                                                JEIFragment_.super.setTitle(title);
                                        }
                                }
                        }
                        , 0L);
                }
        }

        @Override
        protected void setLoadingState(final boolean loading) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        if (!viewDestroyed_) {
                                // Skipped while no view exists, so this setter has no effect
                                // before onCreateView or after onDestroyView.
                                super.setLoadingState(loading);
                        }
                } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                                @Override
                                public void run() {
                                        if (!viewDestroyed_) {
                                                JEIFragment_.super.setLoadingState(loading);
                                        }
                                }
                        }
                        , 0L);
                }
        }

        @Override
        protected void showToast(final String text, final int toastLength) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        if (!viewDestroyed_) {
                                // Toasts requested after the view is destroyed are dropped, even
                                // when requested from the main thread.
                                super.showToast(text, toastLength);
                        }
                } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                                @Override
                                public void run() {
                                        if (!viewDestroyed_) {
                                                JEIFragment_.super.showToast(text, toastLength);
                                        }
                                }
                        }
                        , 0L);
                }
        }

        @Override
        public void redirectDataModel(final BaseItem dataModel, final int sourceId, @Nullable final Action action) {
                // The int sourceId parameter here hides the fragment's long sourceId field inside
                // this method.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        if (!viewDestroyed_) {
                                super.redirectDataModel(dataModel, sourceId, action);
                        }
                } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                                @Override
                                public void run() {
                                        if (!viewDestroyed_) {
                                                JEIFragment_.super.redirectDataModel(dataModel, sourceId, action);
                                        }
                                }
                        }
                        , 0L);
                }
        }

        @Override
        public void onDataRetrieved(@NonNull final List<JEIFeed> result, final boolean wasInCache, @Nullable final Exception e) {
                // Together with onDataNotRetrieved, this is how JEIFragment's @UiThread and
                // @IgnoreWhen take effect: a cache callback from a worker thread is posted, and a
                // result that arrives after the view is gone is discarded.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        if (!viewDestroyed_) {
                                super.onDataRetrieved(result, wasInCache, e);
                        }
                } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                                @Override
                                public void run() {
                                        if (!viewDestroyed_) {
                                                JEIFragment_.super.onDataRetrieved(result, wasInCache, e);
                                        }
                                }
                        }
                        , 0L);
                }
        }

        @Override
        public void onDataNotRetrieved(final Exception e) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        if (!viewDestroyed_) {
                                // Errors that arrive after onDestroyView are dropped in the same
                                // way as results.
                                super.onDataNotRetrieved(e);
                        }
                } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                                @Override
                                public void run() {
                                        if (!viewDestroyed_) {
                                                JEIFragment_.super.onDataNotRetrieved(e);
                                        }
                                }
                        }
                        , 0L);
                }
        }

        // Collects arguments through chained setters; build() attaches the collected bundle to a
        // new JEIFragment_.
        public static class FragmentBuilder_
                extends FragmentBuilder<FragmentBuilder_, JEIFragment> {

                @Override
                public JEIFragment build() {
                        JEIFragment_ fragment_ = new JEIFragment_();
                        // The arguments take effect only when the fragment's onCreate runs
                        // injectFragmentArguments_, not at this point.
                        fragment_.setArguments(args);
                        return fragment_;
                }

                public FragmentBuilder_ sourceId(long sourceId) {
                        // Each setter returns the builder for chaining, for example
                        // builder().sourceId(42).overrideTitle("News").build().
                        args.putLong(SOURCE_ID_ARG, sourceId);
                        return this;
                }

                public FragmentBuilder_ overrideTitle(String overrideTitle) {
                        args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
                        return this;
                }

                public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
                        // LocalizedString is stored as a Parcelable and read back with
                        // getParcelable under the same key.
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
