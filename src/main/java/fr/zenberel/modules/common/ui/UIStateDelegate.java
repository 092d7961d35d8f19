/*
 * Keeps weak references to up to five views, each tied to one UIState; setState shows the view
 * matching the new state and hides the others. A SwipeRefreshLayout used as the loading view has
 * its spinner toggled instead of its visibility. Views may be passed directly or found by standard
 * ids under an activity or root view, and setViews reapplies the current state so views bound
 * later match it. The error overloads fill the error text before switching to ERROR, and a weakly
 * held listener is told of each change.
 */
package fr.zenberel.modules.common.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Changes the state of the UI
 * by showing the view matching the current state.
 */
public class UIStateDelegate {

    @Nullable
    private WeakReference<View> loading;

    @Nullable
    private WeakReference<View> data;

    @Nullable
    private WeakReference<View> empty;

    @Nullable
    private WeakReference<View> error;

    @Nullable
    private WeakReference<View> permissions;

    /**
     * Held weakly, so the caller must keep its own reference to the listener or notifications
     * silently stop.
     */
    private WeakReference<OnStateChangeListener> listener;

    /**
     * Null until the first setState call; applying null hides every view and stops the refresh
     * spinner, since no state equals null.
     */
    private UIState state;

    public UIStateDelegate(View loadingView, View dataView, View emptyView, View errorView, View permissionsView) {
        setViews(loadingView, dataView, emptyView, errorView, permissionsView);
    }

    /**
     * The permissions view is not looked up here, so it stays unset unless a later setViews
     * supplies one.
     */
    public UIStateDelegate(@NonNull AppCompatActivity activity, @IdRes int dataResId) {
        setViews(activity.findViewById(R.id.loading), activity.findViewById(dataResId),
                activity.findViewById(R.id.empty), activity.findViewById(R.id.error), null);
    }

    public UIStateDelegate(@Nullable View root, @IdRes int dataResId) {
        setViews(root == null ? null : root.findViewById(R.id.loading), root == null ? null : root.findViewById(dataResId),
                root == null ? null : root.findViewById(R.id.empty), root == null ? null : root.findViewById(R.id.error), null);
    }

    public UIStateDelegate() {
        setViews(null, null, null, null, null);
    }

    /**
     * Finds the loading, empty and error views by their standard ids
     * and the data view by the given id.
     *
     * @param root      the data view container. If null, no view is found.
     * @param dataResId data view res identifier.
     */
    public void setViews(@Nullable View root, @IdRes int dataResId) {
        setViews(root == null ? null : root.findViewById(R.id.loading), root == null ? null : root.findViewById(dataResId),
                root == null ? null : root.findViewById(R.id.empty), root == null ? null : root.findViewById(R.id.error), null);
    }

    /**
     * A null argument keeps the reference stored before instead of clearing it, so views can be
     * added one call at a time.
     */
    public void setViews(View loadingView, View dataView, View emptyView, View errorView, View permissionsView) {
        if (loadingView != null) {
            this.loading = new WeakReference<>(loadingView);
        }
        if (dataView != null) {
            this.data = new WeakReference<>(dataView);
        }
        if (emptyView != null) {
            this.empty = new WeakReference<>(emptyView);
        }
        if (errorView != null) {
            this.error = new WeakReference<>(errorView);
        }
        if (permissionsView != null) {
            this.permissions = new WeakReference<>(permissionsView);
        }

        // Reapplies the current state to the new set of views; before any state is set this hides
        // them all.
        setState(state);
    }

    public void setListener(OnStateChangeListener listener) {
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WeakReference<>(listener);
        }
    }

    /**
     * Only a RestException's message is shown; any other throwable, or null, gives the generic
     * error text.
     */
    public void error(@Nullable Throwable e) {
        if (e instanceof RestException) {
            error(e.getMessage());
        } else {
            error((String) null);
        }
    }

    /**
     * A null or empty message shows rest_errorGeneric; the state switches to ERROR even when there
     * is no error view.
     */
    public void error(@Nullable String error) {
        if (this.error != null) {
            View errorView = this.error.get();
            if (errorView != null) {
                TextView errorText = errorView.findViewById(R.id.error_text);
                if (errorText != null) {
                    if (StringUtils.hasLength(error)) {
                        errorText.setText(error);
                    } else {
                        errorText.setText(R.string.rest_errorGeneric);
                    }
                }
            }
        }
        setState(UIState.ERROR);
    }

    public void error() {
        error((String) null);
    }

    public void setState(UIState state) {
        if (loading != null && loading.get() != null) {
            if (loading.get() instanceof SwipeRefreshLayout) {
                // The setRefreshing call is posted to run later, using the state passed to this
                // call, while the other views change at once.
                final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) loading.get();
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(state == UIState.LOADING);
                    }
                });
            } else {
                setViewVisibilityForState(loading, state, UIState.LOADING);
            }
        }

        setViewVisibilityForState(data, state, UIState.DATA);
        setViewVisibilityForState(empty, state, UIState.EMPTY);
        setViewVisibilityForState(error, state, UIState.ERROR);
        setViewVisibilityForState(permissions, state, UIState.PERMISSIONS);

        // The state is stored before the callback, so getState inside onStateChange already
        // returns the new state.
        OnStateChangeListener listener = this.listener == null ? null : this.listener.get();
        this.state = state;
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    /**
     * Does nothing unless the empty view exists and contains a text view with the empty_text id.
     */
    public void setEmptyText(@StringRes int emptyText) {
        if (empty != null) {
            View emptyView = empty.get();
            if (emptyView != null) {
                TextView text = emptyView.findViewById(R.id.empty_text);
                if (text != null) {
                    text.setText(emptyText);
                }
            }
        }
    }

    public void setEmptyText(String emptyText) {
        if (empty != null) {
            View emptyView = empty.get();
            if (emptyView != null) {
                TextView text = emptyView.findViewById(R.id.empty_text);
                if (text != null) {
                    text.setText(emptyText);
                }
            }
        }
    }

    public UIState getState() {
        return state;
    }

    /**
     * Views that were never set or have been collected are skipped.
     */
    private void setViewVisibilityForState(WeakReference<View> view, UIState state, UIState expected) {
        if (view != null && view.get() != null) {
            view.get().setVisibility(state == expected ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Standalone helper: LOADING shows the syncing icon with an endless rotation, DATA shows
     * success, and every other state, including EMPTY, shows the error icon and stops the
     * animation.
     */
    public static void setUpdateIcon(@Nullable ImageView updateImageview, @NonNull UIState updateState) {

        if (updateImageview != null) {

            switch (updateState) {
                case LOADING:
                    updateImageview.setImageResource(R.drawable.lp_common_synchronization_in_progress);
                    Animation rotate = AnimationUtils.loadAnimation(updateImageview.getContext(), R.anim.lp_common_infinite_rotate);
                    updateImageview.startAnimation(rotate);
                    break;
                case DATA:
                    updateImageview.setImageResource(R.drawable.lp_common_synchronization_success);
                    updateImageview.clearAnimation();
                    break;
                default:
                    updateImageview.setImageResource(R.drawable.lp_common_synchronization_error);
                    updateImageview.clearAnimation();
            }


        }
    }

    /**
     * Different states of the UI
     */
    public enum UIState {
        LOADING, DATA, EMPTY, ERROR, PERMISSIONS
    }

    public interface OnStateChangeListener {
        void onStateChange(UIState newState);
    }

}
