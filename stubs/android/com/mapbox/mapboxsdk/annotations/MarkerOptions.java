/*
 * Stand-in for the Mapbox Maps SDK's MarkerOptions: getMarker() is the very Marker that addMarker
 * puts on the map.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {

    private final Marker marker = new Marker();

    public MarkerOptions title(String title) {
        marker.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        marker.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        marker.position = position;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        marker.icon = icon;
        return this;
    }

    public Marker getMarker() {
        return marker;
    }
}
