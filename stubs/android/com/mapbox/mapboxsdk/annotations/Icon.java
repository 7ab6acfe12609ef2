// Stand-in for the Mapbox Maps SDK's Icon: the drawable resource a marker is drawn with.
package com.mapbox.mapboxsdk.annotations;

public class Icon {

    private final int resourceId;

    Icon(int resourceId) {
        this.resourceId = resourceId;
    }
}
