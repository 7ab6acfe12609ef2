/*
 * Holds one bus's live position and progress; only the latitude and longitude strings can be read
 * back, while direction, next stop and vehicle id are only set.
 */
package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A bus on its route, with its position kept as strings.
 */
public class TransitVehicle extends BaseData {
    private String direction;
    private String nextStop;
    private String vehicleId;
    private String lat;
    private String lon;

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setNextStop(String nextStop) {
        this.nextStop = nextStop;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Raw text that must be parsed before it can be placed on a map; lon is the same.
     */
    public String getLat() {
        return lat;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }
    public void setLon(String lon) {
        this.lon = lon;
    }
}
