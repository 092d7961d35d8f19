package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;

public class CategoryHierarchyFilterAdapter extends CategoryBaseFilterAdapter implements ArrayListRecyclerAdapter
        .OnClickListener<Category> {

    @Nullable
    private Category selectedCategory;

    public CategoryHierarchyFilterAdapter() {
        setOnClickListener(this);
    }

    /**
     * Works out which list to show. If the category has children, they are shown and none is
     * highlighted. A leaf is shown among its parent's children and is highlighted. A missing
     * configuration or category, or a leaf with no parent, empties the list.
     */
    @Override
    public void setCurrentCategory(@Nullable Category category) {
        super.setCurrentCategory(category);

        if (configuration == null || category == null) {
            // on nullifie tout
            selectedCategory = null;
            clear();
            return;
        }

        if (CollectionUtils.hasItems(category.getCategories())) {
            selectedCategory = null;
            replaceAll(category.getCategories());
        } else {

            // On essaie de récupérer la catégorie du dessus
            final Category parentCategory = configuration.getParentCategory(category);

            if (parentCategory != null && CollectionUtils.hasItems(parentCategory.getCategories())) {
                selectedCategory = category;
                replaceAll(parentCategory.getCategories());
            } else {
                selectedCategory = null;
                clear();
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = super.onCreateViewHolder(parent, viewType);

        ImageViewCompat.setImageTintList(holder.action,
                ColorStateList.valueOf(ResourceUtil.getColor(holder.action.getContext(), R.attr.zenberel_style_category_color)));

        holder.action.setImageResource(R.drawable.lp_common_next);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Category category = getItem(position);

        onBindViewHolder(holder, category);

        // Compared by reference, so the highlight only appears when the selected instance is the
        // same one held in the list.
        holder.itemView.setBackgroundColor(category == selectedCategory ? 0xFFEEEEEE : Color.TRANSPARENT);

        // The "next" arrow only shows on categories that can be opened further.
        holder.action.setVisibility(CollectionUtils.hasItems(category.getCategories()) ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public Predicate<Item> getPredicate() {
        // Reads currentCategory when apply runs, not when it is built. Later calls to
        // setCurrentCategory change what an existing predicate accepts. With no current category,
        // every item is rejected.
        return new Predicate<Item>() {

            @Override
            public boolean apply(@Nullable Item item) {

                if (item == null) {
                    return false;
                }

                return recursiveCategoryContainsItem(currentCategory, item.getId());
            }
        };
    }

    /**
     * Pour vérifier qu'un item fais partie d'une catégorie, on doit les explorer toutes pour jusqu'à trouver le
     * premier qui comporte l'item
     * On commence par la catégorie passée en paramètre, puis les catégories "enfants" directes
     *
     * @param category Catégorie dans laquelle chercher
     * @param itemId   Identifiant de l'item à chercher
     * @return true si l'item a été trouvé dans cette catégorie ou une de ses catégories "enfants"
     */
    private static boolean recursiveCategoryContainsItem(@Nullable Category category, long itemId) {

        if (category == null) {
            return false;
        }

        // On vérifie la présence dans la catégorie courante
        if (category.getItems() != null && category.getItems().contains(itemId)) {
            return true;
        }

        if (category.getCategories() == null) {
            return false;
        }

        // Parcourir toutes les catégories du dessous pour vérifier la présence
        for (Category subCategory : category.getCategories()) {
            // Depth-first search that stops at the first subtree holding the item. A null child is
            // skipped.
            if (recursiveCategoryContainsItem(subCategory, itemId)) {
                return true;
            }
        }

        // L'item n'a pas été trouvé
        return false;
    }

    @Override
    public void onItemClick(int position, Category category) {
        // Selection is passed back to the callback rather than changed here. The list is then
        // expected to change through setCurrentCategory.
        callback.onCategorySelected(category, false);
    }

}
