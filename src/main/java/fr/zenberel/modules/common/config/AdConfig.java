package fr.zenberel.modules.common.config;

/**
 * The interstitial ad of /data/app/ad. Dates are epoch milliseconds, displayingTime is in
 * milliseconds and minDisplayInterval in minutes.
 */
public class AdConfig {

    private String url;
    private String link;
    private long startDate;
    private long endDate;
    private long displayingTime;
    private boolean backInAppEnabled;
    private int version;
    private long minDisplayInterval;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getDisplayingTime() {
        return displayingTime;
    }

    public void setDisplayingTime(long displayingTime) {
        this.displayingTime = displayingTime;
    }

    public boolean isBackInAppEnabled() {
        return backInAppEnabled;
    }

    public void setBackInAppEnabled(boolean backInAppEnabled) {
        this.backInAppEnabled = backInAppEnabled;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getMinDisplayInterval() {
        return minDisplayInterval;
    }

    public void setMinDisplayInterval(long minDisplayInterval) {
        this.minDisplayInterval = minDisplayInterval;
    }
}
