package fr.zenberel.modules.dynamic.ui.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.text.DateFormat;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * Top bar with a start and an end date picked by the user. Until both are known every item
 * passes; then only the items open within the interval (whole days) pass.
 */
public class FilterCalendarIntervalDelegate implements FilterInterface {

    @Nullable
    private OnItemSelected callback;

    @Nullable
    private DateTime startDay;
    @Nullable
    private DateTime endDay;

    private TextView startDate;
    private TextView endDate;
    private View clearDates;

    @NonNull
    @Override
    public View getView(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        final View view = LayoutInflater.from(context).inflate(R.layout.lp_dynamic_filter_interval, viewGroup, false);
        startDate = view.findViewById(R.id.startDate);
        endDate = view.findViewById(R.id.endDate);
        clearDates = view.findViewById(R.id.clearDates);

        startDate.setOnClickListener(v -> pickDate(v.getContext(), startDay, day -> {
            startDay = day;
            // The end can not come before the start.
            if (endDay == null || endDay.isBefore(startDay)) {
                endDay = startDay;
            }
            onIntervalChange();
        }));
        endDate.setOnClickListener(v -> pickDate(v.getContext(), endDay != null ? endDay : startDay, day -> {
            endDay = day;
            if (startDay == null || startDay.isAfter(endDay)) {
                startDay = endDay;
            }
            onIntervalChange();
        }));
        clearDates.setOnClickListener(v -> {
            startDay = null;
            endDay = null;
            onIntervalChange();
        });
        refreshTexts();
        return view;
    }

    private void pickDate(@NonNull Context context, @Nullable DateTime initial, @NonNull OnDayPicked listener) {
        DateTime day = initial != null ? initial : new DateTime();
        new DatePickerDialog(context,
                (picker, year, month, dayOfMonth) -> listener.onDayPicked(new DateTime(year, month + 1, dayOfMonth, 0, 0)),
                day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth()).show();
    }

    private void onIntervalChange() {
        refreshTexts();
        if (callback != null) {
            callback.onFilterChange();
        }
    }

    private void refreshTexts() {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        startDate.setText(startDay == null ? null : format.format(startDay.toDate()));
        endDate.setText(endDay == null ? null : format.format(endDay.toDate()));
        clearDates.setVisibility(startDay == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCallback(@Nullable OnItemSelected callback) {
        this.callback = callback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        // nothing to do here
    }

    @Override
    public void setCurrentCategory(Category currentCategory) {
        // the interval does not depend on the category
    }

    @Override
    public void setItems(List<Item> items, @Nullable Interval interval) {
        // nothing to do here
    }

    @NonNull
    @Override
    public Predicate<Item> getPredicate() {
        Interval interval = getDateInterval();
        return interval == null ? Predicates.<Item>alwaysTrue() : Item.getPredicateInInterval(interval);
    }

    @Nullable
    @Override
    public Interval getDateInterval() {
        if (startDay == null || endDay == null) {
            return null;
        }
        return new Interval(startDay.withMillisOfDay(0), endDay.withMillisOfDay(0).plusDays(1).minusMillis(1));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    private interface OnDayPicked {
        void onDayPicked(@NonNull DateTime day);
    }
}
