/*
 * Sends analytics events through the shared EasyTracker for the given context. The three-argument
 * form forwards a null label, and every event goes out with no numeric value.
 */
package edu.valdezo.mobile.mobileuw.android.util.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AnalyticsUtils {

    public static void trackEvent(Context context, String category, String action) {
        trackEvent(context, category, action, null);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(category, action, label, null).build());
    }
}
