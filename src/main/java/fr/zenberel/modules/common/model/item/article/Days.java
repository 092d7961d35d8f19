package fr.zenberel.modules.common.model.item.article;

/**
 * Day of a schedule. {@link #day} is the Joda day of week (1 = Monday ... 7 = Sunday), which is
 * also the ordinal, so a numeric JSON value reads the same day.
 */
public enum Days {

    ALL(0),
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);

    public final int day;

    Days(int day) {
        this.day = day;
    }
}
