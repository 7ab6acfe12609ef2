/*
 * Stand-in for Google Analytics v3's Tracker: set and send keep the fields and hits in memory and
 * log them; nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {
    }

    /** Sets a field that every later hit carries, e.g. "&cd", the screen name. */
    public void set(String key, String value) {
        fields.put(key, value);
        Log.d(TAG, "set " + key + " = " + value);
    }

    /** Keeps the hit: the fields set so far with the given parameters over them. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
        Log.i(TAG, "send " + hit);
    }
}
