/*
 * Holds one video playlist's title, summary and content URL; the title and url have getters, while
 * the summary is only set.
 */
package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A video playlist. The url is the playlist's content URL.
 */
public class VideoFeed extends BaseData {
    private String summary;
    private String title;
    private String url;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
