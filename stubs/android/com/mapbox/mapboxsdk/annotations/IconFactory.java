// Stand-in for the Mapbox Maps SDK's IconFactory: makes marker icons from drawable resources.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

public class IconFactory {

    private static final IconFactory INSTANCE = new IconFactory();

    private IconFactory() {
    }

    public static IconFactory getInstance(Context context) {
        return INSTANCE;
    }

    public Icon fromResource(int resourceId) {
        return new Icon(resourceId);
    }
}
