/*
 * Searches a people directory from the action-bar SearchView and shows the matches. A search
 * intent carries the query to handleSearchByName, whether it arrives at creation or later through
 * onNewIntent, and that method sends a GET through ProxyServerRESTClient. On a successful JSON
 * array response, the shared people list is refilled and a list fragment backed by it is added to
 * the container on the back stack. An error entry goes to displayError, and an empty result goes
 * to displayNoResultsFound; so does a failed request or any exception, through displayError.
 * Collapsing the search item pops every fragment the searches added, and the progress bar is
 * visible from request start to finish.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.peopledirectory;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.PeopleDirectoryPerson;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.util.AppUtils;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;
import edu.valdezo.mobile.mobileuw.android.util.ui.BlurTint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleDirectoryActivity extends BaseAppCompatActivity {
    /**
     * Reused across searches: each successful response clears and refills this same list before it
     * is handed to a new list adapter.
     */
    private ArrayList<PeopleDirectoryPerson> people = new ArrayList<>();

    /**
     * Shown in each request's onStart and hidden in its onFinish.
     */
    private ProgressBar progressBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_directory);

        people = new ArrayList<PeopleDirectoryPerson>();

        progressBar = (ProgressBar)findViewById(R.id.navBarProgressBar);

        // Runs after progressBar is looked up, because a search started here shows the bar from
        // the handler's onStart.
        handleIntent(getIntent());

        ImageView screenshotView = (ImageView)findViewById(R.id.peopledirectory_screen);

        // Applies blur and tint, with the fixed strengths below, to the image in
        // peopledirectory_screen; the same steps run again in onCreateOptionsMenu.
        BlurTint blurTint = new BlurTint(this, screenshotView, R.drawable.peopledirectory_screen, 1);
        blurTint.blur(0.3f);
        blurTint.tint(0.7f);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Receives search intents that arrive while this activity already exists; the new intent
        // is handled directly, and getIntent() still returns the one the activity was started
        // with.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only ACTION_SEARCH intents start a search; any other launch leaves the screen without
        // results.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.i(getLocalClassName(), "Search Intent: query = '" + query + "'");
            handleSearchByName(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_peopledirectory_actionbar, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.action_peopledirectory_search));
        // Ties the SearchView to this activity's searchable configuration, so a submitted query
        // comes back as an ACTION_SEARCH intent that handleIntent picks up.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Both callbacks return true so the item may expand and collapse; collapsing also removes
        // all search results.
        MenuItemCompat.OnActionExpandListener searchViewExpandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                clearPersonListFragment();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {

                return true;
            }
        };

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id
                .action_peopledirectory_search), searchViewExpandListener);

        // Reapplies the same blur and tint as onCreate each time the options menu is built.
        ImageView screenshotView = (ImageView)findViewById(R.id.peopledirectory_screen);

        BlurTint blurTint = new BlurTint(this, screenshotView, R.drawable.peopledirectory_screen, 1);
        blurTint.blur(0.3f);
        blurTint.tint(0.7f);


        return true;
    }

    /**
     * Only action_main is handled, by navigating up to the parent activity; every other item
     * returns false and is left to default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = false;
        switch (item.getItemId()) {
            case R.id.action_main:
                NavUtils.navigateUpFromSameTask(this);
                response = true;
                break;
        }
        return response;
    }

    private void clearPersonListFragment() {
        // Pops every list and detail fragment the searches added, so that a new search does not
        // leave the old list under the new one.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void handleSearchByName(final String query) {
        // Captured because inside the anonymous handler `this` is the handler, while analytics and
        // the adapter need the activity.
        final Activity activity = this;

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    // An error-shaped array reports the "error" string of its first element and
                    // shows no list.
                    if(DataProcessingUtils.isErrorDataResponse(response)){
                        displayError(response.getJSONObject(0).getString("error"));
                    }else {

                        // remove any existing list container fragment
                        clearPersonListFragment();

                        // Clears and then refills, so the list holds only the latest search's
                        // people, in the order the processor returns them.
                        people.clear();
                        people.addAll(DataProcessingUtils.processPeopleDirectoryPeopleJSON
                                (response));

                        // An empty result adds no fragment and only reports that nothing was
                        // found.
                        if (people.size() > 0) {

                            ListAdapter adapter = new PeopleDirectoryPersonListAdapter(
                                    activity, people);

                            PeopleDirectoryPersonListFragment listFragment = new
                                    PeopleDirectoryPersonListFragment();
                            listFragment.setListAdapter(adapter);

                            // The back-stack entry lets the Back key remove this list, and lets
                            // clearPersonListFragment pop it on the next search or when the search
                            // collapses.
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.peopleDirctoryContainer, listFragment)
                                    .addToBackStack(null)
                                    .commit();
                        } else {
                            displayNoResultsFound();
                        }
                    }
                } catch (Exception javaException) {
                    // Any exception thrown while parsing the response or building the list is
                    // reported instead of propagating from the callback.
                    displayError(javaException);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {

                // Reports only the throwable; the status code and any JSON error body are not
                // used.
                displayError(throwable);
            }

            @Override
            public void onStart() {
                // Logs every search with the raw, unencoded query as its label before the bar
                // appears.
                AnalyticsUtils.trackEvent(activity, "categoryPeopleDirectory",
                        "actionPDSearchPerson", query);
                progressBar.setVisibility(View.VISIBLE);
                // called before request is started
            }

            @Override
            public void onFinish() {
                // called when response or error is finished
                progressBar.setVisibility(View.GONE);
            }
        };

        // Encodes the query before it becomes the last segment of the relative path given to
        // ProxyServerRESTClient.
        String encodedQuery = AppUtils.urlEncode(query);
        String searchUrl = "peopledirectory/people/" + encodedQuery;

        // Sends no extra parameters; the result arrives later through the handler's callbacks.
        ProxyServerRESTClient.get(searchUrl, null, responseHandler);


    }
}
