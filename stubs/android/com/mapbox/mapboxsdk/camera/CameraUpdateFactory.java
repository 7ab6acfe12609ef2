// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory: the camera moves the app asks for.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves to the position; values it leaves unset stay as they are. */
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(CameraPosition current, int width, int height) {
                return new CameraPosition.Builder()
                        .target(position.target != null ? position.target : current.target)
                        .zoom(Double.isNaN(position.zoom) ? current.zoom : position.zoom)
                        .bearing(Double.isNaN(position.bearing) ? current.bearing : position.bearing)
                        .tilt(Double.isNaN(position.tilt) ? current.tilt : position.tilt)
                        .build();
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    /**
     * Centres the box and takes the largest zoom that shows it inside the padding. The map shows
     * 360 / 2^zoom degrees across its width (see Projection), the same scale up and down.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(CameraPosition current, int width, int height) {
                double degreesPerPixel = Math.max(bounds.getLongitudeSpan() / (width - 2 * padding),
                        bounds.getLatitudeSpan() / (height - 2 * padding));
                double zoom = Math.log(360 / (degreesPerPixel * width)) / Math.log(2);
                return newCameraPosition(new CameraPosition.Builder().target(bounds.getCenter()).zoom(zoom).build())
                        .getCameraPosition(current, width, height);
            }
        };
    }
}
