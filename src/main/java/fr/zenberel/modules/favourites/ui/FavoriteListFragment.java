/*
 * Shows the stored favourite items in a recycler list and opens an item when it is tapped. Setup
 * picks the empty-list text, attaches the adapter and loads once. Loading reads the favourites
 * synchronously from the cache and sets the empty or data state from the adapter's item count.
 */
package fr.zenberel.modules.favourites.ui;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.favourites.R;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class FavoriteListFragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<BaseItem> {
    @FragmentArg LocalizedString emptyMessage;
    private final FavoriteAdapter adapter = new FavoriteAdapter();

    @Override
    protected void afterViews() {
        // Uses the argument text only when it is non-empty, otherwise the module's default
        // empty-list string.
        String message = this.emptyMessage == null ? null : this.emptyMessage.get();
        if(StringUtils.hasLength(message)){
            this.stateDelegate.setEmptyText(message);
        } else {
            this.stateDelegate.setEmptyText(R.string.lp_favorite_list_empty);
        }
        this.adapter.setOnClickListener(this);
        UiUtils.addGrayDivider(this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_favorite_title);
    }

    @Override
    protected void load(int cacheStrategy) {
        this.stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        ArrayList<BaseItem> items = FavoriteUserPreferenceManager.getFavoriteItems(getContext());
        // When nothing is stored the adapter keeps whatever it already showed, so the EMPTY state
        // appears only if it was already empty.
        if(items != null){
            adapter.replaceAll(items);
        }
        this.stateDelegate.setState(adapter.getItemCount() == 0 ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
    }

    @Override
    public void onItemClick(int position, BaseItem item) {
        redirectDataModel(item);
    }
}
