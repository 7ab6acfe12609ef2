/*
 * Shows the detail view for an item picked on the campus events screen. On a fresh start, onCreate
 * reads the "tab" and "data" extras put by CampusEventsScreenActivity.launchDetailScreen and adds
 * one fragment to the detail container: an events list for a category feed or a calendar date, or
 * a web page for a Today's Map event. Later fragments are swapped in through replaceViewFragment
 * with back-stack entries. The progressBar field is shared with the web view fragment, which shows
 * and hides it while pages load.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEvent;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventDate;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventFeed;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.util.IntentUtils;

/**
 * Campus Events detail Activity.
 */
public class CampusEventsScreenDetailActivity extends BaseAppCompatActivity {

    /**
     * Read by CampusEventsWebViewFragment to show loading; it is assigned in onCreate after
     * setContentView, so it is null before then.
     */
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(getClass().getCanonicalName(), "onCreate() called.");

        this.setLocationServicesEnabled(true);

        setContentView(R.layout.activity_campusevents_screen_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.navBarProgressBar);

        // On re-creation after rotation the fragment manager restores the fragments it already
        // held, so adding here only on a fresh start keeps the container from getting a second
        // copy.
        if (savedInstanceState == null) {
            Log.i(getClass().getCanonicalName(), "onCreate() with NULL savedInstanceState" );

            Intent intent = getIntent();
            // The extra is a string resource id naming the source tab, and the type of "data"
            // depends on it; for example, Calendar sends a CampusEventDate whose date builds the
            // list. A missing extra gives -1, which matches no case, so the container stays empty.
            switch(intent.getIntExtra("tab", -1)) {
                case R.string.campusEventsNavTabCategory:
                    CampusEventFeed feed = (CampusEventFeed) intent.getSerializableExtra("data");
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.campusEventsDetailContainer,
                                    new CampusEventsEventsListFragment(feed) ).commit();
                    break;
                case R.string.campusEventsNavTabTodaysMap:
                    CampusEvent event = (CampusEvent) intent.getSerializableExtra("data");
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.campusEventsDetailContainer,
                                    new CampusEventsWebViewFragment(event.getTitle(), event.getUrl()) ).commit();
                    break;
                case R.string.campusEventsNavTabCalendar:
                    CampusEventDate date = (CampusEventDate) intent.getSerializableExtra("data");
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.campusEventsDetailContainer,
                                    new CampusEventsEventsListFragment(date.getEventDate()) ).commit();
                    break;
                default: break;
            }

        } else {
            Log.i(getClass().getCanonicalName(), "onCreate() with NOT NULL savedInstanceState: "
                    + savedInstanceState.toString());
        }
    }

    /**
     * Replaces whatever the container shows; the back-stack entry lets Back restore the previous
     * fragment.
     */
    protected void replaceViewFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.campusEventsDetailContainer, fragment)
                // so we can come back to previous items if user presses the BACK button
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_campusevents_actionbar, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the main-screen item is handled; every other item returns false, so it is left
        // unhandled here.
        if (item.getItemId() == R.id.action_main) {
            startActivity(IntentUtils.createMainScreenIntent(this) );

            return true;
        }
        return false;
    }
}
