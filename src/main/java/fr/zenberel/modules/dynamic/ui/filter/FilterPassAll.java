package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

/**
 * Filter that lets every item through and has nothing to show.
 */
public class FilterPassAll implements FilterInterface {

    @NonNull
    @Override
    public Predicate<Item> getPredicate() {
        return Predicates.alwaysTrue();
    }

    @NonNull
    @Override
    public View getView(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        return new View(context);
    }

    @Nullable
    @Override
    public Interval getDateInterval() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void setCallback(OnItemSelected callback) {
    }

    @Override
    public void setConfiguration(Configuration configuration) {
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
    }

    @Override
    public void setItems(List<Item> items, @Nullable Interval interval) {
    }
}
