/*
 * Holds one campus calendar event whose fields are filled by setters, with the display fields read
 * through overrides of BaseEvent members. Identity rests on eventId alone: equals and hashCode
 * both read only that field. Two instances with the same id but different titles or dates
 * therefore count as the same event, and lookups such as List.indexOf or HashSet.contains match by
 * id.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

/**
 * A campus calendar event. Two events are equal when their event ids are, so an event restored
 * from a Bundle is found again in a freshly loaded list.
 */
public class CampusEvent extends BaseEvent {
    private String contactEmail;
    private String contactPhone;
    private String cost;
    private String description;
    private Date endDate;
    /**
     * The only field that equals and hashCode consult; changing it after the event is stored in a
     * hash-based collection leaves the entry under its old hash, so set it before such use.
     */
    private String eventId;
    /**
     * A boxed Double, so it is null when no coordinate was set; the same holds for longitude, and
     * unboxing either into a double then throws NullPointerException.
     */
    private Double latitude;
    private String location;
    private Double longitude;
    private String sponsor;
    private Date startDate;
    private String subtitle;
    private String thumbnailURL;
    private String title;
    private String url;

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    @Override
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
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

    /**
     * A null argument or a non-CampusEvent fails the instanceof check, so equals(null) is false;
     * subclasses of CampusEvent pass the check and are compared by id too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CampusEvent)) {
            return false;
        }
        String otherId = ((CampusEvent) o).eventId;
        // Null-safe id comparison: two events without an id are equal, ids "A12" and "A12" are
        // equal, while null and "A12" are not.
        return eventId == null ? otherId == null : eventId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hash codes, and every event without an id
        // hashes to 0.
        return eventId == null ? 0 : eventId.hashCode();
    }
}
