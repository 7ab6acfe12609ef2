/*
 * Holds one bus stop from the transit feed; the id is an Integer, while coordinates, direction,
 * position and table id stay strings. Only the id, name, description and coordinates have getters.
 */
package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A bus stop. Latitude and longitude are kept as the strings the feed sends; callers parse them.
 */
public class TransitStop extends BaseData {
    /**
     * Boxed, so a stop whose id was never set returns null, and unboxing that into an int throws
     * NullPointerException.
     */
    private Integer stopId;
    private String stopDescription;
    private String stopLatitude;
    private String stopLongitude;
    private String stopName;
    private String tableId;
    private String direction;
    private String position;

    public Integer getStopId() {
        return stopId;
    }
    public void setStopId(Integer stopId) {
        this.stopId = stopId;
    }

    public String getStopDescription() {
        return stopDescription;
    }
    public void setStopDescription(String stopDescription) {
        this.stopDescription = stopDescription;
    }

    /**
     * Returns the raw text; a caller needing a number parses it, for example with
     * Double.parseDouble, which throws NumberFormatException on empty or malformed input and
     * NullPointerException on null.
     */
    public String getStopLatitude() {
        return stopLatitude;
    }
    public void setStopLatitude(String stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public String getStopLongitude() {
        return stopLongitude;
    }
    public void setStopLongitude(String stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    public String getStopName() {
        return stopName;
    }
    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
