/*
 * Recycler adapter showing settings as header rows and name/value rows: the view type is the
 * layout resource itself, chosen by whether the entry is a PreferenceItem, and every row forwards
 * taps to the base adapter's click handling with its current position.
 */
package fr.zenberel.modules.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.settings.R;
import fr.zenberel.modules.settings.model.PreferenceGroup;
import fr.zenberel.modules.settings.model.PreferenceItem;

public class SettingsAdapter extends ArrayListRecyclerAdapter<PreferenceGroup, SettingsAdapter.GroupViewHolder> {

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than the group layout gets an item holder, so the two types returned
        // by getItemViewType map one to one onto the holder classes.
        if (viewType == R.layout.lp_settings_group) {
            return new GroupViewHolder(inflater.inflate(viewType, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.lp_settings_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        PreferenceGroup item = getItem(position);
        holder.name.setText(item.name);
        // An ItemViewHolder is only created for the item view type, which comes only from
        // PreferenceItem entries, so this cast holds.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).value.setText(((PreferenceItem) item).value);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof PreferenceItem ? R.layout.lp_settings_item : R.layout.lp_settings_group;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        public GroupViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position at click time, not at bind time, so taps follow rows that
                    // have moved.
                    fireOnClick(getAdapterPosition());
                }
            });
        }
    }

    class ItemViewHolder extends GroupViewHolder {

        public final TextView value;

        public ItemViewHolder(View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.value);
        }
    }

}
