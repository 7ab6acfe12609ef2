/*
 * Stand-in for the Mapbox Maps SDK's Mapbox entry point: nothing is fetched, so the token is not
 * used.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static final Mapbox INSTANCE = new Mapbox();

    private Mapbox() {
    }

    public static Mapbox getInstance(Context context, String accessToken) {
        return INSTANCE;
    }
}
