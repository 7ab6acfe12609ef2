package edu.valdezo.mobile.mobileuw.android.subapps.library;

import android.os.Bundle;
import android.view.Menu;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.ui.WebViewFragment;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

/**
 * Shows the Library page (weblink LIBRARY-ANDROID), loaded from the proxy server's shared weblink path.
 */
public class LibraryScreenActivity extends WebAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uhs_screen);

        // Only on a first creation; after re-creation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            webViewFragment = new WebViewFragment(null, null,
                    ProxyServerRESTClient.getAbsoluteUrl("sharedservices/weblink/LIBRARY-ANDROID"));
            getSupportFragmentManager().beginTransaction().add(R.id.webContainer, webViewFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recsports_actionbar, menu);
        return true;
    }
}
