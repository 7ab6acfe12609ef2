/*
 * Holds one scheduled stop of a trip. Arrival and departure times and the service id are strings,
 * while ids and stop sequence are boxed Integers that are null until set. The readable parts are
 * arrival time, service id, route short name and trip head sign.
 */
package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A scheduled time of a trip at a stop.
 */
public class TransitStopTime extends BaseData {
    /**
     * Kept as the feed string, so comparing two times with compareTo is chronological only when
     * both use the same zero-padded format.
     */
    private String arrivalTime;
    private String departureTime;
    /**
     * An Integer here, while TransitRoute stores its route id as a String, so matching the two
     * needs a conversion.
     */
    private Integer routeId;
    private String routeURL;
    private String serviceId;
    private Integer stopId;
    private Integer stopSequence;
    private String routeShortName;
    private Integer tableId;
    private String tripHeadSign;
    private Integer tripId;

    public String getArrivalTime() {
        return arrivalTime;
    }
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setRouteId(Integer routeId) {
        this.routeId = routeId;
    }

    public void setRouteURL(String routeURL) {
        this.routeURL = routeURL;
    }

    public String getServiceId() {
        return serviceId;
    }
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setStopId(Integer stopId) {
        this.stopId = stopId;
    }

    public void setStopSequence(Integer stopSequence) {
        this.stopSequence = stopSequence;
    }

    public String getRouteShortName() {
        return routeShortName;
    }
    public void setRouteShortName(String routeShortName) {
        this.routeShortName = routeShortName;
    }

    public void setTableId(Integer tableId) {
        this.tableId = tableId;
    }

    public String getTripHeadSign() {
        return tripHeadSign;
    }
    public void setTripHeadSign(String tripHeadSign) {
        this.tripHeadSign = tripHeadSign;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }
}
