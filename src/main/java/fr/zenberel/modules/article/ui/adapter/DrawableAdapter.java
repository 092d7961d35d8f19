package fr.zenberel.modules.article.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;

import java.util.List;

/**
 * Adapter used to show a grid of asset imageView.
 */
public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.ViewHolder> {

    /**
     * The list of drawable.
     */
    private final List<Integer> drawables;

    private final boolean tintDrawables;


    /**
     * Constructor of the class.
     *
     * @param drawables The list of drawable we want to show.
     */
    public DrawableAdapter(List<Integer> drawables, boolean tintDrawables) {
        // The list is kept as given, so later changes to it change getItemCount without any notify
        // call.
        this.drawables = drawables;
        this.tintDrawables = tintDrawables;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.lp_article_grid_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The inflated layout's root must be an ImageView, or this cast throws ClassCastException.
        ImageView iv = (ImageView) viewHolder.itemView;
        iv.setImageResource(drawables.get(i));

        if (tintDrawables) {
            // The colour is resolved from the theme attribute on every bind, and applied to every
            // item when tinting is on.
            DrawableUtils.applyColorToImageView(ResourceUtil.getColor(viewHolder.itemView.getContext(), R.attr.zenberel_style_content_color), (ImageView) viewHolder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    /**
     * The {@link RecyclerView.ViewHolder} of the {@link DrawableAdapter}.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Constructor of the class.
         *
         * @param itemView The view which will be used for each {@link ViewHolder}.
         */
        ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
