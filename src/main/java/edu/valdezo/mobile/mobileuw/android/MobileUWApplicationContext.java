/*
 * Application object that keeps main-screen state across activity recreation for the life of the
 * process: whether the intro scroll has played (false at first) and a stored background alpha (0
 * at first).
 */
package edu.valdezo.mobile.mobileuw.android;

import android.support.multidex.MultiDexApplication;

public class MobileUWApplicationContext extends MultiDexApplication {

    private boolean mainScreenAnimated = false;
    private float mainScreenLastBackgroundAlpha = 0;

    public boolean hasMainScreenAnimated() {
        return mainScreenAnimated;
    }

    public void setHasMainScreenAnimated(boolean mainScreenAnimated) {
        this.mainScreenAnimated = mainScreenAnimated;
    }

    public float getMainScreenLastBackgroundAlpha() { return mainScreenLastBackgroundAlpha; }

    public void setMainScreenLastBackgroundAlpha(float alpha) { this.mainScreenLastBackgroundAlpha = alpha; }


}
