// Stand-in for the Mapbox Core location priority: how precise a LocationEngine should be.
package com.mapbox.android.core.location;

public enum LocationEnginePriority {
    HIGH_ACCURACY
}
