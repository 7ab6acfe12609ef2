package edu.valdezo.mobile.mobileuw.android.ui;

import android.os.Bundle;
import android.view.Menu;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

/**
 * A screen that shows one page of the proxy server's shared weblink path in a WebViewFragment.
 */
public abstract class WebLinkScreenActivity extends WebAppCompatActivity {

    /**
     * A string resource id for the analytics screen name, or null for the class name.
     */
    private final Integer trackingId;

    protected WebLinkScreenActivity(Integer trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * The NAME in sharedservices/weblink/NAME.
     */
    protected abstract String getWebLinkName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uhs_screen);

        // Only on a first creation; after re-creation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            webViewFragment = new WebViewFragment(trackingId, null,
                    ProxyServerRESTClient.getAbsoluteUrl("sharedservices/weblink/" + getWebLinkName()));
            getSupportFragmentManager().beginTransaction().add(R.id.webContainer, webViewFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recsports_actionbar, menu);
        return true;
    }
}
