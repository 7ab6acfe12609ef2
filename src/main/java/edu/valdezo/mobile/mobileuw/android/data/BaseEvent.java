/*
 * Declares the text, URL, dates and map coordinates every event subclass must supply. Subclasses
 * may return null where a value does not apply.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

public abstract class BaseEvent extends BaseData {

    public abstract String getDescription();
    public abstract Date getEndDate();
    public abstract Double getLatitude();
    public abstract String getLocation();
    public abstract Double getLongitude();
    public abstract Date getStartDate();
    public abstract String getSubtitle();
    public abstract String getTitle();
    public abstract String getUrl();

}
