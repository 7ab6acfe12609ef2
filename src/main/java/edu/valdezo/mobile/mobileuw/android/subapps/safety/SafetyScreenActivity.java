/*
 * Loads the SAFETY-ANDROID weblink through WebLinkScreenActivity; the null tracking id leaves
 * analytics under the class name.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.safety;

import edu.valdezo.mobile.mobileuw.android.ui.WebLinkScreenActivity;

/**
 * Shows the Safety page.
 */
public class SafetyScreenActivity extends WebLinkScreenActivity {

    public SafetyScreenActivity() {
        super(null);
    }

    @Override
    protected String getWebLinkName() {
        return "SAFETY-ANDROID";
    }
}
