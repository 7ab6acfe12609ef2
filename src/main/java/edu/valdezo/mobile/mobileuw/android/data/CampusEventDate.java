package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

/**
 * The day picked in the calendar, handed to the event list.
 */
public class CampusEventDate extends BaseData {
    private Date eventDate;

    public CampusEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public Date getEventDate() {
        return eventDate;
    }
}
