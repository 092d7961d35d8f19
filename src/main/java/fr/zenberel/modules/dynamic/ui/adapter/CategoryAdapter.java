/*
 * Binds a list of categories into rows that show each category's name and icon, and passes each
 * row tap to the base list adapter's click handling by adapter position. When a category has an
 * icon URL, Picasso loads that icon, tinted with the category colour, over a placeholder.
 * Otherwise the placeholder alone is shown. The placeholder is a drawable of the first letter of
 * the category name, or nothing when the name is blank.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.ui.component.CategoryIconDrawable;

public class CategoryAdapter extends ArrayListRecyclerAdapter<Category, CategoryAdapter.ViewHolder> {
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dynamic_category_item, parent,
                false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = getItem(position);
        holder.name.setText(category.getName());
        // Built on every bind so the letter and colour match the category now at this position,
        // not one from an earlier use of the recycled holder.
        Drawable placeHolder = getLetterDrawable(
                holder.icon.getContext(),
                category.getName(),
                category.getListIconColor()
        );

        if (StringUtils.hasLength(category.getListIconURL())) {
            // The downloaded icon is tinted with the category colour and fitted inside a square of
            // the list icon size, keeping its aspect ratio. The letter drawable shows until the
            // icon arrives.
            Picasso
                    .get()
                    .load(category.getListIconURL())
                    .transform(PicassoUtil.tintTransformation(category.getListIconColor()))
                    .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                    .placeholder(placeHolder)
                    .centerInside()
                    .into(holder.icon);
        } else {
            // A recycled holder may still have a load pending from an earlier category; cancelling
            // it stops that image from replacing the placeholder set next.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(placeHolder);
        }
    }

    /**
     * Returns null for a null, empty or blank name, so the icon is then cleared or shown without a
     * placeholder. Otherwise the first character after trimming is drawn, e.g. "  Parks" gives
     * 'P'.
     */
    private Drawable getLetterDrawable(Context context, @Nullable String name, @ColorInt int color) {
        if (StringUtils.isEmpty(name) || name.trim().isEmpty()) {
            return null;
        }

        final Character firstLetter = name.trim().charAt(0);

        return new CategoryIconDrawable(context, firstLetter, color)
                .textSizeRes(R.dimen.lp_dynamic_category_item_title_textSize)
                .sizeRes(R.dimen.lp_dynamic_category_item_iconSize);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder registers itself as click listener once at creation, so the position is
            // read at tap time rather than captured at bind time.
            fireOnClick(getAdapterPosition());
        }
    }
}
