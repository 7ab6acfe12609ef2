/*
 * Holds one dining location for the campus map as a Serializable record through BaseData, with
 * every field set through its own setter. Readers of this object get only the description, hours,
 * coordinates, name and thumbnail URL; the other fields have setters and no getters.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import java.util.Date;

/**
 * A campus dining location shown on the campus map.
 */
public class CampusMapDiningLocation extends BaseData {
    private Date createdAt;
    private String description;
    private String email;
    private String hours;
    private String hoursLabel;
    /**
     * A primitive int, so an id that was never set reads as 0 rather than null; mapObjectId
     * behaves the same way.
     */
    private int id;
    /**
     * Defaults to false, so a location whose flag is never set counts as not inactive.
     */
    private boolean inactive;
    /**
     * Boxed Doubles: a location without coordinates keeps null here, and unboxing a null into a
     * double throws NullPointerException, so callers check before using them as a map position.
     */
    private Double latitude;
    private Double longitude;
    private int mapObjectId;
    private String mapObjectName;
    private String menuURL;
    private String name;
    private String officialName;
    private String phoneNumber;
    private String thumbnailURL;
    private Date updatedAt;
    private String url;

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Hours come back as one free-form string; its label is held separately in hoursLabel, which
     * has no getter.
     */
    public String getHours() {
        return hours;
    }
    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setHoursLabel(String hoursLabel) {
        this.hoursLabel = hoursLabel;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public Double getLatitude() {
        return latitude;
    }
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMapObjectId(int mapObjectId) {
        this.mapObjectId = mapObjectId;
    }

    public void setMapObjectName(String mapObjectName) {
        this.mapObjectName = mapObjectName;
    }

    public void setMenuURL(String menuURL) {
        this.menuURL = menuURL;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setOfficialName(String officialName) {
        this.officialName = officialName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }
    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
