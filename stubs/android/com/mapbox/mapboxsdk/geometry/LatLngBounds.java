// Stand-in for the Mapbox Maps SDK's LatLngBounds: the smallest box around the included points.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {

    private final double north;
    private final double south;
    private final double east;
    private final double west;

    private LatLngBounds(double north, double south, double east, double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    /** True when the point lies inside the box or on its edge. */
    public boolean contains(LatLng point) {
        return point.getLatitude() <= north && point.getLatitude() >= south
                && point.getLongitude() <= east && point.getLongitude() >= west;
    }

    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }

    public double getLatitudeSpan() {
        return north - south;
    }

    public double getLongitudeSpan() {
        return east - west;
    }

    public static class Builder {

        private double north = Double.NEGATIVE_INFINITY;
        private double south = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;

        public Builder include(LatLng point) {
            north = Math.max(north, point.getLatitude());
            south = Math.min(south, point.getLatitude());
            east = Math.max(east, point.getLongitude());
            west = Math.min(west, point.getLongitude());
            return this;
        }

        /**
         * Builds from any count of included points, leaving infinite edges when there are none;
         * the Mapbox SDK throws InvalidLatLngBoundsException for fewer than two.
         */
        public LatLngBounds build() {
            return new LatLngBounds(north, south, east, west);
        }
    }
}
