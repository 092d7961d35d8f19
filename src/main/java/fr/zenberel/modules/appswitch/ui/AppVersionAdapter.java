/*
 * Binds AppVersion items into rows that show a logo, the name, the distance from the user and a
 * mark for apps already selected. Row clicks go through fireOnClick to the base class listener.
 * The user location set through setUserLocation both fills the distance text and re-sorts the list
 * by distance, compounded with alphabetical ordering. Selection is read from ConfigLoaderManager
 * on each bind, and refreshSelectedApps rebuilds the selectedApps array from the same source
 * before rebinding every row.
 */
package fr.zenberel.modules.appswitch.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.location.Location;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

class AppVersionAdapter extends ArrayListRecyclerAdapter<AppVersion, AppVersionAdapter.ViewHolder> {

    /**
     * Keyed by app id, true for each selected id; refilled from scratch by refreshSelectedApps.
     */
    private final SparseBooleanArray selectedApps = new SparseBooleanArray();
    private final int placeHolder;

    @Nullable
    private Location userLocation;

    AppVersionAdapter(@NonNull Context context) {
        // Looks up the launcher icon by name in the app's package. getIdentifier returns 0 when no
        // such mipmap exists, and the placeholder is then skipped.
        placeHolder = context.getResources().getIdentifier("ic_launcher", "mipmap",
                context.getPackageName());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_appswitch_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        AppVersion item = getItem(position);

        if (StringUtils.hasLength(item.getLogoURL())) {
            // The URL is adjusted for screen density, and the image is sized to the item image
            // height on both sides. With onlyScaleDown it is only shrunk, never enlarged when it
            // is smaller.
            RequestCreator requestCreator = Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(viewHolder.image.getContext(), item.getLogoURL()))
                    .resizeDimen(R.dimen.lp_common_list_item_image_height, R.dimen.lp_common_list_item_image_height)
                    .onlyScaleDown();
            if (placeHolder != 0) {
                requestCreator.placeholder(placeHolder);
            }
            requestCreator.into(viewHolder.image);
        } else {
            // With no logo, any pending load for this recycled view is cancelled so an earlier
            // item's image cannot land on it later, and the image is cleared.
            Picasso.get().cancelRequest(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }

        viewHolder.name.setText(item.getName());

        // The distance text stays empty until a user location is known.
        if (userLocation == null) {
            viewHolder.distance.setText(null);
        } else {
            viewHolder.distance.setText(LocationUtils.formattedDistanceFromUser(viewHolder.distance.getContext(),
                    LocationUtils.distance(item.getLatitude(), item.getLongitude(), userLocation.getLatitude(), userLocation.getLongitude())));
        }

        // Selection is looked up in the stored list on each bind; a null list means no row is
        // marked.
        List<Integer> ids = ConfigLoaderManager.getSelectedAppIds();
        viewHolder.selected.setVisibility(ids != null && ids.contains(item.getId()) ? View.VISIBLE : View.GONE);
    }

    public void refreshSelectedApps() {
        // Cleared first so ids that have left the selection do not keep their old entry.
        selectedApps.clear();
        List<Integer> ids = ConfigLoaderManager.getSelectedAppIds();
        if (ids != null) {
            for (Integer id : ids) {
                selectedApps.append(id, true);
            }
        }
        notifyDataSetChanged();
    }

    public void setUserLocation(@Nullable Location userLocation) {
        this.userLocation = userLocation;
        // Re-sorts the items by distance to the new location, with alphabetical ordering
        // compounded on it; a null location is passed to the comparator as it is.
        sort(CollectionUtils.getDistanceComparator(userLocation).compound(CollectionUtils.getOrderingByAlpha()));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView name;
        final TextView distance;
        final View selected;

        ViewHolder(View itemView) {
            super(itemView);
            ImageView view = itemView.findViewById(R.id.background);
            // Each row's background is tinted the same fixed light grey.
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(0xfff4f4f4));
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            distance = itemView.findViewById(R.id.distance);
            selected = itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the current data even after the
            // list has been re-sorted.
            fireOnClick(getAdapterPosition());
        }
    }
}
