/*
 * Hosts the alumni web page. onCreate sets the layout and finds the navigation-bar progress bar,
 * which the fragment's WebViewClient toggles while pages load. It adds the fragment only on first
 * creation, and the options menu is filled from the alumni action-bar menu.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.alumni;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;

/**
 * An activity for displaying alumni information
 */
public class AlumniScreenActivity extends WebAppCompatActivity {



    /**
     * Set in onCreate and read by AlumniWebViewFragment, which shows it when a page starts and
     * hides it when the page finishes.
     */
    protected ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alumni_screen);


        progressBar = (ProgressBar) findViewById(R.id.navBarProgressBar);

        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // here would put a second copy in the container.
        if (savedInstanceState == null) {
            webViewFragment = new AlumniWebViewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.alumniWebContainer, webViewFragment).commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alumni_actionbar, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

}
