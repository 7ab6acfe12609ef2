// Stand-in for the Mapbox Maps SDK's CameraMode: how the camera follows the location.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {

    /** The camera does not follow the location. */
    public static final int NONE = 8;

    private CameraMode() {
    }
}
