/*
 * Holds the settings of one campus news feed: its id, name, URL, active flag and sort order, each
 * stored exactly as set. It matches AthleticsNewsFeed field for field and supplies the id and name
 * that BaseFeed requires.
 */
package edu.valdezo.mobile.mobileuw.android.data;

public class CampusNewsFeed extends BaseFeed {
    private Integer active;
    private Integer campusNewsFeedId;
    private String feedName;
    private String feedURL;
    private Integer sortOrder;

    public Integer getActive() {
        return active;
    }
    public void setActive(Integer active) {
        this.active = active;
    }

    @Override
    public Integer getFeedId() {
        // Reads the campus-specific id field that setFeedId fills.
        return campusNewsFeedId;
    }
    public void setFeedId(Integer campusNewsFeedId) {
        this.campusNewsFeedId = campusNewsFeedId;
    }

    @Override
    public String getFeedName() {
        return feedName;
    }
    public void setFeedName(String feedName) {
        this.feedName = feedName;
    }

    public String getFeedURL() {
        return feedURL;
    }
    public void setFeedURL(String feedURL) {
        this.feedURL = feedURL;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
