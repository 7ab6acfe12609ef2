/*
 * Stand-in for Google Analytics v3's MapBuilder: builds hit parameter maps with Measurement
 * Protocol keys.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<>();

    private MapBuilder(String hitType) {
        params.put("&t", hitType);
    }

    /** An event hit; a null value is left out. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder("event");
        builder.params.put("&ec", category);
        builder.params.put("&ea", action);
        builder.params.put("&el", label);
        if (value != null) {
            builder.params.put("&ev", value.toString());
        }
        return builder;
    }

    /** A screen view hit; the screen name is the tracker's "&cd" field. */
    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
