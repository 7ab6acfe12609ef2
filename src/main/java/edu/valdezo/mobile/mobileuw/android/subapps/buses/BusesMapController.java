/*
 * Sets up a Mapbox map once the SDK reports it ready. It keeps the MapboxMap, places the camera on
 * a fixed center at zoom 13 with bearing and tilt 0, and disables rotate and tilt gestures.
 * getMapboxMap returns null until onMapReady has run.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.buses;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public class BusesMapController implements OnMapReadyCallback {

    private static final String TAG = BusesMapController.class.getSimpleName();

    // initial center of the map
    private static final LatLng CENTER_POINT = new LatLng(43.07334, -89.41403);

    /**
     * Null until onMapReady supplies it.
     */
    private MapboxMap mapboxMap;

    /**
     * Private, so only code inside this class can create an instance.
     */
    private BusesMapController() {

    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;

        // Center the map
        this.mapboxMap.setCameraPosition(
                new CameraPosition.Builder()
                        .target(CENTER_POINT)
                        .bearing(0)
                        .tilt(0)
                        .zoom(13)
                        .build());

        // Turning off rotate and tilt gestures stops the user from changing the bearing and tilt
        // of 0 set above.
        this.mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
        this.mapboxMap.getUiSettings().setTiltGesturesEnabled(false);
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }
}
