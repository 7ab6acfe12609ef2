package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A campus events calendar category. getFeedId and setFeedId both use the calendar category id,
 * which makes it the id seen through BaseFeed.
 */
public class CampusEventFeed extends BaseFeed {
    private Integer active;
    private Integer campusEventsCalendarCategoryId;
    private String feedName;
    private String feedURL;
    private Integer sortOrder;

    public void setActive(Integer active) {
        this.active = active;
    }

    @Override
    public Integer getFeedId() {
        return campusEventsCalendarCategoryId;
    }
    public void setFeedId(Integer campusEventsCalendarCategoryId) {
        this.campusEventsCalendarCategoryId = campusEventsCalendarCategoryId;
    }

    @Override
    public String getFeedName() {
        return feedName;
    }
    public void setFeedName(String feedName) {
        this.feedName = feedName;
    }

    public void setFeedURL(String feedURL) {
        this.feedURL = feedURL;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
