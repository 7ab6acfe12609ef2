/*
 * Holds one article of an athletics news feed, with every field filled through a setter. Title,
 * publish date and url come back through overrides of BaseArticle members, so callers typed to
 * BaseArticle can read them without knowing the feed.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

/**
 * An article of an athletics news feed.
 */
public class AthleticsNewsArticle extends BaseArticle {
    private String category;
    private String description;
    private String guid;
    private String printableURL;
    private Date publishDate;
    private String title;
    private String url;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setPrintableURL(String printableURL) {
        this.printableURL = printableURL;
    }

    /**
     * Returns the stored Date object itself, not a copy; it stays null until setPublishDate is
     * called or when null was passed in.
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
