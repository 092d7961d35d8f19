/*
 * Shows search results for a query in a recycler list, with items from local factories matching
 * the query first and items fetched by the search manager after them. Loading starts after the
 * views exist, using a cache-then-async strategy. The manager reports back through onDataRetrieved
 * or onDataNotRetrieved, which set the UI state and rebuild the list. The toolbar search view
 * shares the query field: typing rebuilds the list from local items only, while submitting starts
 * a new remote retrieval. Tapping a row passes the item to the base fragment's redirect.
 */
package fr.zenberel.modules.menu.search.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.SearchViewDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.menu.search.core.SearchManager;
import fr.zenberel.modules.menu.search.ui.adapter.SearchResultAdapter;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public class SearchResultFragment
        extends BaseRecyclerViewFragment
        implements CacheManager.CacheCallback<List<BaseItem>>, SearchView.OnQueryTextListener, SearchView.OnCloseListener, ArrayListRecyclerAdapter.OnClickListener<BaseItem> {

    /**
     * Renders the merged list; this fragment registers itself as its click listener in afterViews.
     */
    @Bean
    SearchResultAdapter adapter;
    @Bean
    SearchManager       searchManager;
    /**
     * Initial query from the fragment arguments. Both onQueryTextChange and onQueryTextSubmit
     * overwrite it, and load and refreshSearch read it.
     */
    @FragmentArg
    String              query;

    /**
     * Null until the options menu is built, and stays null if the delegate returns no view;
     * onQueryTextSubmit still passes it to hideKeyboard.
     */
    private SearchView searchView;

    @Override
    protected void afterViews() {
        // Set before the first load, so the manager has its source id when retrieveSearchedItems
        // is first called.
        searchManager.setSourceId(Config.getInstance().getId());
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        UiUtils.addGrayDivider(recyclerView);
        load(CacheStrategy.CACHE_THEN_ASYNC);
    }

    @Override
    protected void load(int strategy) {
        // LOADING stays until one of the two manager callbacks replaces it.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        searchManager.retrieveSearchedItems(strategy, this, query);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_common_search_noun);
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull List<BaseItem> data, boolean wasInCache, @Nullable Exception exception) {
        // The state depends only on the fetched data. With zero remote results it is EMPTY, even
        // though refreshSearch still adds the local factory items to the list.
        stateDelegate.setState(data.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
        refreshSearch(data);
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataNotRetrieved(Exception exception) {
        // The adapter keeps its previous rows; only the state delegate reports the error.
        stateDelegate.error(exception);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = new SearchViewDelegate().addSearchViewToMenuItem(menuItem, menu);
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            // Passing false shows the current query without firing onQueryTextSubmit; set before
            // the listener, so that onQueryTextChange does not clear the retrieved items.
            searchView.setQuery(query, false);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
        }
    }

    // Local factory results come first, followed by the remote results (if any)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshSearch(List<BaseItem> data) {
        adapter.clear();
        // The returned list is extended in place with the fetched items before it is handed to the
        // adapter. With data null, as from onQueryTextChange, only the factory items are shown.
        List<BaseItem> searchableItems = searchManager.getSearchableItemsFromFactories(query);
        if (data != null) {
            searchableItems.addAll(data);
        }
        adapter.addAll(searchableItems);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        UiUtils.hideKeyboard(searchView);
        this.query = s;
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        searchManager.retrieveSearchedItems(CacheStrategy.CACHE_THEN_ASYNC, this, query);
        // Returning false lets the SearchView also run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke updates the query and redraws from local factories only, which drops any
        // fetched results until the next submit.
        this.query = s;
        refreshSearch(null);
        return false;
    }

    @Override
    public void onItemClick(int position, BaseItem item) {
        redirectDataModel(item);
    }

    @Override
    public boolean onClose() {
        // False keeps the SearchView's default close behaviour of clearing and collapsing.
        return false;
    }

}
