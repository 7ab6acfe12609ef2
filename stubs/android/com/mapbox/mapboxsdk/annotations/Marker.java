// Stand-in for the Mapbox Maps SDK's Marker: a titled point; MarkerOptions fills it in.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    String title;
    String snippet;
    LatLng position;
    Icon icon;

    Marker() {
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
