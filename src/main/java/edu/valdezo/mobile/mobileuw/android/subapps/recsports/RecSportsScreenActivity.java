/*
 * Loads the RECSPORTS-ANDROID weblink in a WebViewFragment and, unlike the screens that pass null,
 * reports analytics under the analyticsRecSportsWebView string resource.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.recsports;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebLinkScreenActivity;

/**
 * Shows the RecSports page.
 */
public class RecSportsScreenActivity extends WebLinkScreenActivity {

    public RecSportsScreenActivity() {
        super(R.string.analyticsRecSportsWebView);
    }

    @Override
    protected String getWebLinkName() {
        return "RECSPORTS-ANDROID";
    }
}
