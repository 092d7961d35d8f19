/*
 * Base for category filter lists. Each row shows a category name, an icon and an action image, and
 * subclasses decide which rows appear, what the action image shows and how clicks act. The filter
 * host passes in the configuration, the current category and a selection callback through the
 * ViewInterface setters. These are stored in protected fields that subclasses read when binding,
 * clicking or filtering. Each subclass also supplies the item predicate used to filter by the
 * chosen categories.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.List;

import org.joda.time.Interval;

public abstract class CategoryBaseFilterAdapter extends ArrayListRecyclerAdapter<Category,
        CategoryBaseFilterAdapter.ViewHolder>
        implements ViewInterface {

    /**
     * Receives selection and filter changes. It stays null until setCallback is called, so
     * subclasses that call it on click need it set before the first tap.
     */
    protected OnItemSelected callback;
    @Nullable
    protected Configuration configuration;
    @Nullable
    protected Category currentCategory;

    /**
     * Overrides must call super so this field matches the configuration the subclass uses.
     */
    @Override
    @CallSuper
    public void setConfiguration(@Nullable Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Overrides must call super so the predicate and bindings of subclasses read the category just
     * set.
     */
    @Override
    @CallSuper
    public void setCurrentCategory(@Nullable Category category) {
        currentCategory = category;
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lp_dynamic_map_list_category, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Shared binding of name and icon. It takes the category directly, so a subclass's
     * position-based onBindViewHolder can look up the item first and then call this.
     */
    protected void onBindViewHolder(@NonNull ViewHolder holder, Category category) {
        holder.name.setText(category.getName());

        // The fallback icon is the location pointer tinted with the category's list colour. It
        // shows while the remote icon loads, or on its own when there is no URL.
        Drawable placeHolder = DrawableUtils.getTintedDrawable(
                ContextCompat.getDrawable(holder.icon.getContext(), R.drawable.lp_common_location_pointer),
                category.getListIconColor()
        );

        if (StringUtils.hasLength(category.getListIconURL())) {
            // onlyScaleDown keeps icons smaller than the list icon size at their own size instead
            // of enlarging them.
            Picasso
                    .get()
                    .load(category.getListIconURL())
                    .transform(PicassoUtil.tintTransformation(category.getListIconColor()))
                    .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                    .onlyScaleDown()
                    .centerInside()
                    .placeholder(placeHolder)
                    .into(holder.icon);
        } else {
            // Cancels any load still pending for this recycled view so it cannot overwrite the
            // placeholder set next.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(placeHolder);
        }
    }


    /**
     * Returns the test that decides whether an item belongs to the categories selected in this
     * filter; it is never null.
     */
    @NonNull
    public abstract Predicate<Item> getPredicate();

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView name;
        /**
         * Trailing image whose drawable and tint are set by each subclass.
         */
        public final ImageView action;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            action = view.findViewById(R.id.action);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fireOnClick(getAdapterPosition());
        }
    }

    @Override
    public void setItems(List<Item> items, @Nullable Interval intervalDate) {

    }
}
