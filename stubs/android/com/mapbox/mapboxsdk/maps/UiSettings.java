/*
 * Stand-in for the Mapbox Maps SDK's UiSettings: the stand-in map has no gestures, attribution or
 * logo, so the settings change nothing.
 */
package com.mapbox.mapboxsdk.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setAttributionEnabled(boolean enabled) {
    }

    public void setLogoEnabled(boolean enabled) {
    }
}
