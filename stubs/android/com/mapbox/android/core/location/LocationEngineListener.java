/*
 * Stand-in for the Mapbox Core location listener: hears when a LocationEngine is active and each
 * new location.
 */
package com.mapbox.android.core.location;

import android.location.Location;

public interface LocationEngineListener {

    void onConnected();

    void onLocationChanged(Location location);
}
