/*
 * Binds the tiles of the app switch menu. Each tile shows an app logo, a background tinted with
 * the primary colour for the current app and grey for the others, and a close button shown only in
 * edit mode. AppSwitchMenu sets the two flags, edition and appId, and each change rebinds all
 * tiles. Clicks reach the base class listener through fireOnClick: from the whole tile outside
 * edit mode and from the close button inside it.
 */
package fr.zenberel.modules.appswitch.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

class AppVersionTileAdapter extends ArrayListRecyclerAdapter<AppVersion, AppVersionTileAdapter.ViewHolder> {

    private boolean edition;
    /**
     * Id of the app whose tile is highlighted.
     */
    private int appId;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_appswitch_app_tile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        AppVersion item = getItem(position);

        if (StringUtils.hasLength(item.getLogoURL())) {
            // fit() scales the image to the ImageView's measured size, waiting for layout when the
            // view has not been measured yet.
            Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(viewHolder.image.getContext(), item.getLogoURL()))
                    .fit()
                    .into(viewHolder.image);
        } else {
            // Cancels any load still running for this recycled view so an earlier item's logo does
            // not appear on it.
            Picasso.get().cancelRequest(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }

        viewHolder.close.setVisibility(edition ? View.VISIBLE : View.GONE);
        if (item.getId() == appId) {
            ImageViewCompat.setImageTintList(viewHolder.background, ColorStateList.valueOf(ResourceUtil.getColor(viewHolder.background.getContext(), R.attr.zenberel_color_primary)));
        } else {
            ImageViewCompat.setImageTintList(viewHolder.background, ColorStateList.valueOf(0xfff4f4f4));
        }
        // In edit mode the tile itself ignores clicks, so only the close button can trigger
        // removal. Outside edit mode the close button is hidden and the whole tile takes the
        // click.
        if (!edition) {
            viewHolder.itemView.setOnClickListener(viewHolder);
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    public void setApps(List<AppVersion> apps) {
        // Replaces the whole list, so the tiles follow the order of the list passed in.
        replaceAll(apps);
    }

    void setEdition(boolean edition) {
        this.edition = edition;
        notifyDataSetChanged();
    }

    void setSelectedApp(int id) {
        appId = id;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final ImageView background;
        final View close;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            background = itemView.findViewById(R.id.background);
            close = itemView.findViewById(R.id.close);
            // The close button always forwards clicks but is visible, and so clickable, only in
            // edit mode.
            close.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fireOnClick(getAdapterPosition());
        }
    }
}
