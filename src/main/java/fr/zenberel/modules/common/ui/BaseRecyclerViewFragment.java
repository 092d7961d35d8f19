/*
 * Base fragment for a RecyclerView inside a SwipeRefreshLayout, with a UIStateDelegate tracking
 * the screen state. Once the views are bound, the delegate is attached to the root view and the
 * swipe id, and pull-to-refresh and the retry button are wired before the subclass's afterViews
 * hook runs. Pulling and retrying both call the subclass's load: a pull uses ASYNC_ONLY and a
 * retry uses ASYNC_IF_NEEDED. The delegate reports state changes back here, and any state other
 * than LOADING stops the refresh spinner.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class BaseRecyclerViewFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener, UIStateDelegate.OnStateChangeListener {
    @ViewById
    protected RecyclerView recyclerView;

    @ViewById
    protected SwipeRefreshLayout swipe;

    protected UIStateDelegate stateDelegate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_recycler_view_fragment, container, false);
    }


    @AfterViews
    public void configureSwipeRefreshLayout() {
        // Created only when absent, so a delegate set by a subclass beforehand, or one from an
        // earlier view binding, is reused.
        if (stateDelegate == null) {
            stateDelegate = new UIStateDelegate();
        }
        stateDelegate.setViews(getView(), R.id.swipe);
        stateDelegate.setListener(this);
        PullToRefreshHelper.configurePullToRefresh(swipe, this);
        View rootView = getView();
        if (rootView != null) {
            // The retry button is optional in the layout and is wired only when found.
            View retryButton = rootView.findViewById(R.id.retry_button);
            if (retryButton != null) {
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load(CacheStrategy.ASYNC_IF_NEEDED);
                    }
                });
            }
        }
        // The subclass hook runs last, after the delegate, refresh and retry are all wired.
        afterViews();
    }

    protected void setEnabledSwipeRefreshLayout(boolean enabled) {
        if (swipe != null)
            swipe.setEnabled(enabled);
    }

    @Override
    public void onRefresh() {
        load(CacheStrategy.ASYNC_ONLY);
    }

    /**
     * Overrides must call super, otherwise the spinner is never stopped.
     */
    @CallSuper
    @Override
    public void onStateChange(UIStateDelegate.UIState state) {
        if (state != UIStateDelegate.UIState.LOADING) {
            if (swipe != null)
                swipe.setRefreshing(false);
        }
    }

    protected abstract void afterViews();

    /**
     * Results reach the swipe spinner only through onStateChange, which stops it on any state but
     * LOADING.
     */
    protected abstract void load(int cacheStrategy);
}
