/*
 * Binds each Phone to a row showing its name, number, distance and description, between the header
 * and footer views the fragment adds. Rows report clicks by adapter position through fireOnClick,
 * which reaches the click listener the fragment registers.
 */
package fr.zenberel.modules.help.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.list.ArrayListHeaderFooterRecyclerAdapter;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.help.R;
import fr.zenberel.modules.help.core.model.Phone;

public class HelpAdapter extends ArrayListHeaderFooterRecyclerAdapter<Phone, HelpAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Phone entry, int i) {
        LocalizedString localizedName = entry.getName();
        // A missing name or description hides its view but keeps its space, because INVISIBLE
        // still occupies the layout. A present one shows it again on a recycled row.
        String name = localizedName == null ? null : entry.getName().get();

        if (StringUtils.hasLength(name)) { viewHolder.name.setText(name); viewHolder.name.setVisibility(View.VISIBLE); }
        else viewHolder.name.setVisibility(View.INVISIBLE);

        viewHolder.phone.setText(entry.getPhone());

        // Only a positive distance is formatted. Zero or a negative value shows the no-location
        // string instead.
        if (entry.getDistance() > 0) {
            viewHolder.distance.setText(LocationUtils.formatDistance(viewHolder.distance.getContext(), entry.getDistance(), 2));
        } else {
            // Setting the text by resource id also overwrites any distance left over from a
            // recycled row.
            viewHolder.distance.setText(R.string.lp_help_no_location);
        }

        String description = entry.getDescription() == null ? null : entry.getDescription().get();

        if (StringUtils.hasLength(description)) { viewHolder.description.setText(description); viewHolder.description.setVisibility(View.VISIBLE); }
        else viewHolder.description.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.lp_help_item;
    }

    @Override
    public HelpAdapter.ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Looked up once per row in the constructor, so binding reuses them instead of searching
         * the view tree on every bind.
         */
        final TextView name;
        final TextView phone;
        final TextView distance;
        final TextView description;

        ViewHolder(View v) {
            super(v);

            name = v.findViewById(R.id.name);
            phone = v.findViewById(R.id.phone);
            distance = v.findViewById(R.id.distance);
            description = v.findViewById(R.id.description);

            // The whole row is clickable, not just one of its text views.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before a pending layout; the value is passed on unchanged.
            fireOnClick(getAdapterPosition());
        }
    }
}
