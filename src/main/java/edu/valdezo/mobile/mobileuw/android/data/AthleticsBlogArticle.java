/*
 * Holds one athletics blog post filled through setters; title, publish date and url are read back
 * through overrides of BaseArticle members, while the description is only written.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

/**
 * An athletics blog post.
 */
public class AthleticsBlogArticle extends BaseArticle {
    private String description;
    private Date publishDate;
    private String title;
    private String url;

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored Date object itself, so it is null until setPublishDate runs.
     */
    @Override
    public Date getPublishDate() {
        return publishDate;
    }
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    @Override
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
