/*
 * Formats millisecond durations as zero-padded clock strings, and builds Joda intervals that are
 * never inverted and never built from null bounds. The formatters split a duration the same way:
 * they take whole hours first, then find the remaining minutes, seconds and, where shown,
 * hundredths by subtracting the larger units already counted.
 */
package fr.zenberel.modules.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class TimeUtils {

    /**
     * Hours do not wrap at 24, so 90061000 ms gives "25:01:01". Each part is padded to at least
     * two digits.
     */
    public static String formatTime(final long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.HOURS.toSeconds(hours)
                - TimeUnit.MINUTES.toSeconds(minutes);
        return  (hours < 10 ? "0"+hours: ""+hours)+":"+(minutes < 10 ? "0"+minutes: ""+minutes)+":"+(seconds < 10 ? "0"+seconds: ""+seconds);
    }

    public static String formatTimeWithMillis(final long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.HOURS.toSeconds(hours)
                - TimeUnit.MINUTES.toSeconds(minutes);
        // The remaining milliseconds are divided by 10, so this field shows hundredths of a
        // second: 3723456 ms gives "01 : 02 : 03 . 45".
        long millisec = (TimeUnit.MILLISECONDS.toMillis(millis) - TimeUnit.HOURS.toMillis(hours)
                - TimeUnit.MINUTES.toMillis(minutes) - TimeUnit.SECONDS.toMillis(seconds)) / 10;
        final StringBuilder builder = new StringBuilder();
        if(hours < 10) {
            builder.append("0");
        }
        builder.append(hours);
        builder.append(" : ");
        if(minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        builder.append(" : ");
        if(seconds < 10) {
            builder.append("0");
        }
        builder.append(seconds);
        builder.append(" . ");
        if(millisec < 10) {
            builder.append("0");
        }
        builder.append(millisec);
        return builder.toString();
    }

    /**
     * Seconds and smaller units are truncated, not rounded, so 3599999 ms gives "00 : 59".
     */
    public static String formatTimeHourMinutes(final long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        return (hours < 10 ? "0" + hours : "" + hours) + " : " + (minutes < 10 ? "0" + minutes : "" + minutes);
    }

    /**
     * Hours and minutes are computed only to be subtracted and are not printed, so 61500 ms gives
     * "01 . 50".
     */
    public static String formatTimeSecondesMillis(final long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.HOURS.toSeconds(hours)
                - TimeUnit.MINUTES.toSeconds(minutes);
        long millisec = (TimeUnit.MILLISECONDS.toMillis(millis) - TimeUnit.HOURS.toMillis(hours)
                - TimeUnit.MINUTES.toMillis(minutes) - TimeUnit.SECONDS.toMillis(seconds)) / 10;
        return (seconds < 10 ? "0"+seconds: ""+seconds)+" . "+(millisec < 10 ? "0"+millisec: ""+millisec);
    }

    /**
     * Always returns an interval whose start is not after its end, as Joda's Interval requires. If
     * one bound is null, the result is a zero-length interval at the other bound. If both are
     * null, it is a zero-length interval at the current time.
     */
    @NonNull
    public static Interval getSafeInterval(@Nullable DateTime start, @Nullable DateTime end){
        Interval interval;
        if (start == null){
            if (end == null){
                DateTime now = DateTime.now();
                interval = new Interval(now, now);
            }else{
                interval = new Interval(end, end);
            }
        }else if (end == null){
            interval = new Interval(start, start);
        }else if(start.isBefore(end)) {
            interval = new Interval(start, end);
        }else {
            interval = new Interval(end, start);
        }
        return interval;
    }

}
