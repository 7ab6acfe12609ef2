/*
 * Stand-in for the Mapbox Maps SDK's Polyline: a coloured line through points; PolylineOptions
 * fills it in.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    final List<LatLng> points = new ArrayList<>();
    int color;
    float width;

    Polyline() {
    }

    public int getColor() {
        return color;
    }
}
