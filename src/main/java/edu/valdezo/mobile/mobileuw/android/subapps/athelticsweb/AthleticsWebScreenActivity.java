/*
 * Hosts the athletics web page together with a panel about a separate game-day app. onCreate asks
 * the package manager for that app's launch intent. If there is none, it swaps in a market:
 * store-listing intent and labels the button "Install"; otherwise the label is "Launch".
 * launchGameDay and dismissGameDay take a View, the signature for click handlers declared in
 * layouts: the first starts whichever intent was chosen, and the second hides the panel. The web
 * fragment is added only on first creation.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.athelticsweb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;

/**
 * An activity for displaying Athletics information
 */
public class AthleticsWebScreenActivity extends WebAppCompatActivity {


    /**
     * Package looked up to choose between launching and installing.
     */
    String gameDayAppPackageName = "com.uwbadgers.gameday";
    /**
     * Chosen once in onCreate and not null after it.
     */
    Intent launchGameDayIntent;


    //------------------- INSTANCE VARIABLES -------------------

    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_athleticsweb_screen);

        progressBar = (ProgressBar) findViewById(R.id.navBarProgressBar);

        Button installOrLaunchBtn = (Button) findViewById(R.id.installOrLaunchGameDayBtn);

        launchGameDayIntent = getPackageManager().getLaunchIntentForPackage(gameDayAppPackageName);


        // Null when no launchable app with that package is installed.
        if (launchGameDayIntent == null) {
            launchGameDayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + gameDayAppPackageName));
            installOrLaunchBtn.setText("Install");
        }
        else {
            installOrLaunchBtn.setText("Launch");
        }


        if (savedInstanceState == null) {
            webViewFragment = new AthleticsWebWebViewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.athleticsWebContainer, webViewFragment).commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recsports_actionbar, menu);
        return true;
    }


    /**
     * Dismiss the view with the game day app instructions
     */
    public void dismissGameDay(View v) {
        // INVISIBLE keeps the frame's space in the layout, unlike GONE.
        findViewById(R.id.gameDayFrame).setVisibility(View.INVISIBLE);
    }

    /**
     * Open / launch the game day app installation or components
     */
    public void launchGameDay(View v) {

        // Starts either the app itself or its store listing, depending on what onCreate found.
        startActivity(launchGameDayIntent);

    }


}
