/*
 * Stand-in for the Mapbox Maps SDK's MapView, whose renderer needs native code only Android
 * devices have. A plain FrameLayout: getMapAsync hands its MapboxMap to the callback on the main
 * thread, each marker on the map is a child view labelled with its title and laid out at its
 * point, and a camera move is reported to the OnMapChangedListeners once it is done.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    public static final int REGION_DID_CHANGE = 4;
    public static final int REGION_DID_CHANGE_ANIMATED = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapChangedListener> onMapChangedListeners = new ArrayList<>();
    private MapboxMap mapboxMap;

    public MapView(Context context) {
        this(context, null);
    }

    /** No tiles are drawn: the map's area is one plain colour, so its labels stand out. */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDCE3D0);
    }

    public interface OnMapChangedListener {
        void onMapChanged(int change);
    }

    // Life-cycle calls: there is no renderer to start or stop. onDestroy drops what is still
    // waiting to be handed over.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** No tiles are drawn, so the style is not loaded. */
    public void setStyleUrl(String styleUrl) {
    }

    public void addOnMapChangedListener(OnMapChangedListener listener) {
        onMapChangedListeners.add(listener);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mapboxMap == null) {
            mapboxMap = new MapboxMap(this);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapboxMap);
            }
        });
    }

    /** The labels are placed again once the view and they have their sizes. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mapboxMap != null) {
            mapboxMap.placeMarkerViews();
        }
    }

    /** Tells the listeners, after the current main-thread work, that the camera has moved. */
    void notifyMapChanged(final int change) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMapChangedListener listener : new ArrayList<>(onMapChangedListeners)) {
                    listener.onMapChanged(change);
                }
            }
        });
    }

    /** The view's width in pixels; the screen's until the view has been laid out. */
    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    /** The view's height in pixels; the screen's until the view has been laid out. */
    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
