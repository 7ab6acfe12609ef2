/*
 * Lists campus event categories fetched from the proxy server and opens the detail screen for the
 * tapped one. The feeds list is shared state. It is restored from the saved Bundle in three
 * lifecycle callbacks, refilled by loadFeeds on every resume, and passed by reference to the list
 * adapter, so list positions index straight into it. The host activity must be a
 * CampusEventsScreenActivity, which supplies the progress bar and the error, no-results and detail
 * displays.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventFeed;
import edu.valdezo.mobile.mobileuw.android.ui.BaseListFragment;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampusEventsCategoryFragment extends BaseListFragment {

    private ArrayList<CampusEventFeed> feeds = new ArrayList<CampusEventFeed>();

    public CampusEventsCategoryFragment() {
        super(R.string.analyticCampusEventsCategories);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            Log.i(this.getActivity().getLocalClassName(), "onCreate() savedInstanceState not null");
            // The restore is repeated in onActivityCreated and onViewStateRestored. Each one
            // overwrites feeds with the same saved list.
            feeds = (ArrayList<CampusEventFeed>) savedInstanceState.get("feeds");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_campusevents_categorylist, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(getClass().getCanonicalName(), "onResume() called.");
        // Refetching on each resume means a restored list is shown only until the response
        // replaces it.
        loadFeeds();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(getClass().getCanonicalName(), "onActivityCreated() called with savedInstanceState = '" + savedInstanceState + "'");
        if(savedInstanceState != null) {
            feeds = (ArrayList<CampusEventFeed>) savedInstanceState.get("feeds");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(getClass().getCanonicalName(), "onSaveInstanceState() called");
        // The list is saved as a Serializable, so every CampusEventFeed in it must serialize for
        // the save to succeed.
        outState.putSerializable("feeds", feeds);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(getClass().getCanonicalName(), "onViewStateRestored() called with savedInstanceState = '" + savedInstanceState + "'");
        if(savedInstanceState != null) {
            feeds = (ArrayList<CampusEventFeed>) savedInstanceState.get("feeds");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        CampusEventsScreenActivity cesa = (CampusEventsScreenActivity) this.getActivity();
        // Positions match feeds because feeds is the list the current adapter was built on.
        cesa.launchDetailScreen(this, feeds.get(position));
    }

    private void loadFeeds() {
        // The activity is captured when the request starts, and the callbacks below use it after
        // the response arrives.
        final CampusEventsScreenActivity activity = (CampusEventsScreenActivity) getActivity();


        ProxyServerRESTClient.get("campuseventscalendar/categories/",
                null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        try {
                            // A server-side error comes back as an array whose first object
                            // carries an "error" string. That string is shown, and feeds is left
                            // as it was.
                            if (DataProcessingUtils.isErrorDataResponse(response)){
                                activity.displayError(response.getJSONObject(0).getString("error"));
                            }
                            else {
                                feeds.clear();
                                // A list already shown over feeds is told, as nothing may be added
                                // back below.
                                if (getListAdapter() != null) {
                                    ((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
                                }
                                // If processing throws, the catch below reports it, and feeds
                                // stays empty after the clear above.
                                feeds.addAll(DataProcessingUtils.processCampusEventFeedsJSON(response));

                                // A new adapter is set only when there are results. On an empty
                                // result, any earlier adapter stays in place over the now-empty
                                // shared list.
                                if (feeds.size() > 0) {
                                    CampusEventsCategoryListAdapter adapter = new CampusEventsCategoryListAdapter(activity,
                                            R.layout.listview_campusevents_categories,
                                            feeds);
                                    setListAdapter(adapter);
                                }
                                else {
                                    activity.displayNoResultsFound();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception raised while parsing or binding, including a JSON
                            // lookup failure, is shown through the activity rather than thrown.
                            activity.displayError(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        activity.displayError(throwable);
                    }

                    @Override
                    public void onStart() {
                        // onStart shows the progress bar and onFinish hides it again, whether the
                        // request succeeded or failed.
                        activity.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        activity.progressBar.setVisibility(View.GONE);

                    }
                });
    }
}
