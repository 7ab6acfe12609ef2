/*
 * Holds the settings of one athletics news feed: its id, name, URL, an active flag and a sort
 * order, each stored exactly as the setters receive it. getFeedId and getFeedName fulfil BaseFeed,
 * so this feed can be handled alongside other feed types.
 */
package edu.valdezo.mobile.mobileuw.android.data;

public class AthleticsNewsFeed extends BaseFeed {
    private Integer active;
    private Integer athleticsNewsFeedId;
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
        // Reads the athletics-specific id field, which setFeedId also writes.
        return athleticsNewsFeedId;
    }
    public void setFeedId(Integer athleticsNewsFeedId) {
        this.athleticsNewsFeedId = athleticsNewsFeedId;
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
