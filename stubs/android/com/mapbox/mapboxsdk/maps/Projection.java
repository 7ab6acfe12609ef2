/*
 * Stand-in for the Mapbox Maps SDK's Projection: maps the MapView's pixels linearly onto the
 * camera's span. The view's centre is the camera target, and the view's width spans 360 / 2^zoom
 * degrees, the same scale up and down (north is up).
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    private final MapView mapView;
    private final MapboxMap mapboxMap;

    Projection(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    /** The pixel of the view that shows this point: the inverse of fromScreenLocation. */
    PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double degreesPerPixel = degreesPerPixel();
        return new PointF(
                (float) (mapView.mapWidth() / 2.0 + (latLng.getLongitude() - camera.target.getLongitude()) / degreesPerPixel),
                (float) (mapView.mapHeight() / 2.0 - (latLng.getLatitude() - camera.target.getLatitude()) / degreesPerPixel));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double degreesPerPixel = degreesPerPixel();
        return new LatLng(
                camera.target.getLatitude() - (point.y - mapView.mapHeight() / 2.0) * degreesPerPixel,
                camera.target.getLongitude() + (point.x - mapView.mapWidth() / 2.0) * degreesPerPixel);
    }

    /** The view's width spans 360 / 2^zoom degrees. */
    private double degreesPerPixel() {
        return 360 / Math.pow(2, mapboxMap.getCameraPosition().zoom) / mapView.mapWidth();
    }
}
