/*
 * Stand-in for the Mapbox Maps SDK's LocationComponent: draws no location puck; the location comes
 * from its LocationEngine.
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineProvider;

public class LocationComponent {

    private final LocationEngine locationEngine;

    /** Made by MapboxMap for its MapView's context. */
    public LocationComponent(Context context) {
        locationEngine = new LocationEngineProvider(context).obtainBestLocationEngineAvailable();
    }

    public void activateLocationComponent(Context context, LocationComponentOptions options) {
        locationEngine.activate();
    }

    // Nothing is drawn, so showing the component and its modes change nothing.

    public void setLocationComponentEnabled(boolean enabled) {
    }

    public void setCameraMode(int cameraMode) {
    }

    public void setRenderMode(int renderMode) {
    }

    /** The engine's last location, or null when Android has none. */
    public Location getLastKnownLocation() {
        return locationEngine.getLastLocation();
    }

    public LocationEngine getLocationEngine() {
        return locationEngine;
    }
}
