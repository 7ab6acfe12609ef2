package edu.valdezo.mobile.mobileuw.android.subapps.covid;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;

/**
 * Hosts a single web view fragment that opens the COVID page through the proxy server's weblink
 * path.
 */
public class CovidScreenActivity extends WebAppCompatActivity {

    //                                member vars
    //-----------------------------------------------------------------------------------------
    //  For tracking the spinner/progress bar.
    protected ProgressBar progressBar;

    //                              overridden methods
    //-----------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide navBarProgressBar and voteContainer. The fragment toggles the
        // bar on page loads.
        setContentView(R.layout.activity_vote_screen);

        // For tracking the spinner/progress bar.
        this.progressBar = findViewById(R.id.navBarProgressBar);

        // Add the fragment only on the first start; otherwise it is restored from the saved state.
        if (savedInstanceState == null) {
            // CovidWebViewFragment casts its host to CovidScreenActivity, so it can only be added
            // from this activity.
            this.webViewFragment = new CovidWebViewFragment();
            this.getSupportFragmentManager().beginTransaction().add(R.id.voteContainer,
                    this.webViewFragment).commit();
        }

    }

    //                                      menu
    //-----------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_recsports_actionbar, menu);
        return true;
    }

}
