/*
 * Declares the title, URL and publish date that every article subclass must supply.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

public abstract class BaseArticle extends BaseData {
    public abstract String getTitle();
    public abstract String getUrl();
    public abstract Date getPublishDate();
}
