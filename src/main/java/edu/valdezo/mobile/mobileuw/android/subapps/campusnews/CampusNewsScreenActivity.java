/*
 * Fetches the campus news feed list from the "campusnews/feeds/" endpoint through
 * ProxyServerRESTClient and shows it in a CampusNewsFeedsFragment through a
 * CampusNewsFeedsListAdapter. onCreate sets up the fragment first: it adds a new one tagged
 * "newsFeeds" on a fresh start, or finds the restored one by that tag. It then calls loadNewsFeeds
 * in both cases. The request callback refills the shared feeds list and sets the adapter on that
 * fragment. The progressBar field is shown while the request runs, and CampusNewsWebViewFragment
 * also uses it while pages load.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusnews;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsFeed;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.ui.BlurTint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the list of campus news feeds over a blurred, tinted background image. The feed list is
 * fetched on a fresh start and again when the activity is re-created.
 */
public class CampusNewsScreenActivity extends BaseAppCompatActivity {

    //  For tracking the spinner/progress bar.
    protected ProgressBar progressBar;

    /**
     * Backing list for the adapter, reused across loads; a successful load clears and refills it
     * rather than replacing the object.
     */
    private ArrayList<CampusNewsFeed> feeds = new ArrayList<CampusNewsFeed>();
    /**
     * Must be assigned in onCreate before loadNewsFeeds is called, because onSuccess calls
     * setListAdapter on it.
     */
    private CampusNewsFeedsFragment newsFeedsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campusnews_screen);
        // Looked up before loadNewsFeeds runs, since the handler's onStart sets its visibility
        // straight away.
        this.progressBar = findViewById(R.id.navBarProgressBar);

        if (savedInstanceState == null) {

            // Create the fragment that will list the feeds.
            this.newsFeedsFragment = new CampusNewsFeedsFragment();
            // The "newsFeeds" tag is what lets the re-created branch find this same fragment
            // again.
            this.getSupportFragmentManager().beginTransaction().add(R.id.campusNewFeedContainer,
                    this.newsFeedsFragment, "newsFeeds").commit();

            // Go get the feed names and URLs.
            this.loadNewsFeeds();

        } else {
            // Re-created: the restored fragment has no adapter until the feeds are loaded again.
            this.newsFeedsFragment = (CampusNewsFeedsFragment) this.getSupportFragmentManager()
                    .findFragmentByTag("newsFeeds");
            this.loadNewsFeeds();
        }

        // Add the blur and the tint effects.
        ImageView iv = (ImageView) this.findViewById(R.id.campusnews_screen);
        BlurTint bt = new BlurTint(this, iv, R.drawable.campusnews_screen, 1);
        bt.blur(0.3f);
        bt.tint(0.7f);

    }

    //                                    menu
    //-----------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //noinspection ConstantConditions
        this.getMenuInflater().inflate(R.menu.menu_campusnews_actionbar, menu);
        return true;
    }

    //                         action bar menu subApp
    //-----------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_main) {
            // Goes up to this activity's declared parent activity.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        // Any other item is reported as not handled here.
        return false;
    }

    //                                load news feeds
    //-----------------------------------------------------------------------------------------
    private void loadNewsFeeds() {
        String urlLeafNode = "campusnews/feeds/";
        // Held so the anonymous handler can pass the activity to the adapter; inside the handler,
        // this refers to the handler.
        final BaseAppCompatActivity activity = this;
        ProxyServerRESTClient.get(urlLeafNode, null, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    // Checked before parsing; an error reply carries its message in the "error"
                    // field of its first object, e.g. [{"error":"msg"}] displays "msg" and builds
                    // no list.
                    if (DataProcessingUtils.isErrorDataResponse(response)) {
                        displayError(response.getJSONObject(0).getString("error"));
                    } else {
                        // Cleared first so a reload replaces the old feeds instead of appending to
                        // them.
                        feeds.clear();
                        feeds.addAll(DataProcessingUtils.processCampusNewsFeedsJSON(response));
                        // An empty result shows the no-results message and leaves the fragment's
                        // current adapter in place.
                        if (feeds.size() > 0) {
                            // Use a list adapter for the feeds and set it to the news feeds fragment.
                            CampusNewsFeedsListAdapter adapter = new CampusNewsFeedsListAdapter(
                    activity, R.layout.listview_campusnews_newsfeeds, feeds);
                            newsFeedsFragment.setListAdapter(adapter);
                        } else {
                            displayNoResultsFound();
                        }
                    }
                } catch (Exception exception) {
                    // JSON or processing errors are shown as an error instead of being thrown out
                    // of the callback.
                    displayError(exception);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The request failure is shown from the throwable; the errorResponse body is not
                // read.
                displayError(throwable);
            }
        });

    }

}
