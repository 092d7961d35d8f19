/*
 * Describes an opening period with an optional start and end day and optional weekly schedules,
 * and checks it against a Joda Interval. computeFirstOccurrence first rejects intervals that fall
 * wholly outside the period. It then clips the interval start to the opening day and returns that
 * day when there are no schedules. Otherwise it scans up to seven days for a schedule whose day
 * matches. overlaps is simply a non-null test on that result.
 */
package fr.zenberel.modules.common.model.item.article;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class OpenHour implements Serializable {

    @Nullable
    private DateTime startDate;
    @Nullable
    private DateTime endDate;
    private String comment;
    private String summary;
    @Nullable
    private ArrayList<Schedule> schedules;

    public OpenHour() {
    }

    /**
     * Both dates are stored truncated to midnight, so only their day is kept. When both fall on
     * the same day and both carry a time of day, according to DateUtils.dateHasHour, one Schedule
     * is built from the times of day. For example, 09:00 to 17:00 gives Schedule(32400000,
     * 61200000), in milliseconds since midnight.
     */
    public OpenHour(@Nullable DateTime startDate, @Nullable DateTime endDate) {
        if (startDate != null) {
            this.startDate = startDate.withMillisOfDay(0);
        }
        if (endDate != null) {
            this.endDate = endDate.withMillisOfDay(0);
        }

        // The same-day test uses the truncated fields, but the Schedule takes getMillisOfDay from
        // the original arguments, which still hold the time of day.
        if (startDate != null && endDate != null && this.startDate.isEqual(this.endDate)) {
            if (DateUtils.dateHasHour(startDate) && DateUtils.dateHasHour(endDate)) {
                schedules = new ArrayList<Schedule>(1);
                schedules.add(new Schedule(startDate.getMillisOfDay(), endDate.getMillisOfDay()));
            }
        }
    }

    @Nullable
    public DateTime getStartDate() {
        return startDate;
    }

    @Nullable
    public DateTime getEndDate() {
        return endDate;
    }

    @Nullable
    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    @Nullable
    public String getSummary() {
        return summary;
    }

    public boolean overlaps(@NonNull Interval interval) {
        return computeFirstOccurrence(interval) != null;
    }

    @Nullable
    public DateTime computeFirstOccurrence(@NonNull Interval interval) {
        // interval lies entirely outside the open period
        if (startDate != null && interval.getEnd().isBefore(startDate)) {
            return null;
        }
        // The interval start is truncated to midnight before the comparison, so an interval
        // starting late on the closing day still counts as overlapping.
        if (endDate != null && interval.getStart().withMillisOfDay(0).isAfter(endDate)) {
            return null;
        }

        // initialize the date at interval start and round to zero millis
        DateTime d = interval.getStart().withMillisOfDay(0);
        //check if interval starts before open date
        if (startDate != null && startDate.isAfter(d)) {
            d = startDate.withMillisOfDay(0);
        }

        // daily opening
        if (CollectionUtils.isEmpty(schedules)) {
            return d;
        }

        // At most seven consecutive days are scanned, one per weekday. The scan stops early at the
        // interval end or the closing date, whichever comes first. For example, if d is a Monday
        // and the only schedule is for Wednesday, the loop returns d plus 2 days at i = 2,
        // provided neither limit comes before that day.
        for (int i = 0; i < 7; i++) {
            final DateTime currentDate = d.plusDays(i);
            // check we don't scan after interval end
            if (currentDate.isAfter(interval.getEnd())) {
                break;
            }
            // check we don't scan after close date
            if (endDate != null && currentDate.isAfter(endDate)) {
                break;
            }
            for (Schedule schedule : schedules) {
                // Schedules without a day never match here and are skipped.
                if (schedule.getDay() != null) {
                    final Days scheduleDay = schedule.getDay();
                    // An ALL entry is reached on the first scanned day, i = 0, so returning d
                    // equals returning currentDate at that point.
                    if (scheduleDay == Days.ALL) {
                        return d;
                    } else if (currentDate.getDayOfWeek() == scheduleDay.day) {
                        return currentDate;
                    }
                }
            }
        }
        // Null means no scanned day within the interval and the closing date matched any schedule.
        return null;
    }
}
