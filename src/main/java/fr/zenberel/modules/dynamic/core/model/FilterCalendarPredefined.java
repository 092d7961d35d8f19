/*
 * Defines a filter holding a list of predefined calendar periods, each with a label string
 * resource. A period turns into either a Joda interval starting at local midnight or a predicate
 * over items. Item.getPredicateInInterval builds that predicate by checking article open hours
 * against the interval; ALL means no date limit.
 */
package fr.zenberel.modules.dynamic.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.dynamic.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class FilterCalendarPredefined extends Filter {

    private List<Period> period;

    public List<Period> getPeriod() {
        return this.period;
    }

    public enum Period {
        ALL(R.string.lp_common_all),
        TODAY(R.string.lp_dynamic_filter_today),
        WEEK_THIS(R.string.lp_dynamic_filter_this_week),
        WEEK_END_THIS(R.string.lp_dynamic_filter_this_week_end),
        WEEK_NEXT(R.string.lp_dynamic_filter_next_week),
        WEEK_AFTER_NEXT(R.string.lp_dynamic_filter_in_2_weeks),
        MONTH(R.string.lp_dynamic_filter_this_month);

        /**
         * String resource id of the label shown for the period.
         */
        @StringRes
        public final int name;

        Period(int name) {
            this.name = name;
        }

        @NonNull
        public Predicate<Item> getPredicate() {
            // ALL returns a predicate that accepts every item, null included, before any interval
            // is built.
            if (this == ALL) {
                return new Predicate<Item>() {
                    @Override
                    public boolean apply(@Nullable Item object) {
                        return true;
                    }
                };
            }

            Interval interval = null;
            // Start of the current day in the default time zone, the base for every period.
            DateTime midnight = new DateTime().withMillisOfDay(0);

            switch (this) {
                case ALL:
                    return Predicates.alwaysTrue();
                case MONTH:
                    DateTime firstMonthDay = midnight.withDayOfMonth(1);
                    // Ends one millisecond before the next month starts, so the interval covers
                    // the whole month and nothing more; every period here closes the same way.
                    interval = new Interval(firstMonthDay, firstMonthDay.plusMonths(1).minusMillis(1));
                    break;
                case TODAY:
                    interval = new Interval(midnight, midnight.plusDays(1).minusMillis(1));
                    break;
                case WEEK_NEXT:
                case WEEK_AFTER_NEXT:
                case WEEK_THIS:
                    // Weeks here always start on Monday, so on a Sunday this gives the Monday six
                    // days earlier. Next week adds 7 days and the week after next adds 14.
                    DateTime firstWeekDay = midnight.withDayOfWeek(1);
                    if (this == WEEK_NEXT) {
                        firstWeekDay = firstWeekDay.plusDays(7);
                    } else if (this == WEEK_AFTER_NEXT) {
                        firstWeekDay = firstWeekDay.plusDays(14);
                    }
                    interval = new Interval(firstWeekDay, firstWeekDay.plusDays(7).minusMillis(1));
                    break;
                case WEEK_END_THIS:
                    // Saturday of the current Monday-based week, so on a Sunday it is the day
                    // before; the interval spans Saturday and Sunday.
                    DateTime firstWeekEndDay = midnight.withDayOfWeek(6);
                    interval = new Interval(firstWeekEndDay, firstWeekEndDay.plusDays(2).minusMillis(1));
                    break;
                default:
                    // No Other case for now
                    break;
            }

            return Item.getPredicateInInterval(interval);
        }

        public Interval getInterval() {
            // ALL has no interval, so callers get null for it.
            if (this == ALL) {
                return null;
            }

            DateTime midnight = new DateTime().withMillisOfDay(0);
            switch (this) {
                case ALL:
                    return null;
                case MONTH:
                    DateTime firstMonthDay = midnight.withDayOfMonth(1);
                    return new Interval(firstMonthDay, firstMonthDay.plusMonths(1).minusMillis(1));
                case TODAY:
                    return new Interval(midnight, midnight.plusDays(1).minusMillis(1));
                case WEEK_NEXT:
                case WEEK_AFTER_NEXT:
                case WEEK_THIS:
                    // Unlike getPredicate, mountain customers get weeks that start on Saturday.
                    // Joda numbers Monday 1 to Sunday 7, so a Wednesday (3) steps back (3 + 1) % 7
                    // = 4 days to Saturday, and a Saturday (6) steps back 0 days. Other customers
                    // start on Monday.
                    DateTime firstWeekDay = ClientConfig.getInstance().isCustomerTypeMountain() ? midnight.minusDays((midnight.getDayOfWeek() + 1) % 7) : midnight.withDayOfWeek(1);
                    if (this == WEEK_NEXT) {
                        firstWeekDay = firstWeekDay.plusDays(7);
                    } else if (this == WEEK_AFTER_NEXT) {
                        firstWeekDay = firstWeekDay.plusDays(14);
                    }
                    return new Interval(firstWeekDay, firstWeekDay.plusDays(7).minusMillis(1));
                case WEEK_END_THIS:
                    DateTime firstWeekEndDay = midnight.withDayOfWeek(6);
                    return new Interval(firstWeekEndDay, firstWeekEndDay.plusDays(2).minusMillis(1));
                default:
                    // No Other case for now
                    break;
            }

            return null;
        }
    }
}
