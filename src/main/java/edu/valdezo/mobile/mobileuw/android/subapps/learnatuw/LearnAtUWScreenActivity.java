package edu.valdezo.mobile.mobileuw.android.subapps.learnatuw;

import android.os.Bundle;
import android.view.Menu;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.ui.WebViewFragment;
import edu.valdezo.mobile.mobileuw.android.util.BundleUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

/**
 * Shows the learning service named by the serviceType extra, loaded
 * from the proxy server's shared weblink path NAME-ANDROID.
 */
public class LearnAtUWScreenActivity extends WebAppCompatActivity {

    public enum LearnAtUWService {LEARNATUW, DESIRE_TO_LEARN, MOODLE}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uhs_screen);

        if (savedInstanceState == null) {
            LearnAtUWService service = (LearnAtUWService) getIntent().getSerializableExtra(BundleUtils.LEARNATUW_SERVICETYPE);
            webViewFragment = new WebViewFragment(null, null,
                    ProxyServerRESTClient.getAbsoluteUrl("sharedservices/weblink/" + service.name() + "-ANDROID"));
            getSupportFragmentManager().beginTransaction().add(R.id.webContainer, webViewFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recsports_actionbar, menu);
        return true;
    }
}
