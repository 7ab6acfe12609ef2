package edu.valdezo.mobile.mobileuw.android.subapps.recsports;

import android.os.Bundle;
import android.view.Menu;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.ui.WebViewFragment;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

/**
 * Shows the RecSports page (weblink RECSPORTS-ANDROID), loaded from the proxy server's shared weblink path.
 */
public class RecSportsScreenActivity extends WebAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uhs_screen);

        // Only on a first creation; after re-creation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            webViewFragment = new WebViewFragment(R.string.analyticsRecSportsWebView, null,
                    ProxyServerRESTClient.getAbsoluteUrl("sharedservices/weblink/RECSPORTS-ANDROID"));
            getSupportFragmentManager().beginTransaction().add(R.id.webContainer, webViewFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recsports_actionbar, menu);
        return true;
    }
}
