package edu.valdezo.mobile.mobileuw.android.data;

/**
 * An athletics sport. The sport id is the feed id and the long name the feed name.
 */
public class AthleticsSportsFeed extends BaseFeed {
    private Integer feedId;
    private String feedName;
    private String shortName;

    @Override
    public Integer getFeedId() {
        return feedId;
    }
    public void setFeedId(Integer feedId) {
        this.feedId = feedId;
    }

    @Override
    public String getFeedName() {
        return feedName;
    }
    public void setFeedName(String feedName) {
        this.feedName = feedName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
