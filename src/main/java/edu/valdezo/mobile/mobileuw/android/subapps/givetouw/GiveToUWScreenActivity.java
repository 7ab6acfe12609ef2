package edu.valdezo.mobile.mobileuw.android.subapps.givetouw;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;

/**
 * Hosts the giving web page in a single fragment placed in giveToUWWebContainer.
 */
public class GiveToUWScreenActivity extends WebAppCompatActivity {

    //                                member vars
    //-----------------------------------------------------------------------------------------
    //  For tracking the spinner/progress bar.
    protected ProgressBar progressBar;

    //                              overridden methods
    //-----------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide navBarProgressBar, which GiveToUWWebViewFragment shows and
        // hides during page loads, as well as the fragment container.
        setContentView(R.layout.activity_givetouw_screen);

        // For tracking the spinner/progress bar.
        this.progressBar = findViewById(R.id.navBarProgressBar);

        // Add the fragment only on the first start; otherwise it is restored from the saved state.
        if (savedInstanceState == null) {
            // GiveToUWWebViewFragment casts its host to GiveToUWScreenActivity, so it is added
            // only from this activity.
            this.webViewFragment = new GiveToUWWebViewFragment();
            this.getSupportFragmentManager().beginTransaction().add(R.id.giveToUWWebContainer,
                    this.webViewFragment).commit();
        }

    }

    //                                      menu
    //-----------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_givetouw_actionbar, menu);
        // Returning true lets the inflated action bar menu be shown.
        return true;
    }

}
