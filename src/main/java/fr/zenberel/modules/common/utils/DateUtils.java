package fr.zenberel.modules.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Date texts in the default locale (the app's language).
 */
public class DateUtils {

    private static final String INTERVAL_SEPARATOR = " - ";

    /**
     * A date, or a date range, with the times of the dates that carry one. For example "12 Mar
     * 2024", "12 Mar 2024 09:00 - 17:00" or "12 Mar 2024 - 15 Mar 2024". A null end, or an end
     * equal to the start, gives the start alone. Two nulls give "".
     */
    @NonNull
    public static String formatInterval(@NonNull Context context, @Nullable DateTime start, @Nullable DateTime end) {
        if (start == null) {
            return end == null ? "" : formatDate(context, end);
        }
        if (end == null || start.isEqual(end)) {
            return formatDate(context, start);
        }
        if (start.toLocalDate().isEqual(end.toLocalDate())) {
            String date = DateTimeFormat.mediumDate().print(start);
            if (dateHasHour(start) || dateHasHour(end)) {
                return date + " " + formatTime(context, start) + INTERVAL_SEPARATOR + formatTime(context, end);
            }
            return date;
        }
        return formatDate(context, start) + INTERVAL_SEPARATOR + formatDate(context, end);
    }

    /**
     * The full name of the day, e.g. "Tuesday".
     */
    @NonNull
    public static String formatDayOfTheWeek(@NonNull DateTime dateTime) {
        return dateTime.dayOfWeek().getAsText();
    }

    /**
     * e.g. "Tuesday, March 12, 2024".
     */
    @NonNull
    public static String formatFullDate(@NonNull DateTime dateTime) {
        return DateTimeFormat.fullDate().print(dateTime);
    }

    /**
     * e.g. "3/12/24".
     */
    @NonNull
    public static String formatShortDate(@NonNull DateTime dateTime) {
        return DateTimeFormat.shortDate().print(dateTime);
    }

    /**
     * e.g. "17:05" (or "5:05 PM" in a 12-hour locale).
     */
    @NonNull
    public static String formatShortTime(@NonNull DateTime dateTime) {
        return DateTimeFormat.shortTime().print(dateTime);
    }

    /**
     * True when the date carries a time of day, i.e. it is not at midnight.
     */
    public static boolean dateHasHour(@Nullable DateTime dateTime) {
        return dateTime != null && dateTime.getMillisOfDay() != 0;
    }

    @NonNull
    private static String formatDate(@NonNull Context context, @NonNull DateTime dateTime) {
        String date = DateTimeFormat.mediumDate().print(dateTime);
        return dateHasHour(dateTime) ? date + " " + formatTime(context, dateTime) : date;
    }

    /**
     * Follows the device's 12/24-hour setting.
     */
    @NonNull
    private static String formatTime(@NonNull Context context, @NonNull DateTime dateTime) {
        return DateTimeFormat.forPattern(android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a").print(dateTime);
    }
}
