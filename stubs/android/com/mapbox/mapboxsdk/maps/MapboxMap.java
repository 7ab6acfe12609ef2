/*
 * Stand-in for the Mapbox Maps SDK's MapboxMap. Markers, polylines and the camera are plain
 * state. Each marker shows as a TextView child of the MapView with the marker's title as its
 * text, centred on the marker's point by the Projection and hidden while that point is outside
 * the view; a tap on it goes to the OnMarkerClickListener. A camera move is reported to the
 * MapView's OnMapChangedListeners as REGION_DID_CHANGE (REGION_DID_CHANGE_ANIMATED for
 * animateCamera).
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapboxMap {

    private final MapView mapView;
    private final Map<Marker, View> markerViews = new LinkedHashMap<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final LocationComponent locationComponent;
    private CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(new LatLng()).zoom(0).bearing(0).tilt(0).build();
    private OnMarkerClickListener onMarkerClickListener;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(mapView, this);
        this.locationComponent = new LocationComponent(mapView.getContext());
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition position) {
        moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition(cameraPosition, mapView.mapWidth(), mapView.mapHeight());
        placeMarkerViews();
        mapView.notifyMapChanged(MapView.REGION_DID_CHANGE);
    }

    /** Nothing is drawn in between, so the camera lands at once; only the report differs. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition(cameraPosition, mapView.mapWidth(), mapView.mapHeight());
        placeMarkerViews();
        mapView.notifyMapChanged(MapView.REGION_DID_CHANGE_ANIMATED);
    }

    /** Puts options.getMarker() on the map; a marker already on it stays as it is. */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = options.getMarker();
        if (!markerViews.containsKey(marker)) {
            TextView view = new TextView(mapView.getContext());
            view.setText(marker.getTitle());
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.WHITE);
            int padding = Math.round(4 * mapView.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            mapView.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            markerViews.put(marker, view);
        }
        return marker;
    }

    public List<Marker> addMarkers(List<MarkerOptions> optionsList) {
        List<Marker> markers = new ArrayList<>();
        for (MarkerOptions options : optionsList) {
            markers.add(addMarker(options));
        }
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polylines.add(polyline);
        return polyline;
    }

    /** The lines on the map: a renderer draws them, and nothing here does, so tests read them. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Removes every marker and polyline. */
    public void removeAnnotations() {
        removeAnnotations(new ArrayList<>(markerViews.keySet()));
        polylines.clear();
    }

    public void removeAnnotations(List<Marker> markers) {
        for (Marker marker : markers) {
            View view = markerViews.remove(marker);
            if (view != null) {
                mapView.removeView(view);
            }
        }
    }

    /** Centres each marker's label on its point, and hides it while the point is off the view. */
    void placeMarkerViews() {
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            View view = entry.getValue();
            PointF point = projection.toScreenLocation(entry.getKey().getPosition());
            view.setTranslationX(point.x - view.getWidth() / 2f);
            view.setTranslationY(point.y - view.getHeight() / 2f);
            boolean onMap = point.x >= 0 && point.x <= mapView.mapWidth() && point.y >= 0 && point.y <= mapView.mapHeight();
            view.setVisibility(onMap ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** No info window is ever opened, so no marker is selected. */
    public void deselectMarkers() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }
}
