/*
 * Extends ModuleSuperListFragment with the AndroidAnnotations wiring: arguments, view binding,
 * main-thread marshalling of UI calls and background execution of onRefresh. FragmentBuilder_
 * stores values, including the tile list, in a Bundle that init_ copies into fields during
 * onCreate. Once the view exists, onViewCreated fires onViewChanged. That binds listView, swipe
 * and empty, installs the item-click bridge, configures the swipe layout and calls afterViews.
 * viewDestroyed_, cleared in onCreateView and set in onDestroyView, gates every marshalled UI
 * method.
 */
package fr.zenberel.modules.supermodule.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleSuperListFragment_
    extends ModuleSuperListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    /**
     * The tile list travels as a Serializable ArrayList, so each SuperModuleTile must be
     * serializable when the Bundle is written out.
     */
    public final static String MODULE_ITEMS_ARG = "moduleItems";
    /**
     * Non-null only between onCreateView and onDestroyView; internalFindViewById returns null
     * outside that window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls made before a view exists are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed so the registration inside init_ targets it, then the
        // previous notifier is restored; init_ therefore also runs before the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // There is no fallback inflation here; if the parent returns null, every later lookup
        // yields null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared after super.onDestroyView so the parent can still use these widgets while
        // tearing down.
        listView = null;
        swipe = null;
        empty = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleSuperListFragment_.FragmentBuilder_ builder() {
        return new ModuleSuperListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        empty = ((View) hasViews.internalFindViewById(R.id.empty));
        // Without a listView in the layout, no click listener is installed and taps have no
        // handler.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The click position is resolved through the current adapter and cast to
                    // SuperModuleTile; this holds for the ArrayAdapter set in afterViews.
                    listViewItemClicked(((SuperModuleTile) adapterView.getAdapter().getItem(i)));
                }

            }
            );
        }
        // The swipe layout is configured before afterViews, so afterViews' call that disables
        // swipe-refresh comes last.
        configureSwipeRefreshLayout();
        afterViews();
    }

    /**
     * Only keys present in the Bundle overwrite fields; missing arguments leave defaults, so
     * moduleItems stays null when no list was supplied. The moduleItems cast is unchecked.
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
            if (args.containsKey(MODULE_ITEMS_ARG)) {
                moduleItems = ((ArrayList<SuperModuleTile> ) args.getSerializable(MODULE_ITEMS_ARG));
            }
        }
    }

    /**
     * On the main thread this calls the parent directly if the view exists. From other threads it
     * posts with zero delay and rechecks viewDestroyed_ when run, so the call is dropped if the
     * view died meanwhile. The five overrides after this one follow the same pattern.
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
                        // The qualified super is needed inside the anonymous Runnable to reach the
                        // parent's method without re-entering this override.
                        ModuleSuperListFragment_.super.setTitle(title);
                    }
                }

            }
            , 0);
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
                        ModuleSuperListFragment_.super.setLoadingState(active);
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
                        ModuleSuperListFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Redirect requests arriving after onDestroyView are dropped rather than queued.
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
                        ModuleSuperListFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * The refresh result is handed to the parent on the main thread; if the view is gone by then,
     * the data is discarded.
     */
    @Override
    protected void onRefreshFinished(final Object data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onRefreshFinished(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleSuperListFragment_.super.onRefreshFinished(data);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Refresh indicator changes are applied only while swipe and the rest of the view are still
     * bound.
     */
    @Override
    protected void setRefreshingState(final boolean isRefreshing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setRefreshingState(isRefreshing);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModuleSuperListFragment_.super.setRefreshingState(isRefreshing);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * The parent's onRefresh runs on a background thread with zero delay, so it must not touch
     * views directly. Any Throwable is passed to the default uncaught-exception handler instead of
     * being lost inside the executor.
     */
    @Override
    public void onRefresh() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleSuperListFragment_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each setter stores one key in the inherited args Bundle, a repeated setter overwrites the
     * earlier value, and build() creates the concrete subclass with those arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleSuperListFragment_.FragmentBuilder_, ModuleSuperListFragment>
    {


        @Override
        public ModuleSuperListFragment build() {
            ModuleSuperListFragment_ fragment_ = new ModuleSuperListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        /**
         * The list itself is stored in the Bundle, so later changes to it before the Bundle is
         * written out can still show up in the fragment.
         */
        public ModuleSuperListFragment_.FragmentBuilder_ moduleItems(ArrayList<SuperModuleTile> moduleItems) {
            args.putSerializable(MODULE_ITEMS_ARG, moduleItems);
            return this;
        }

    }

}
