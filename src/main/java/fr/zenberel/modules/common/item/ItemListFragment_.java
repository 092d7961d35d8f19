/*
 * Fills in what ItemListFragment's AndroidAnnotations annotations declare. onCreate reads the
 * fragment arguments and obtains the ItemManager and LocationManager instances. onViewCreated then
 * binds the annotated views and runs afterViews, and onDestroyView clears those view fields again.
 * Several callbacks are overridden so they run on the main thread: when called from another thread
 * they post themselves there, and they are dropped once the view is gone. FragmentBuilder_ packs
 * arguments into a Bundle that injectFragmentArguments_ reads back on creation.
 */
package fr.zenberel.modules.common.item;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.item.core.ItemManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemListFragment_
        extends ItemListFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by the builder and injectFragmentArguments_; both sides must use the same
     * strings, and several differ from their field names.
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";

    public static final String PARENT_CATEGORY_ARG = "parentCategory";
    public static final String CHILD_CATEGORY_ARG = "childCategory";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True outside the window between onCreateView and onDestroyView; the thread-switching
     * overrides check it at the moment they run, so their work is skipped whenever no view exists.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is installed while init_ registers this fragment on it, then the
        // previous notifier is put back so later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; the cast is unchecked, so a
        // wrong view type only fails at the caller.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Marks the view alive before onViewCreated runs afterViews.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view fields lets the old hierarchy be collected; stateDelegate and
        // mapFragment are not touched here, and afterViews replaces them with the next view.
        tabLayout = null;
        categoryName = null;
        map = null;
        recyclerView = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // These are obtained in onCreate, before any view exists, so afterViews can use them
        // straight away.
        itemManager = ItemManager_.getInstance_(getActivity());
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so view binding and afterViews run once per view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by resource id in the new view; an id that is not found leaves
        // that field null.
        tabLayout = (TabLayout) hasViews.internalFindViewById(R.id.tabs);
        categoryName = (TextView) hasViews.internalFindViewById(R.id.categoryName);
        map = hasViews.internalFindViewById(R.id.map);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys that are present are copied, so omitted arguments leave their fields at the
        // current values; categories come back as Serializable and are cast to BaseCategory.
        if (args != null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(PARENT_CATEGORY_ARG)) {
                parentCategory = (BaseCategory) args.getSerializable(PARENT_CATEGORY_ARG);
            }
            if (args.containsKey(CHILD_CATEGORY_ARG)) {
                childCategory = (BaseCategory) args.getSerializable(CHILD_CATEGORY_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // The same pattern is used by the overrides below. On the main thread the call runs at
        // once if a view exists. Otherwise it is posted with no delay and the view check happens
        // when it runs, so a call that lands after onDestroyView is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // The empty id and zero delay queue the task for the main thread as soon as possible.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_.super.setTitle(title);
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
                        ItemListFragment_.super.setLoadingState(active);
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
                        ItemListFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem dataModel, final int removeFragmentCount, @Nullable final Action action) {
        // The same treatment applies here, and all three arguments are passed through unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_.super.redirectDataModel(dataModel, removeFragmentCount, action);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final List<DynamicItem> event, final boolean wasInCache, @Nullable final Exception e) {
        // ItemManager results may arrive on another thread; this moves them to the main thread,
        // where reloadData and refreshTabs touch views.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(event, wasInCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_.super.onDataRetrieved(event, wasInCache, e);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        // Failures are moved to the main thread the same way; when the view is already gone, the
        // error is not shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_.super.onDataNotRetrieved(e);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Each setter writes one argument key and returns the builder for chaining; build always
     * creates ItemListFragment_, so the wiring above applies to every fragment it returns.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ItemListFragment> {

        @Override
        public ItemListFragment build() {
            ItemListFragment_ fragment_ = new ItemListFragment_();
            // Arguments set before attachment survive recreation, and injectFragmentArguments_
            // restores them in each onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceIdArg) {
            args.putLong(SOURCE_ID_ARG, sourceIdArg);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitleArg) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitleArg);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessageArg) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessageArg);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizableArg) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizableArg);
            return this;
        }

        public FragmentBuilder_ analytics(String analyticsArg) {
            args.putString(ANALYTICS_ARG, analyticsArg);
            return this;
        }

        /**
         * Categories are stored as Serializable, which is how injectFragmentArguments_ reads them
         * back.
         */
        public FragmentBuilder_ parentCategory(BaseCategory parentCategoryArg) {
            args.putSerializable(PARENT_CATEGORY_ARG, parentCategoryArg);
            return this;
        }

        public FragmentBuilder_ childCategory(BaseCategory childCategoryArg) {
            args.putSerializable(CHILD_CATEGORY_ARG, childCategoryArg);
            return this;
        }
    }
}
