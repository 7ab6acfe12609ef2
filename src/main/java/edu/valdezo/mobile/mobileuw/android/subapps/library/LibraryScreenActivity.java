/*
 * Opens the proxy server's weblink page for LIBRARY-ANDROID; passing null to the superclass leaves
 * the analytics screen name as the class name.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.library;

import edu.valdezo.mobile.mobileuw.android.ui.WebLinkScreenActivity;

/**
 * Shows the Library page.
 */
public class LibraryScreenActivity extends WebLinkScreenActivity {

    public LibraryScreenActivity() {
        super(null);
    }

    @Override
    protected String getWebLinkName() {
        return "LIBRARY-ANDROID";
    }
}
