/*
 * Holds one real-time arrival prediction; every value, including minutes and arrival time, stays
 * the raw string from the feed, so any arithmetic or comparison on them needs parsing by the
 * caller.
 */
package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A real-time arrival at a stop. Every value is kept as the string the feed sends.
 */
public class TransitRealTimeStopTime extends BaseData {
    private String arrivalTime;
    private String destination;
    private String human;
    /**
     * Numeric in meaning but a String in type, so sorting these lexically puts "10" before "9".
     */
    private String minutes;
    private String routeID;
    private String vehicleID;

    public String getArrivalTime() {
        return arrivalTime;
    }
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDestination() {
        return destination;
    }
    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setHuman(String human) {
        this.human = human;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getRouteID() {
        return routeID;
    }
    public void setRouteID(String routeID) {
        this.routeID = routeID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }
}
