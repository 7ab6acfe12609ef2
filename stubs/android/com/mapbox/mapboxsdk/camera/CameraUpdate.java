/*
 * Stand-in for the Mapbox Maps SDK's CameraUpdate: a move of the map camera, made by
 * CameraUpdateFactory.
 */
package com.mapbox.mapboxsdk.camera;

public interface CameraUpdate {

    /** The camera after this update, from the current one, on a map of the given size in pixels. */
    CameraPosition getCameraPosition(CameraPosition current, int width, int height);
}
