/*
 * Binds a list of DynamicItem to RecyclerView rows showing a title, an optional description, an
 * optional distance from the user and an icon. On each bind, the last known location from
 * LocationManager_ is turned into a formatted distance. The distance line is hidden when there is
 * no location or the item is past the cutoff. Icons load with Picasso from a URL chosen for the
 * screen density. Rows without an icon cancel any pending load, so a recycled row does not get an
 * earlier item's image. Row clicks report the item to a listener that is held weakly.
 */
package fr.zenberel.modules.common.item;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ViewHolder> {

    private List<DynamicItem> data;
    /**
     * It is held as a WeakReference so the adapter does not keep the listener alive. It stays null
     * when no listener is given, and clicks are then ignored.
     */
    private WeakReference<ItemListAdapterListener> listener;

    ItemListAdapter(List<DynamicItem> data, ItemListAdapterListener listener) {
        this.data = data;
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_item, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DynamicItem item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDescription());
        if (StringUtils.isEmpty(item.getDescription())) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
        }
        String distance = formatDistanceFromUser(holder.info.getContext(), item);
        Logger.debug("distance " + formatDistanceFromUser(holder.info.getContext(), item));
        if (distance != null) {
            holder.info.setText(distance);
            holder.info.setVisibility(View.VISIBLE);
        } else {
            holder.info.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(item.getIcon())) {
            Context context = holder.icon.getContext();
            String url = ServerUtils.getIconUrlDependingOnScreenDPI(context, item.getIcon());
            Picasso.get().load(url)
                .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size).onlyScaleDown()
                .centerCrop().into(holder.icon);
        } else {
            // Cancelling first matters for recycled holders: without it, a slow load started for a
            // previous item could land over the placeholder.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageResource(R.drawable.placeholder_item);
        }
    }

    private String formatDistanceFromUser(Context context, DynamicItem item) {
        Float distance = distanceFromUser(item, context);
        if (distance == null) {
            return null;
        }
        // Values above 1000000 from LocationUtils.distance give null, so the row hides its info
        // line. For example, 1500000 is hidden, while 250 goes on to formatDistance.
        if (distance > 1000000) {
            return null;
        }
        return LocationUtils.formatDistance(context, distance, 0);
    }

    private Float distanceFromUser(@NonNull DynamicItem item, @NonNull Context context) {
        double itemLat = item.getLatitude();
        double itemLon = item.getLongitude();
        Logger.debug("coordinates %f %f", itemLat, itemLon);
        // Only the last known location is read, so the distance reflects the most recent fix and
        // stays absent until any fix exists.
        Location location = LocationManager_.getInstance_(context).getLastKnownLocation();
        Logger.debug("location " + location);
        if (location == null) {
            return null;
        }
        return LocationUtils.distance(location.getLatitude(), location.getLongitude(), itemLat, itemLon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    interface ItemListAdapterListener {

        void onItemSelected(DynamicItem item);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;

        public final TextView title;

        public final TextView desc;

        public final TextView info;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
            info = view.findViewById(R.id.info);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (null != listener && listener.get() != null) {
                // getAdapterPosition is read at click time, so the item matches the row's current
                // position after inserts or removals.
                DynamicItem selectedItem = data.get(getAdapterPosition());
                listener.get().onItemSelected(selectedItem);
            }
        }
    }
}
