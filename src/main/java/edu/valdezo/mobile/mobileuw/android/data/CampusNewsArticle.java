/*
 * Holds one campus news article filled through setters; title, publish date and url are exposed
 * through BaseArticle overrides, while author name, author email, description and guid are only
 * written.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

/**
 * An article of a campus news feed. The publish date is null when the server date could not be
 * parsed.
 */
public class CampusNewsArticle extends BaseArticle {
    private String authorEmailAddress;
    private String authorName;
    private String description;
    private String guid;
    private Date publishDate;
    private String title;
    private String url;

    public void setAuthorEmailAddress(String authorEmailAddress) {
        this.authorEmailAddress = authorEmailAddress;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * May return null, either before setPublishDate is called or when null was stored, so callers
     * that sort or format by date must handle that case.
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
