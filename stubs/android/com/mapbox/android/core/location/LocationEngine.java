/*
 * Stand-in for the Mapbox Core LocationEngine, reading Android's LocationManager: getLastLocation
 * is the newest of the GPS, network and passive providers' last known locations, and location
 * updates come from the best enabled provider. activate reports onConnected to the listeners on the
 * main thread.
 */
package com.mapbox.android.core.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationEngine {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationEngineListener> listeners = new ArrayList<>();
    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (LocationEngineListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    LocationEngine(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The providers are chosen as described above, so the priority changes nothing. */
    public void setPriority(LocationEnginePriority priority) {
    }

    public void activate() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LocationEngineListener listener : new ArrayList<>(listeners)) {
                    listener.onConnected();
                }
            }
        });
    }

    public void deactivate() {
        removeLocationUpdates();
    }

    /** The newest last known location of the providers, or null when none has one. */
    public Location getLastLocation() {
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void addLocationEngineListener(LocationEngineListener listener) {
        listeners.add(listener);
    }

    public void requestLocationUpdates() {
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider != null) {
            locationManager.requestLocationUpdates(provider, 0, 0, updateListener, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates() {
        locationManager.removeUpdates(updateListener);
    }
}
