/*
 * Base fragment that shows a ListView inside a SwipeRefreshLayout, with views injected by
 * AndroidAnnotations after inflation. Once the views are bound, pull-to-refresh is wired and
 * loading-state changes decide whether the list may show its empty placeholder. A pull runs
 * onRefresh on a background thread, which sets the refreshing state on the UI thread, calls the
 * subclass's onRefreshStarted, clears the state and passes the result to onRefreshFinished.
 * Subclasses supply item clicks and the refresh work.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.utils.ThreadUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class BaseListFragment<E> extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    protected ListView listView;

    @ViewById
    protected SwipeRefreshLayout swipe;

    @ViewById
    protected View empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injected listView, swipe and empty fields are looked up by id in this layout, and
        // any that is not found stays null.
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    @AfterViews
    protected void configureSwipeRefreshLayout() {
        PullToRefreshHelper.configurePullToRefresh(swipe, this);
        // Loading-state changes reported by the base fragment drive the empty view.
        setOnLoadingStateChangedListener(new onLoadingStateChanged() {
            @Override
            public void onLoadingStateChange(boolean isLoading) {
                computeEmptyView(isLoading);
            }
        });
    }

    public void computeEmptyView(final boolean isLoading) {
        // The view work is queued through ThreadUtils with an argument of 200 and then moved back
        // to the UI thread, because views may only be changed there.
        ThreadUtils.executeOnBackground(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.executeOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing to update when the list view is not bound.
                        if (listView == null) {
                            return;
                        }
                        if (isLoading) {
                            // While loading, no empty view is set, so the placeholder is not shown
                            // before data arrives.
                            listView.setEmptyView(null);
                        } else {
                            if (empty != null) {
                                listView.setEmptyView(empty);
                            } else if (getView() != null) {
                                // The injected field was null, so it is looked up again in the
                                // current view tree and cached for later calls.
                                empty = getView().findViewById(R.id.empty);
                                if (empty != null) {
                                    listView.setEmptyView(empty);
                                }
                            }
                        }
                    }
                });
            }
        }, 200);
    }

    protected void setEnabledSwipeRefreshLayout(boolean enabled) {
        if (swipe != null)
            swipe.setEnabled(enabled);
    }

    @Override
    @Background
    public void onRefresh() {
        // onRefreshStarted runs on this background thread between the two state changes, so it may
        // block. The state calls are posted to the UI thread and are skipped once the view is
        // destroyed.
        setRefreshingState(true);
        Object result = onRefreshStarted();
        setRefreshingState(false);
        onRefreshFinished(result);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void setRefreshingState(boolean refreshing) {
        // Swiping is disabled while refreshing, so a second pull cannot start an overlapping
        // refresh.
        swipe.setRefreshing(refreshing);
        setEnabledSwipeRefreshLayout(!refreshing);
    }

    protected abstract void listViewItemClicked(E item);

    /**
     * Called off the UI thread, and its return value goes unchanged to onRefreshFinished.
     */
    protected abstract Object onRefreshStarted();

    /**
     * Does nothing by default. An override runs on the UI thread, and only while the view exists.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onRefreshFinished(Object result) {

    }
}
