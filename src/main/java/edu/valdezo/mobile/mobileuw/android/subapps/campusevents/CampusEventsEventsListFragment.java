/*
 * Lists campus events for either a category feed or a single date, fetched from the proxy server
 * on every onResume. Constructors set one selector, saving stores the feed in preference to the
 * date, and restoring one selector clears the other. A successful load refills the shared events
 * list and sets a new adapter over it, or asks the activity to show "no results". Tapping a row
 * makes the host activity show a detail fragment for that event. The activity's progress bar is
 * shown between the request's start and finish.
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
import com.squareup.phrase.Phrase;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEvent;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventFeed;
import edu.valdezo.mobile.mobileuw.android.ui.BaseListFragment;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampusEventsEventsListFragment extends BaseListFragment {

	/**
	 * The feed and the date select what to load. When both are set, the feed wins in
	 * loadFeedArticles and in onSaveInstanceState.
	 */
	private CampusEventFeed eventFeed;
	private Date date;

	/**
	 * The backing list handed to every adapter. It is cleared and refilled on each load, never
	 * replaced.
	 */
	private ArrayList<CampusEvent> events = new ArrayList<CampusEvent>();

	//Default constructor required by Android Framework
	public CampusEventsEventsListFragment() {
		// Passes null to the base class. With neither a feed nor a date, loadFeedArticles returns
		// without making a request unless a saved state provides a selector.
		super(null);
	}
	
	public CampusEventsEventsListFragment(CampusEventFeed eventFeed) {
		super(R.string.analyticCampusEventsList);
		this.eventFeed = eventFeed;
	}

	public CampusEventsEventsListFragment(Date date) {
		super(R.string.analyticCampusEventsList);
		this.date = date;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restoring here, before the analytics call below, lets the restored selector be the one
		// that is tracked. The feed key is checked first, matching the order used when saving.
		if(savedInstanceState != null) {
	    	Log.i(getActivity().getLocalClassName(), "onCreate() savedInstanceState not null");
	
	    	if(savedInstanceState.containsKey("eventFeed")){
	    		eventFeed = (CampusEventFeed)savedInstanceState.get("eventFeed");
	    		date = null;
	    	} else if(savedInstanceState.containsKey("date")){
	    		date = (Date)savedInstanceState.getSerializable("date");
	    		eventFeed = null;
	    	}
		}
		
		//Track analytics for the requested date or feed...
		if(eventFeed == null && date != null ) {
			AnalyticsUtils.trackEvent(getActivity(), "categoryCampusEvents", "actionECGetEventsByDate", FormatUtils.formatYearMonthDayForCampusEventsProxyServer(date));	
		} else if(eventFeed != null && date == null ) {
			AnalyticsUtils.trackEvent(getActivity(), "categoryCampusEvents", "actionECLoadCateogryArticles", eventFeed.getFeedName());			
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_campusevents_events, container, false);
    }

	@Override
	public void onResume() {
		super.onResume();

		// Loading on every resume means returning to this fragment fetches the list again.
		loadFeedArticles();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Only one key is ever written, so the restore code never sees both.
		if(eventFeed != null){
			savedInstanceState.putSerializable("eventFeed", eventFeed);
		} else if(date != null) {
			savedInstanceState.putSerializable("date", date);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	    Log.i(getActivity().getLocalClassName(), "onViewStateRestored() called.");
		
	    // Repeats the restore done in onCreate, with the same key priority.
	    if(savedInstanceState != null){
	    	if(savedInstanceState.containsKey("eventFeed")){
	    		eventFeed = (CampusEventFeed)savedInstanceState.get("eventFeed");
	    		date = null;
	    	} else if(savedInstanceState.containsKey("date")){
	    		date = (Date)savedInstanceState.get("date");
	    		eventFeed = null;
	    	}
	    }
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id) { 
		Log.i(getClass().getCanonicalName(), Phrase.from("onListItemClick() with position = {pos}").put("pos", position).format().toString() );
			    
		// The item comes from the adapter currently set, at the clicked position.
		CampusEvent evt = (CampusEvent)getListAdapter().getItem(position);
	    ((CampusEventsScreenDetailActivity)getActivity()).replaceViewFragment(new CampusEventsEventDetailFragment(evt));
    }	

	private void loadFeedArticles() {
		//If both are null then there is nothing to load...
    	if(eventFeed == null && date == null){
    		Log.i(getClass().getCanonicalName(), "eventFeed and date is null, so returning from loadFeedArticles().");
    		return;
    	}
     
    	//Request the events for the feed or date from the proxy server...
    	final CampusEventsScreenDetailActivity activity = (CampusEventsScreenDetailActivity)getActivity();
    	
    	// For example, feed id 12 gives the path "campuseventscalendar/categoryevents/12".
    	String url = "campuseventscalendar/";
    	if(eventFeed != null) {
    		url += "categoryevents/" + eventFeed.getFeedId();
    	} else if(date != null) {
    		url += "dateevents/" + FormatUtils.formatYearMonthDayForCampusEventsProxyServer(date);
    	}
    	ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

				try {
					//Check for error response from the proxy server first...
				    if(DataProcessingUtils.isErrorDataResponse(response)){
				    	activity.displayError(response.getJSONObject(0).getString("error"));
				    	return;
				    }				
				    
					//Process the campus event data from the proxy server response...
					events.clear();
					// A list already shown over events is told, as nothing may be added back below.
					if(getListAdapter() != null){
						((ArrayAdapter<?>)getListAdapter()).notifyDataSetChanged();
					}
					// The parsed events are appended to the list that was just cleared, so earlier
					// results are not duplicated.
					events.addAll(DataProcessingUtils.processCampusEventsJSON(response));	
					
					//Display event data in the Android list view...
					if(events.size() > 0 ){
						// A fresh adapter is created on each successful load, but it wraps the
						// same events list.
						CampusEventsEventsListAdapter adapter = new CampusEventsEventsListAdapter(activity, 
							R.layout.listview_campusevents_events, 
							events);
						setListAdapter(adapter);
					}
					else{
						//Display a 'No Results Found' to the user instead of listing events...
						activity.displayNoResultsFound();
					}

				} catch (Exception e) {
			    	// Catching Exception sends any parse or processing failure to the activity's
			    	// error display rather than crashing the callback.
			    	activity.displayError(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				//Something went wrong so we need to notify user by displaying the error...
		    	activity.displayError(e);
			}

			@Override
			public void onStart() {
				// onStart and onFinish bracket the request. The library calls onFinish after
				// success or failure, so the bar is hidden in both cases.
				activity.progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				activity.progressBar.setVisibility(View.GONE);
			}
    		
    	});
	}
}
