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
import fr.zenberel.modules.dynamic.core.model.Filter;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarPredefined;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

/**
 * Tab bar with one tab per predefined period of the configuration (today, this week, ...). The
 * selected period decides which items pass and the date window shown on the rows.
 */
public class FilterCalendarPredefinedDelegate implements FilterInterface, TabLayout.OnTabSelectedListener {

    @Nullable
    private OnItemSelected callback;

    @Nullable
    private TabLayout tabLayout;

    @Nullable
    private FilterCalendarPredefined.Period currentPeriod;

    @NonNull
    @Override
    public View getView(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        final View view = LayoutInflater.from(context).inflate(R.layout.lp_dynamic_filter_tab_layout, viewGroup, false);
        this.tabLayout = view.findViewById(R.id.tabLayout);
        return view;
    }

    @Override
    public void setCallback(@Nullable OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.removeAllTabs();

        List<FilterCalendarPredefined.Period> periods = null;
        if (configuration.getFilter() != null) {
            for (Filter filter : configuration.getFilter()) {
                if (filter instanceof FilterCalendarPredefined) {
                    periods = ((FilterCalendarPredefined) filter).getPeriod();
                }
            }
        }

        if (periods == null || periods.isEmpty()) {
            currentPeriod = null;
            tabLayout.setVisibility(View.GONE);
            return;
        }

        // The period chosen before a rebuild stays selected when it is still offered.
        if (currentPeriod == null || !periods.contains(currentPeriod)) {
            currentPeriod = periods.get(0);
        }
        for (FilterCalendarPredefined.Period period : periods) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(period.name);
            tab.setTag(period);
            tabLayout.addTab(tab, period == currentPeriod);
        }
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
        // the periods do not depend on the category
    }

    @Override
    public void setItems(List<Item> items, @Nullable Interval interval) {
        // nothing to do here
    }

    @NonNull
    @Override
    public Predicate<Item> getPredicate() {
        return currentPeriod == null ? Predicates.<Item>alwaysTrue() : currentPeriod.getPredicate();
    }

    @Nullable
    @Override
    public Interval getDateInterval() {
        return currentPeriod == null ? null : currentPeriod.getInterval();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentPeriod = (FilterCalendarPredefined.Period) tab.getTag();
        if (callback != null) {
            callback.onFilterChange();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
