// Stand-in for the Mapbox Maps SDK's RenderMode: how the location is drawn.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {

    /** The value the app also passes to LocationLayerPlugin.setRenderMode. */
    public static final int NORMAL = 18;

    private RenderMode() {
    }
}
