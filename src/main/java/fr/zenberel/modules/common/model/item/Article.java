/*
 * Holds an article's contact details, media, associated content and a list of opening periods
 * (openHours), and derives display data from those periods. overlaps, computeLastOpenHours and
 * computeFirstOccurrence scan openHours and pass each per-period check to OpenHour.
 * computeFormattedDate builds a localized summary string through DateUtils and string resources,
 * calling computeOneDayEventInterval and computeFirstOccurrence along the way. fakeEvent replaces
 * openHours with a single period built from two dates. Most fields are filled by deserialization
 * and only read through getters; only website, pictures and videos have setters here.
 */
package fr.zenberel.modules.common.model.item;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.article.ArticlePicture;
import fr.zenberel.modules.common.model.item.article.AssociatedDataCategory;
import fr.zenberel.modules.common.model.item.article.Days;
import fr.zenberel.modules.common.model.item.article.ImageMapLink;
import fr.zenberel.modules.common.model.item.article.OpenHour;
import fr.zenberel.modules.common.model.item.article.Schedule;
import fr.zenberel.modules.common.model.item.article.SlidingContent;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * représente une infomormation de type Article
 */

public class Article extends BaseItem {

    /**
     * Placed between the date-range text and the schedule or next-occurrence text in
     * computeFormattedDate, and only when the range text is not empty, so a summary never starts
     * with the separator.
     */
    private static String DATE_SEPARATOR = " - ";

    private String link;
    private ArrayList<String> equipments;
    private ArrayList<String> services;
    private ArrayList<String> commodities;
    private ArrayList<String> activities;
    private ArrayList<String> accessibilities;
    private ArrayList<String> payments;
    private String website;
    private String phoneNumber;
    private String mobilePhoneNumber;
    private String mail;
    private String facebook;
    private String instagram;
    private String twitter;
    /**
     * May be null or empty; every method below treats both cases as "no opening data" rather than
     * failing.
     */
    private List<OpenHour> openHours;
    private List<ArticlePicture> pictures;
    private List<Video> videos;
    private SlidingContent slidingContent;
    private String associatedArticleSectionTitle;
    private ArrayList<AssociatedDataCategory> associatedArticles;
    private String prices;
    private ArrayList<ImageMapLink> imageMap;
    private List<DynamicData> dynamicDatas;
    private Integer rankingValue;
    private String version;

    @Nullable
    public Integer getRankingValue() {
        return rankingValue;
    }

    @Nullable
    public ArrayList<String> getEquipments() {
        return equipments;
    }

    @Nullable
    public ArrayList<String> getServices() {
        return services;
    }

    @Nullable
    public ArrayList<String> getCommodities() {
        return commodities;
    }

    @Nullable
    public ArrayList<String> getActivities() {
        return activities;
    }

    @Nullable
    public ArrayList<String> getAccessibilities() {
        return accessibilities;
    }

    @Nullable
    public ArrayList<String> getPayments() {
        return payments;
    }

    @Nullable
    public String getFacebook() {
        return facebook;
    }

    @Nullable
    public String getInstagram() {
        return instagram;
    }

    @Nullable
    public String getMail() {
        return mail;
    }

    @Nullable
    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    @Nullable
    public String getPrices() {
        return prices;
    }

    @Nullable
    public String getTwitter() {
        return twitter;
    }

    @Nullable
    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public List<OpenHour> getOpenHours() {
        return openHours;
    }

    @Nullable
    public List<ArticlePicture> getPictures() {
        return pictures;
    }

    public void setPictures(List<ArticlePicture> pictures) {
        this.pictures = pictures;
    }

    @Nullable
    public List<Video> getVideos() {
        return videos;
    }

    @Nullable
    public SlidingContent getSlidingContent() {
        return slidingContent;
    }

    @Nullable
    public String getAssociatedArticleSectionTitle() {
        return associatedArticleSectionTitle;
    }

    @Nullable
    public ArrayList<AssociatedDataCategory> getAssociatedArticles() {
        return associatedArticles;
    }

    @Nullable
    public ArrayList<ImageMapLink> getImageMap() {
        return imageMap;
    }

    @Nullable
    public List<DynamicData> getDynamicDatas() {
        return dynamicDatas;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    @Nullable
    public String getVersion() {
        return version;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    /**
     * Returns true as soon as one period reports an overlap; null or empty openHours gives false.
     */
    public boolean overlaps(@NonNull Interval interval) {
        if (this.openHours == null) return false;
        for (OpenHour openHour : this.openHours) {
            if (openHour.overlaps(interval)) return true;
        }
        return false;
    }

    /**
     * Picks the period with the latest non-null end date and may move that date's time of day to
     * the start time of a schedule on the same weekday. For example, an end date on a Saturday at
     * 00:00 with a Saturday schedule whose startTime1 is 36 000 000 ms gives Saturday 10:00. Later
     * periods are compared against this adjusted value, so a period ending earlier on that same
     * day no longer replaces it. Returns null when openHours is null or no period has an end date.
     */
    @Nullable
    public DateTime computeLastOpenHours() {

        if (this.openHours == null) return null;

        DateTime dateTime = null;
        for (OpenHour openHour : this.openHours) {
            if (openHour.getEndDate() != null && ((dateTime == null) || dateTime.isBefore(openHour.getEndDate()))) {
                dateTime = openHour.getEndDate();
                ArrayList<Schedule> schedules = openHour.getSchedules();
                if (schedules != null) {
                    for (Schedule schedule : schedules) {
                        // A schedule qualifies only with a positive startTime1 and a day matching
                        // Joda's day-of-week of the end date (1 = Monday to 7 = Sunday); a zero
                        // start time is skipped.
                        if (schedule.getStartTime1() > 0 && (schedule.getDay() != null && schedule.getDay().day == dateTime.getDayOfWeek())) {
                            dateTime = dateTime.withMillisOfDay(schedule.getStartTime1());
                            // The first matching schedule wins; any later schedules for the same
                            // day are ignored.
                            break;
                        }
                    }
                }
            }
        }
        return dateTime;
    }

    /**
     * Returns null when openHours is null or empty. Otherwise the text is a date range, optionally
     * followed by the separator and either a recurrence phrase or the next occurrence.
     */
    @Nullable
    public String computeFormattedDate(@NonNull Context context, @NonNull Interval interval) {
        if (CollectionUtils.isEmpty(this.openHours)) {
            return null;
        }
        DateTime now = DateTime.now();
        // Clamps the interval so it never starts in the past. If the end is also past, both ends
        // become now, because Joda's Interval rejects an end before its start.
        if (interval.getStart().isBefore(now)) {
            interval = new Interval(now, interval.getEnd().isBefore(now) ? now : interval.getEnd());
        }
        OpenHour openHour = this.openHours.get(0);

        // With a single period, a one-day event is shown as its start and end times. Any other
        // single period shows its date range plus a schedule-based suffix.
        if (this.openHours.size() == 1) {
            // we have only 1 openhour we must check if we have a one day event
            Interval openHourOneDayInterval = this.computeOneDayEventInterval(context);
            if (openHourOneDayInterval != null) {
                // we have a one day event so we show start and end times
                return DateUtils.formatInterval(context, openHourOneDayInterval.getStart(), openHourOneDayInterval.getEnd());
            }

            String formattedDate = DateUtils.formatInterval(context, openHour.getStartDate(), openHour.getEndDate());
            ArrayList<Schedule> schedules = openHour.getSchedules();
            if (schedules != null) {
                // Seven schedules are taken as "every day" without checking their days. A single
                // schedule gives "every day" when its day is Days.ALL, and "every <weekday>" when
                // it names one day; for example, a lone Tuesday schedule appends the separator and
                // the every-string formatted with Tuesday's name.
                if (schedules.size() == 1 || schedules.size() == 7) {
                    Schedule schedule = schedules.get(0);
                    if (schedule != null) {
                        if (formattedDate.length() > 0) {
                            formattedDate = formattedDate + DATE_SEPARATOR;
                        }
                        if (schedules.size() == 7 || schedule.getDay() == Days.ALL) {
                            formattedDate = formattedDate + context.getString(R.string.lp_common_every_day);
                        } else if (schedule.getDay() != null) {
                            // withDayOfWeek only picks a date with the right weekday so its name
                            // can be formatted; the week itself does not matter.
                            formattedDate = formattedDate + context.getString(R.string.lp_common_every, DateUtils.formatDayOfTheWeek(new DateTime().withDayOfWeek(schedule.getDay().day)));
                        }
                    }
                } else if (schedules.size() > 0) {
                    DateTime dateTime = this.computeFirstOccurrence(interval);
                    if (dateTime != null) {
                        if (formattedDate.length() > 0) {
                            formattedDate = formattedDate + DATE_SEPARATOR;
                        }
                        formattedDate = formattedDate + context.getString(R.string.lp_common_coming, DateUtils.formatShortDate(dateTime));
                    }
                }
            }
            return formattedDate;
        } else {
            // With several periods, the range runs from the earliest start to the latest end
            // across all of them.
            DateTime minStartDate = openHour.getStartDate();
            DateTime maxEndDate = openHour.getEndDate();
            for (OpenHour hour : this.openHours) {
                // A null start on the first period keeps minStartDate null for the whole loop, and
                // periods with a null start are skipped; the maximum end date follows the same
                // rule.
                if (minStartDate != null && hour.getStartDate() != null && minStartDate.isAfter(hour.getStartDate())) minStartDate = hour.getStartDate();
                if (maxEndDate != null && hour.getEndDate() != null && maxEndDate.isBefore(hour.getEndDate())) maxEndDate = hour.getEndDate();
            }
            String formattedDate = DateUtils.formatInterval(context, minStartDate, maxEndDate);
            // The next occurrence is taken across all periods, so the suffix shows the soonest
            // one.
            DateTime dateTime = this.computeFirstOccurrence(interval);
            if (dateTime != null) {
                if (formattedDate.length() > 0) {
                    formattedDate = formattedDate + DATE_SEPARATOR;
                }
                formattedDate = formattedDate + context.getString(R.string.lp_common_coming, DateUtils.formatShortDate(dateTime));
            }
            return formattedDate;
        }
    }

    /**
     * A one-day event needs exactly one period whose start and end are the same instant. With
     * schedules, the first schedule's startTime1 and endTime1 become the times of day; for
     * example, 32 400 000 and 64 800 000 ms give 09:00 to 18:00 on that date. Without schedules,
     * the two equal dates are used as they are. Returns null in every other case.
     */
    @Nullable
    public Interval computeOneDayEventInterval(@NonNull Context context) {
        if (CollectionUtils.hasOneItem(this.openHours)) {
            OpenHour openHour = this.openHours.get(0);
            if (openHour != null &&
                    openHour.getStartDate() != null &&
                    openHour.getEndDate() != null &&
                    openHour.getStartDate().isEqual(openHour.getEndDate())) {
                DateTime startDate, endDate;
                if(CollectionUtils.hasItems(openHour.getSchedules())){
                    Schedule schedule = openHour.getSchedules().get(0);
                    startDate = openHour.getStartDate().withMillisOfDay(schedule.getStartTime1());
                    endDate = openHour.getEndDate().withMillisOfDay(schedule.getEndTime1());
                } else {
                    startDate = openHour.getStartDate();
                    endDate = openHour.getEndDate();
                }
                return TimeUtils.getSafeInterval(startDate, endDate);
            }
        }
        return null;
    }

    /**
     * Returns the earliest non-null occurrence reported by any period, or null when openHours is
     * null, empty or yields none.
     */
    @Nullable
    public DateTime computeFirstOccurrence(@NonNull Interval interval) {
        if (this.openHours == null) return null;
        DateTime min = null;
        DateTime tmp;
        for (OpenHour openHour : this.openHours) {
            tmp = openHour.computeFirstOccurrence(interval);
            if (tmp != null && ((min == null) || min.isAfter(tmp)))
                min = tmp;
        }
        return min;
    }

    /**
     * Replaces openHours with one period built from the two dates when at least one of them is
     * non-null; when both are null, the existing openHours are kept.
     */
    public void fakeEvent(DateTime startDate, DateTime endDate){
        if(startDate != null || endDate != null){
            openHours = new ArrayList<OpenHour>(1);
            openHours.add(new OpenHour(startDate,endDate));
        }
    }
}
