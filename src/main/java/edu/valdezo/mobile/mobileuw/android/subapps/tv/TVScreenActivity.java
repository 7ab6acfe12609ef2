/*
 * Shows the TV web page: onCreate sets the layout, stores the navigation bar progress bar that
 * TVWebViewFragment toggles during page loads, and adds that fragment on first creation only.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.tv;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;

public class TVScreenActivity extends WebAppCompatActivity {

    /**
     * Assigned in onCreate and read by the fragment's WebViewClient callbacks while pages load.
     */
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_screen);

        this.progressBar = (ProgressBar)findViewById(R.id.navBarProgressBar);

        // With a saved state, the fragment manager already restores the fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            this.webViewFragment = new TVWebViewFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tvContainer,this.webViewFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recsports_actionbar, menu);

        return true;
    }
}
