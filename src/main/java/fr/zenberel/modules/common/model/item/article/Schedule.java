/*
 * Holds up to four start/end time pairs and an optional Days value, all exposed read-only through
 * getters. Pairs that are never set stay 0. OpenHour builds instances from milliseconds since
 * midnight.
 */
package fr.zenberel.modules.common.model.item.article;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class Schedule implements Serializable {

    private int startTime1;
    private int endTime1;
    private int startTime2;
    private int endTime2;
    private int startTime3;
    private int endTime3;
    private int startTime4;
    private int endTime4;
    /**
     * OpenHour.computeFirstOccurrence ignores a schedule whose day is null and compares a non-null
     * one against the weekday of each date it scans.
     */
    private Days day;

    public Schedule() {

    }

    /**
     * Sets only the first pair; pairs 2 to 4 stay 0 and day stays null.
     */
    public Schedule(int startTime1, int endTime1) {
        this.startTime1 = startTime1;
        this.endTime1 = endTime1;
    }

    public int getStartTime1() {
        return startTime1;
    }

    public int getEndTime1() {
        return endTime1;
    }

    public int getStartTime2() {
        return startTime2;
    }

    public int getEndTime2() {
        return endTime2;
    }

    public int getStartTime3() {
        return startTime3;
    }

    public int getEndTime3() {
        return endTime3;
    }

    public int getStartTime4() {
        return startTime4;
    }

    public int getEndTime4() {
        return endTime4;
    }

    @Nullable
    public Days getDay() {
        return day;
    }


}
