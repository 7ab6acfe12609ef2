/*
 * Holds one video of a playlist with a getter and setter for every field; it is serializable
 * through BaseData, so it can travel in a Bundle or Intent.
 */
package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A video of a playlist.
 */
public class Video extends BaseData {
    private String description;
    private String thumbNailURL;
    private String title;
    private String videoId;
    /**
     * A boxed Integer, so a video whose count was never set returns null rather than 0; formatting
     * it as a number needs a null check first.
     */
    private Integer viewCount;
    private String webPlayerURL;

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbNailURL() {
        return thumbNailURL;
    }
    public void setThumbNailURL(String thumbNailURL) {
        this.thumbNailURL = thumbNailURL;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Integer getViewCount() {
        return viewCount;
    }
    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public String getWebPlayerURL() {
        return webPlayerURL;
    }
    public void setWebPlayerURL(String webPlayerURL) {
        this.webPlayerURL = webPlayerURL;
    }
}
