/*
 * Filters items by a category picked from a tab bar. getView inflates the layout and keeps its
 * TabLayout. setCurrentCategory then rebuilds the tabs: an "all" tab plus one tab per sub-category
 * of the given category. onTabSelected stores the tapped tab's category and notifies the callback,
 * and getPredicate turns that category into a set of item ids gathered recursively.
 * setCurrentCategory does nothing until getView has run, since it needs the tab layout, and this
 * filter supplies no date interval.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.Interval;

public class FilterTopCategoryDelegate implements FilterInterface, TabLayout.OnTabSelectedListener {

  /**
   * Notified through onFilterChange after each tab selection; when null, a selection still changes
   * the predicate but nobody is told.
   */
  @Nullable private OnItemSelected callback;

  @Nullable private TabLayout tabLayout;
  /**
   * Category of the selected tab; null stands for the "all" tab and for the state right after a
   * rebuild, since the "all" tab carries no tag.
   */
  @Nullable private Category  currentCategory;

  @Override public Predicate<Item> getPredicate() {
    // With no category selected (the "all" tab) every item passes; otherwise the items of the
    // tab's category and of its sub-categories.
    if (this.currentCategory == null) return Predicates.alwaysTrue();
    // The id set is built once per call, so the returned predicate keeps the category current at
    // that moment; after a tab change getPredicate must be called again.
    final Set<Long> ids = new HashSet<>();
    addItemIds(this.currentCategory, ids);

    return new Predicate<Item>() {
      @Override public boolean apply(@Nullable Item item) {
        if (item != null) {
          return ids.contains(item.getId());
        } else {
          return false;
        }
      }
    };
  }

  /**
   * Depth-first walk adding the ids listed in this category and in every nested sub-category,
   * skipping null lists; the set drops duplicates, so items 1,2 plus a sub-category with 2,3 give
   * {1,2,3}.
   */
  private static void addItemIds(@NonNull Category category, @NonNull Set<Long> ids) {
    if (category.getItems() != null) ids.addAll(category.getItems());
    if (category.getCategories() != null) {
      for (Category sub : category.getCategories()) addItemIds(sub, ids);
    }
  }

  @NonNull @Override public View getView(@NonNull Context context, @NonNull ViewGroup viewGroup) {
    final View view = LayoutInflater.from(context).inflate(R.layout.lp_dynamic_filter_tab_layout, viewGroup, false);
    this.tabLayout = view.findViewById(R.id.tabLayout);
    return view;
  }

  @Override public void setCallback(@Nullable OnItemSelected callback) {
    this.callback = callback;
  }

  @Override public void setConfiguration(Configuration configuration) {
    // nothing to do here
  }

  @Override public void setCurrentCategory(Category currentCategory) {
    if (this.tabLayout != null) {
      // The listener is detached first so that removing and adding tabs, which can move the
      // selection, does not fire onTabSelected and the callback mid-rebuild.
      this.tabLayout.removeOnTabSelectedListener(this);
      this.tabLayout.removeAllTabs();

      // Zero or one sub-category leaves nothing to choose between, so the bar is hidden and the
      // filter passes every item.
      if (currentCategory == null || currentCategory.getCategories() == null || currentCategory.getCategories().size() <= 1) {
        this.currentCategory = null;
        this.tabLayout.setVisibility(View.GONE);
        return;
      }

      // The "all" tab gets no tag, so selecting it sets currentCategory to null through
      // onTabSelected.
      TabLayout.Tab newTab = this.tabLayout.newTab();
      newTab.setText(this.tabLayout.getContext().getString(R.string.lp_common_all));
      tabLayout.addTab(newTab);

      for (Category category : currentCategory.getCategories()) {
        newTab = this.tabLayout.newTab();
        newTab.setText(category.getName());
        newTab.setTag(category);
        tabLayout.addTab(newTab);
      }
      // A rebuild always resets the selection to the "all" state, whatever was selected before.
      this.currentCategory = null;
      this.tabLayout.setVisibility(View.VISIBLE);
      this.tabLayout.addOnTabSelectedListener(this);
    }
  }

  @Override public void setItems(List<Item> items, @Nullable Interval interval) {
    // nothing to do here
  }

  @Override public void onTabSelected(TabLayout.Tab tab) {
    // Null for the "all" tab, which makes getPredicate return the always-true predicate.
    this.currentCategory = (Category) tab.getTag();
    if (this.callback != null) this.callback.onFilterChange();
  }

  @Override public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override public void onTabReselected(TabLayout.Tab tab) {

  }

  @Nullable @Override public Interval getDateInterval() {
    return null;
  }

  @Override public boolean isAvailable() {
    return true;
  }
}
