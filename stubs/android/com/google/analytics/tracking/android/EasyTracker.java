/*
 * Stand-in for Google Analytics v3's EasyTracker: one Tracker for the app; activityStart sends an
 * app view for the activity.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {

    private static final String TAG = "EasyTracker";
    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        set("&cd", activity.getClass().getCanonicalName());
        send(MapBuilder.createAppView().build());
    }

    public void activityStop(Activity activity) {
        Log.d(TAG, "activityStop " + activity.getClass().getCanonicalName());
    }
}
