/*
 * Lists the configuration's top-level categories as toggles: each row shows a checked or unchecked
 * image, and a select-all SwitchCompat outside the list mirrors them. The ids of unchecked
 * categories are kept in user preferences under a key built from the list id, so the choice lasts
 * across sessions. The item predicate reads that set to exclude those categories. A row tap
 * toggles one id and the select-all switch writes the whole set; both then redraw rows and tell
 * the callback the filter changed.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.common.base.Predicate;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CategoryOneLevelFilterAdapter extends CategoryBaseFilterAdapter
        implements ArrayListRecyclerAdapter.OnClickListener<Category>,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Format for the preference key, giving one key per list id; e.g. list 42 gives
     * "dynamic_preference_42".
     */
    public static final String PREFERENCE_KEY = "dynamic_preference_%d";

    private final UserPreferencesManager preferencesManager = new UserPreferencesManager();
    private final String preferenceKey;
    private final SwitchCompat selectAll;

    public CategoryOneLevelFilterAdapter(long idList, SwitchCompat selectAll) {
        // Locale.US keeps the id in ASCII digits whatever the device locale is.
        preferenceKey = String.format(Locale.US, PREFERENCE_KEY, idList);
        this.selectAll = selectAll;
        // Syncs the select-all switch with the stored set before any row is shown; selectAll must
        // not be null.
        refreshAllSelected();
        setOnClickListener(this);
    }

    @Override
    public void setConfiguration(@Nullable Configuration configuration) {
        super.setConfiguration(configuration);
        // Only the top-level categories are listed; a missing configuration or category list
        // empties the adapter.
        if (configuration == null || configuration.getCategories() == null) {
            clear();
        } else {
            replaceAll(configuration.getCategories());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Only the tint is set here; the checked or unchecked image depends on the category and is
        // set at bind time.
        ImageViewCompat.setImageTintList(holder.action,
                ColorStateList.valueOf(ResourceUtil.getColor(holder.action.getContext(), R.attr.zenberel_color_primary)));
        return holder;
    }

    @NonNull
    @Override
    public Predicate<Item> getPredicate() {
        // The excluded set is read from preferences on each call, so a predicate built after a
        // toggle reflects that toggle.
        return Item.getPredicateExcludedCategories(configuration, preferencesManager.getIdentifiers(preferenceKey));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Category category = getItem(position);
        holder.name.setText(category.getName());

        Drawable placeHolder = DrawableUtils.getTintedDrawable(
                ContextCompat.getDrawable(holder.icon.getContext(), R.drawable.lp_common_location_pointer),
                category.getListIconColor()
        );

        if (StringUtils.hasLength(category.getListIconURL())) {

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
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(placeHolder);
        }

        // The stored set holds excluded ids, so a category shows as checked when its id is absent
        // from the set.
        boolean isChecked = !preferencesManager.contains(preferenceKey, String.valueOf(category.getId()));
        holder.action.setImageResource(isChecked ? R.drawable.lp_common_checked : R.drawable.lp_common_unchecked);
    }

    @Override
    public void onItemClick(int position, Category category) {
        // Toggling adds the id if absent or removes it if present. The select-all switch is then
        // resynced, this row redrawn and the callback notified, which must already be set.
        preferencesManager.toggle(preferenceKey, String.valueOf(category.getId()));
        refreshAllSelected();
        notifyItemChanged(position);
        callback.onFilterChange();
    }

    private void refreshAllSelected() {
        // The listener is detached while the state is set, so this programmatic change does not
        // reach onCheckedChanged and rewrite the stored set.
        selectAll.setOnCheckedChangeListener(null);

        Set<String> identifiers = preferencesManager.getIdentifiers(preferenceKey);
        // Checked only when no category is excluded; e.g. a single excluded id unchecks it.
        selectAll.setChecked(identifiers.size() == 0);

        selectAll.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking the switch writes null in place of the set.
            preferencesManager.putIdsStringToUserPreferences(preferenceKey, null);
        } else {
            // Unchecking stores every listed category id, so each row then reads as unchecked.
            HashSet<String> ids = new HashSet<>();
            for (Category category : getItems()) {
                ids.add(String.valueOf(category.getId()));
            }
            preferencesManager.putIdsStringToUserPreferences(preferenceKey, ids);
        }
        // Every row may have changed, so the whole range is redrawn before the filter change is
        // reported.
        notifyItemRangeChanged(0, getItemCount());
        callback.onFilterChange();
    }
}
