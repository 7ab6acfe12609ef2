/*
 * Holds one athletics game as plain strings and turns them into the event fields its BaseEvent
 * parent asks for. The title, URL and description are rebuilt on each call from the stored fields.
 * isComplete, which checks whether any results or stats URL is set, decides whether the score or
 * time goes into the title or into the description. No dates or coordinates are kept, so those
 * getters return null.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import com.google.common.base.Strings;

import java.util.Date;

public class AthleticsEvent extends BaseEvent {
    /**
     * Free text placed first in getDescription, ahead of any score and location.
     */
    private String dateString;
    private String location;
    private String mediaCoverage;
    private String opponent;
    private String printableResultsUrl;
    private String pritableStatsUrl;
    private String resultsUrl;
    private String scoreOrTime;
    private String statsUrl;
    private String subtitle;

    public String getDateString() {
        return dateString;
    }
    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    @Override
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }

    public String getMediaCoverage() {
        return mediaCoverage;
    }

    public void setMediaCoverage(String mediaCoverage) {
        this.mediaCoverage = mediaCoverage;
    }

    public String getOpponent() {
        return opponent;
    }

    public void setOpponent(String opponent) {
        this.opponent = opponent;
    }

    public String getPrintableResultsUrl() {
        return printableResultsUrl;
    }
    public void setPrintableResultsUrl(String printableResultsUrl) {
        this.printableResultsUrl = printableResultsUrl;
    }

    public String getPritableStatsUrl() {
        return pritableStatsUrl;
    }
    public void setPritableStatsUrl(String pritableStatsUrl) {
        this.pritableStatsUrl = pritableStatsUrl;
    }

    public String getResultsUrl() {
        return resultsUrl;
    }
    public void setResultsUrl(String resultsUrl) {
        this.resultsUrl = resultsUrl;
    }

    public String getScoreOrTime() {
        return scoreOrTime;
    }
    public void setScoreOrTime(String scoreOrTime) {
        this.scoreOrTime = scoreOrTime;
    }

    public String getStatsUrl() {
        return statsUrl;
    }
    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    /**
     * True once any of the four results or stats URLs is non-empty. A URL never set counts as
     * empty.
     */
    public Boolean isComplete() {
        return !Strings.isNullOrEmpty(getStatsUrl()) || !Strings.isNullOrEmpty(getResultsUrl()) ||
                !Strings.isNullOrEmpty(getPrintableResultsUrl()) || !Strings.isNullOrEmpty(getPritableStatsUrl());
    }

    @Override
    public String getTitle() {
        // With opponent "Iowa" and scoreOrTime "W 3-1", a complete event gives "Iowa (W 3-1)" and
        // an incomplete one gives just "Iowa".
        String title = getOpponent();
        if (isComplete()) {
            title += " (" + getScoreOrTime() + ")";
        }
        return title;
    }

    @Override
    public String getUrl() {
        // Prefers the printable results URL when it is non-empty and otherwise falls back to the
        // results URL, which may itself be null or empty. Neither stats URL is ever returned here.
        if (getPrintableResultsUrl() != null && getPrintableResultsUrl().length() > 0)
            return getPrintableResultsUrl();
        return getResultsUrl();
    }

    @Override
    public String getDescription() {
        String desc = getDateString();
        // The score or time appears here only while the event is not complete, since a complete
        // event shows it in the title instead. Media coverage is added only alongside a non-empty
        // score or time. Example: "Sat", "7 PM", "TV" and "Stadium" give "Sat - 7 PM (TV) -
        // Stadium", and once the event is complete they give "Sat - Stadium".
        if (!isComplete() && getScoreOrTime() != null && getScoreOrTime().length() > 0) {
            desc += " - " + getScoreOrTime();
            if(!Strings.isNullOrEmpty(getMediaCoverage())) {
                desc += " (" + getMediaCoverage() +")";
            }
        }
        if (getLocation() != null && getLocation().length() > 0)
            desc += " - " + getLocation();
        return desc;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public Date getEndDate() {
        return null;
    }

    @Override
    public Double getLatitude() {
        return null;
    }

    @Override
    public Double getLongitude() {
        return null;
    }

    @Override
    public Date getStartDate() {
        return null;
    }
}
