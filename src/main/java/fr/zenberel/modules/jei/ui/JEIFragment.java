/*
 * Screen that lists feed entries in a recycler view. Once the views exist, it passes the
 * fragment's source id to the manager and starts a load. The manager answers through this
 * fragment's cache callbacks, which replace the adapter contents and switch the UI between the
 * loading, data, empty and error states. Both callbacks are marked to run on the UI thread and to
 * be skipped after the view is destroyed.
 */
package fr.zenberel.modules.jei.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.jei.R;
import fr.zenberel.modules.jei.core.JEIManager;
import fr.zenberel.modules.jei.core.model.JEIFeed;
import fr.zenberel.modules.jei.ui.adapter.JEIFeedListAdapter;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
@SuppressWarnings({"WeakerAccess", "unused"})
public class JEIFragment extends BaseRecyclerViewFragment implements CacheManager.CacheCallback<List<JEIFeed>> {

    @Bean
    JEIManager jeiManager;
    
    // Created once per fragment instance, so the same adapter is reattached if the view is
    // rebuilt.
    private final JEIFeedListAdapter adapter = new JEIFeedListAdapter();

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_jei_fragment, container, false);
    }

    // INIT =====================================================================================================================================

    @Override
    protected void afterViews() {
        recyclerView.setBackgroundColor(Color.WHITE);
        // Must come before load(), because the manager reads this id for both the cache key and
        // the request.
        jeiManager.setSourceId(sourceId);

        recyclerView.setAdapter(adapter);

        UiUtils.addGrayDivider(recyclerView);

        // The first fetch starts as soon as the list is set up, and the strategy is passed
        // unchanged to the cache manager.
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    // FETCH DATA ===============================================================================================================================
    @Override
    protected void load(final int cacheStrategy) {
        // Set before the request, so that a callback arriving at once on this same thread (allowed
        // by REUSE propagation) can still overwrite the loading state.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        jeiManager.retrieveJEIFeed(cacheStrategy, JEIFragment.this);
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.lp_jei_municipal_infos);
    }

    // DATA RETRIEVAL ===========================================================================================================================

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull final List<JEIFeed> result, final boolean wasInCache, @Nullable final Exception e) {
        // The e parameter is not inspected here, so the items are shown even if an exception
        // accompanies them.
        adapter.replaceAll(result);

        // A list with zero items shows the empty state rather than a blank list.
        stateDelegate.setState(result.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataNotRetrieved(final Exception e) {
        // The adapter is left untouched, so items from an earlier success stay loaded while the
        // error state is shown.
        stateDelegate.error(e);
    }
}
