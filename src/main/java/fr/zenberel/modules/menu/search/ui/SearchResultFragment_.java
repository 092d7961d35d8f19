/*
 * Wires SearchResultFragment into its runtime. It reads the fragment arguments into fields,
 * obtains the manager and adapter beans, binds the recycler and swipe views once the layout
 * exists, and guards UI calls. In onCreate it installs its own view-change notifier around init_,
 * so that onViewChanged runs when onViewCreated notifies it. The volatile viewDestroyed_ flag is
 * cleared in onCreateView and set again in onDestroyView, and it decides whether each wrapped UI
 * method runs at all. Those wrappers call the parent method directly on the main thread or post
 * the call there from other threads. FragmentBuilder_ stores arguments under the same keys that
 * injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.menu.search.ui;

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
import fr.zenberel.modules.menu.R;
import fr.zenberel.modules.menu.search.core.SearchManager_;
import fr.zenberel.modules.menu.search.ui.adapter.SearchResultAdapter_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultFragment_
        extends SearchResultFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys. The injection and builder code use identical literal strings rather than
     * these constants, so a renamed key must be changed in all three places.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String QUERY_ARG = "query";
    public static final String SOURCE_ID_ARG = "sourceIdArg";

    /**
     * Root view returned by onCreateView. It is the only source for internalFindViewById and is
     * null outside the view lifetime.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so any wrapped UI call made before onCreateView is dropped. Volatile because
     * off-main-thread callers read it before posting.
     */
    private volatile boolean viewDestroyed_ = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, listeners registered through the static notifier, including this
        // fragment, attach to this fragment's notifier. The previous notifier is restored
        // afterwards, so other fragments are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so query and the beans are set before any parent setup that
        // might use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Returns null before onCreateView and after onDestroyView; the cast to T is unchecked.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here on, wrapped UI methods are allowed to run.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // View references are dropped with the view, so code touching recyclerView or swipe after
        // this point sees null.
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the beans are fetched. Only keys present in the bundle
        // change fields; absent ones keep their defaults.
        injectFragmentArguments_();
        searchManager = SearchManager_.getInstance_(getActivity());
        adapter = SearchResultAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier installed in onCreate, after the parent has
        // finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout's views with these ids are a RecyclerView and a
        // SwipeRefreshLayout.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        swipe = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe);
        // Called only after swipe is bound, since configuration needs the layout.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // For example, builder().query("pizza").build() gives a bundle holding only "query",
            // so query becomes "pizza" and sourceId keeps its field default.
            if (args.containsKey("sourceIdArg")) {
                sourceId = args.getLong("sourceIdArg");
            }
            if (args.containsKey("moduleTitleArg")) {
                overrideTitle = args.getString("moduleTitleArg");
            }
            if (args.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args.getParcelable("moduleFragmentArg"));
            }
            if (args.containsKey("customizable")) {
                isCustomizable = args.getBoolean("customizable");
            }
            if (args.containsKey("analytics")) {
                analytics = args.getString("analytics");
            }
            if (args.containsKey("query")) {
                query = args.getString("query");
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once if the view is alive. Otherwise it is posted
        // with no delay, and the view check is repeated when the task runs, so a view destroyed in
        // between drops the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same main-thread check and view-alive guard as setTitle.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String content, final int duration) {
        // Same guard as setTitle; a toast requested after the view is destroyed is never shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!viewDestroyed_) {
                super.showToast(content, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.showToast(content, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, @Nullable final Action action) {
        // Reached from onItemClick through the parent's redirect; on the main thread it runs
        // immediately while the view exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final List<BaseItem> data, final boolean wasInCache, @Nullable final Exception exception) {
        // Manager callbacks may arrive on any thread. The data list is captured by reference and
        // handed unchanged to the parent, which updates the state and list only while the view
        // exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, wasInCache, exception);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.onDataRetrieved(data, wasInCache, exception);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        // An error arriving after the view is destroyed is discarded instead of reaching the state
        // delegate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(exception);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.onDataNotRetrieved(exception);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void refreshSearch(final List<BaseItem> data) {
        // Calls from onQueryTextChange run on the main thread and execute directly, since the view
        // exists once the menu is shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!viewDestroyed_) {
                super.refreshSearch(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SearchResultFragment_.super.refreshSearch(data);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Builds the fragment with a chained argument bundle; each setter returns this.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SearchResultFragment> {


        @Override
        public SearchResultFragment build() {
            // Always instantiates this subclass, so the injection and view-binding above apply to
            // every fragment it builds.
            SearchResultFragment_ fragment_ = new SearchResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes the key that injectFragmentArguments_ reads back into the matching
         * field.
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

        public FragmentBuilder_ query(String query) {
            args.putString("query", query);
            return this;
        }

    }

}
