/*
 * Loads the MYUW-ANDROID weblink through WebLinkScreenActivity, with a null tracking id so
 * analytics use the class name.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.myuw;

import edu.valdezo.mobile.mobileuw.android.ui.WebLinkScreenActivity;

/**
 * Shows the MyUW page.
 */
public class MyUWScreenActivity extends WebLinkScreenActivity {

    public MyUWScreenActivity() {
        super(null);
    }

    @Override
    protected String getWebLinkName() {
        return "MYUW-ANDROID";
    }
}
