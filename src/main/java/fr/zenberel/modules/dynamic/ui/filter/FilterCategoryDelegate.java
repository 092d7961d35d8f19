package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryBaseFilterAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryHierarchyFilterAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryOneLevelFilterAdapter;

import java.util.List;

import org.joda.time.Interval;

/**
 * Category filter of the right drawer. Only the items of the current category and its
 * sub-categories pass. The drawer's pane lists either one checkbox per top category, whose
 * unchecked categories are left out (kept per source), or, when the configuration's display type
 * is DISPLAY_TYPE_HIERARCHY, the sub-categories of the current category to navigate into.
 */
public class FilterCategoryDelegate implements FilterInterface {

    private static final int DISPLAY_TYPE_HIERARCHY = 1;

    private final long sourceId;

    @Nullable
    private OnItemSelected callback;

    @Nullable
    private CategoryHierarchyFilterAdapter hierarchyAdapter;
    @Nullable
    private CategoryOneLevelFilterAdapter oneLevelAdapter;
    @Nullable
    private CategoryBaseFilterAdapter shownAdapter;

    private RecyclerView filterList;
    private SwitchCompat selectAll;
    private View selectAllBlock;

    public FilterCategoryDelegate(long sourceId) {
        this.sourceId = sourceId;
    }

    @NonNull
    @Override
    public View getView(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        ViewGroup pane = viewGroup.findViewById(R.id.pane);
        pane.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.lp_dynamic_filter_category, pane, false);
        pane.addView(view);

        filterList = view.findViewById(R.id.filterList);
        filterList.setLayoutManager(new LinearLayoutManager(context));
        selectAll = view.findViewById(R.id.selectAll);
        selectAllBlock = view.findViewById(R.id.selectAllBlock);
        return view;
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        this.callback = callback;
        if (hierarchyAdapter != null) {
            hierarchyAdapter.setCallback(callback);
        }
        if (oneLevelAdapter != null) {
            oneLevelAdapter.setCallback(callback);
        }
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        // The hierarchy adapter always follows the current category, since its predicate keeps
        // the items of that category; it is listed only for the hierarchy display type.
        hierarchyAdapter = new CategoryHierarchyFilterAdapter();
        hierarchyAdapter.setCallback(callback);
        hierarchyAdapter.setConfiguration(configuration);

        if (configuration.getDisplayType() == DISPLAY_TYPE_HIERARCHY) {
            oneLevelAdapter = null;
            shownAdapter = hierarchyAdapter;
            selectAllBlock.setVisibility(View.GONE);
        } else {
            oneLevelAdapter = new CategoryOneLevelFilterAdapter(sourceId, selectAll);
            oneLevelAdapter.setCallback(callback);
            oneLevelAdapter.setConfiguration(configuration);
            shownAdapter = oneLevelAdapter;
            selectAllBlock.setVisibility(View.VISIBLE);
        }
        filterList.setAdapter(shownAdapter);
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
        if (hierarchyAdapter != null) {
            hierarchyAdapter.setCurrentCategory(currentCategory);
        }
        if (oneLevelAdapter != null) {
            oneLevelAdapter.setCurrentCategory(currentCategory);
        }
    }

    @Override
    public void setItems(List<Item> items, @Nullable Interval interval) {
        if (shownAdapter != null) {
            shownAdapter.setItems(items, interval);
        }
    }

    @NonNull
    @Override
    public Predicate<Item> getPredicate() {
        if (hierarchyAdapter == null) {
            return Predicates.alwaysTrue();
        }
        return oneLevelAdapter == null ? hierarchyAdapter.getPredicate()
                : Predicates.and(hierarchyAdapter.getPredicate(), oneLevelAdapter.getPredicate());
    }

    @Nullable
    @Override
    public Interval getDateInterval() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return shownAdapter != null && shownAdapter.getItemCount() > 0;
    }
}
