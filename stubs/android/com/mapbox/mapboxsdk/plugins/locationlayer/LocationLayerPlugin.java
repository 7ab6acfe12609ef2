/*
 * Stand-in for the Mapbox location layer plugin: the stand-in map draws no location layer, so its
 * calls change nothing.
 */
package com.mapbox.mapboxsdk.plugins.locationlayer;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class LocationLayerPlugin {

    public LocationLayerPlugin(MapView mapView, MapboxMap mapboxMap, LocationEngine locationEngine) {
    }

    public void setRenderMode(int renderMode) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
