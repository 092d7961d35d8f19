/*
 * Shows a list of JEI feed entries, one row per item, with a description text and a share control.
 * The base adapter holds the items, and each bind fills a recycled row from the item at its
 * position. The share action sends that same item's description.
 */
package fr.zenberel.modules.jei.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.jei.R;
import fr.zenberel.modules.jei.core.model.JEIFeed;

public class JEIFeedListAdapter extends ArrayListRecyclerAdapter<JEIFeed, JEIFeedListAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_jei_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is final so the click listener below can capture it, and each row shares its
        // own entry.
        final JEIFeed item = getItem(position);

        holder.desc.setText(item.getDescriptionHTML());
        // A new listener is set on every bind because holders are reused, so the old listener
        // would point at a previous item.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first argument is empty, and the description HTML is passed as the content
                // to share.
                ShareUtils.shareUrlOrText(view.getContext(), "",
                        item.getDescriptionHTML());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View share;
        final TextView desc;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            share = itemView.findViewById(R.id.share);
            desc = (TextView) itemView.findViewById(R.id.desc);

            // Sets up the share view's selector once when the holder is created, not on every
            // bind.
            UiUtils.createSelector(share, -1);
        }
    }
}
