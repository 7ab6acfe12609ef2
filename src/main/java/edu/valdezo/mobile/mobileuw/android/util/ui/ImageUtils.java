/*
 * Reads the screen's size in pixels from the activity's display metrics, which follow the current
 * configuration.
 */
package edu.valdezo.mobile.mobileuw.android.util.ui;

import android.app.Activity;

public class ImageUtils {

    /**
     * In pixels.
     */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * In pixels.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
