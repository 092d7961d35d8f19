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
 * Category filter of the right drawer. It fills the drawer's pane with the category list: one
 * checkbox per top category (choices kept per source), or, when the configuration's display type
 * is DISPLAY_TYPE_HIERARCHY, the sub-categories of the current category to navigate into.
 */
public class FilterCategoryDelegate implements FilterInterface {

    private static final int DISPLAY_TYPE_HIERARCHY = 1;

    private final long sourceId;

    @Nullable
    private OnItemSelected callback;
    @Nullable
    private CategoryBaseFilterAdapter adapter;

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
        if (adapter != null) {
            adapter.setCallback(callback);
        }
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        if (configuration.getDisplayType() == DISPLAY_TYPE_HIERARCHY) {
            adapter = new CategoryHierarchyFilterAdapter();
            selectAllBlock.setVisibility(View.GONE);
        } else {
            adapter = new CategoryOneLevelFilterAdapter(sourceId, selectAll);
            selectAllBlock.setVisibility(View.VISIBLE);
        }
        adapter.setCallback(callback);
        adapter.setConfiguration(configuration);
        filterList.setAdapter(adapter);
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
        if (adapter != null) {
            adapter.setCurrentCategory(currentCategory);
        }
    }

    @Override
    public void setItems(List<Item> items, @Nullable Interval interval) {
        if (adapter != null) {
            adapter.setItems(items, interval);
        }
    }

    @NonNull
    @Override
    public Predicate<Item> getPredicate() {
        return adapter == null ? Predicates.<Item>alwaysTrue() : adapter.getPredicate();
    }

    @Nullable
    @Override
    public Interval getDateInterval() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return adapter != null && adapter.getItemCount() > 0;
    }
}
