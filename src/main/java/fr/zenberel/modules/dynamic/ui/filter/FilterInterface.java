package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;

import fr.zenberel.modules.dynamic.core.model.Item;

import org.joda.time.Interval;

/**
 * A filter of the dynamic module: its view, the items it lets through and the date window it
 * selects.
 */
public interface FilterInterface extends ViewInterface {

    @NonNull
    Predicate<Item> getPredicate();

    @NonNull
    View getView(@NonNull Context context, @NonNull ViewGroup viewGroup);

    @Nullable
    Interval getDateInterval();

    boolean isAvailable();
}
