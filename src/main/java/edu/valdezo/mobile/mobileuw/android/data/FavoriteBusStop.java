/*
 * Records a favorite bus stop with its number, its optional name and the date it was added, and
 * formats the stop as text in two ways.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

public class FavoriteBusStop extends BaseData {
    private Date dateAdded;
    private Integer transitStopNumber;
    private String transitStopName;

    public Date getDateAdded() {
        return dateAdded;
    }
    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Integer getTransitStopNumber() {
        return transitStopNumber;
    }
    public void setTransitStopNumber(Integer transitStopNumber) {
        this.transitStopNumber =  transitStopNumber;
    }

    public String getTransitStopName() {
        return transitStopName;
    }
    public void setTransitStopName(String transitStopName) {
        this.transitStopName = transitStopName;
    }

    @Override
    public String toString() {
        // Returns the stop number as text, or an empty string when no number is set.
        if(getTransitStopNumber() != null) {
            return getTransitStopNumber().toString();
        }
        return "";
    }
    public String getDisplayName() {
        // Example: stop 75 named "Main St" gives "#75 - Main St", and with no name it gives "#75".
        String name = "#" + getTransitStopNumber();
        if(getTransitStopName() != null) {
            name += " - " + getTransitStopName();
        }
        return name;
    }
}
