/*
 * Requires each feed subclass to supply an id and a display name.
 */
package edu.valdezo.mobile.mobileuw.android.data;

public abstract class BaseFeed extends BaseData {
    public abstract Integer getFeedId();
    public abstract String getFeedName();
}
