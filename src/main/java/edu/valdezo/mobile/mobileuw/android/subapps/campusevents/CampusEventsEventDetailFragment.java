/*
 * Shows one campus event's details, hiding each section whose data is missing, and wires buttons
 * to add the event to a calendar, open its web site inside the app, or ask for directions to it.
 * The event comes from the constructor, or in onCreateView from the saved state under the key
 * "event", which replaces it. The four directions handlers share one flow and differ only in the
 * map-type letter and the analytics action. Each gets the device location, builds a proxy-server
 * path from the start and event coordinates, and opens the returned mapURL with an ACTION_VIEW
 * intent. The host activity must be a CampusEventsScreenDetailActivity, because the click handlers
 * cast getActivity() to it to call displayError and replaceViewFragment.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEvent;
import edu.valdezo.mobile.mobileuw.android.ui.BaseFragment;
import edu.valdezo.mobile.mobileuw.android.util.ActivityUtils;
import edu.valdezo.mobile.mobileuw.android.util.AppLocationTracker;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusEventsEventDetailFragment extends BaseFragment {

	/**
	 * The event on display. It stays null when the no-argument constructor is used and no saved
	 * state supplies one, and then onCreateView returns the bare layout.
	 */
	private CampusEvent event;
	
	/**
	 * Delegates with a null event, so the view is only filled if a saved instance state later
	 * restores an event.
	 */
	public CampusEventsEventDetailFragment() {
		this(null);
	}
	
	public CampusEventsEventDetailFragment(CampusEvent event) {
		super(R.string.analyticCampusEventsEventDetail);	
		this.event = event;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// A null event is stored as null too, so restoring it gives null again and the empty
		// layout.
		super.onSaveInstanceState(savedInstanceState);
		
		//Save the event so it can be restored in onCreateView(...)
		savedInstanceState.putSerializable("event", event);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with attachToRoot false, because the framework attaches the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.fragment_campusevents_eventdetail, container, false);

		
		//Restore the event saved in onSaveInstanceState(...)
		if(savedInstanceState != null){
			Log.i(getClass().getCanonicalName(), "Restoring event from savedInstanceState");
			
			// A saved state always overrides whatever event the constructor received.
			event = (CampusEvent) savedInstanceState.get("event");
		}

		
		// With no event, the layout is returned with no text filled and no listeners set.
		if(event == null){
			return view;
		}
		
		AnalyticsUtils.trackEvent(getActivity(), "categoryCampusEvents", "actionECLoadEvent", event.getTitle());
		
		TextView titleText= (TextView)view.findViewById(R.id.ceEventTitle);
		titleText.setText(event.getTitle());
		
		TextView subTitle = (TextView)view.findViewById(R.id.ceEventSubTitle);
		// The subtitle and the description are shown only when non-empty. GONE also frees their
		// space in the layout.
		if(!Strings.isNullOrEmpty(event.getSubtitle())) {
			subTitle.setText(event.getSubtitle());
			subTitle.setVisibility(View.VISIBLE);
		} else {
			subTitle.setVisibility(View.GONE);
		}

		TextView description = (TextView)view.findViewById(R.id.ceEventDescription);
		if(!Strings.isNullOrEmpty(event.getDescription())) {
			description.setText(event.getDescription());
			description.setVisibility(View.VISIBLE);
		} else {
			description.setVisibility(View.GONE);
		}
		

		View locationDateTimeLayout = view.findViewById(R.id.ceLocationDateTimeLayout);
		// The outer block is hidden only when both the location and the start date are missing.
		// Otherwise each inner row is decided on its own. For example, location "Hall A" with a
		// null start date keeps the block and the location row, and hides the date row.
		if(Strings.isNullOrEmpty(event.getLocation()) && event.getStartDate() == null) {
			locationDateTimeLayout.setVisibility(View.GONE);
		} else {
			locationDateTimeLayout.setVisibility(View.VISIBLE);

			View locationLayout = view.findViewById(R.id.ceLocationLayout);
			if(!Strings.isNullOrEmpty(event.getLocation())) {
				locationLayout.setVisibility(View.VISIBLE);
				
				TextView location = (TextView)view.findViewById(R.id.ceEventLocation);
				location.setText(event.getLocation());
			} else {
				locationLayout.setVisibility(View.GONE);
			}

			View dateTimeLayout = view.findViewById(R.id.ceDateTimeLayout);
			if(event.getStartDate() != null) {			
				dateTimeLayout.setVisibility(View.VISIBLE);
				
				TextView dateTime = (TextView)view.findViewById(R.id.ceDateTime);
				dateTime.setText(FormatUtils.formatDateTime(event.getStartDate()));
			} else {
				dateTimeLayout.setVisibility(View.GONE);
			}
		}
		

		View calendarWebSiteLayout = view.findViewById(R.id.ceCalendarWebSiteLayout);
		// Same two-level pattern: the block is hidden only when there is neither a start date nor
		// a URL.
		if(event.getStartDate() == null && Strings.isNullOrEmpty(event.getUrl())) {
			calendarWebSiteLayout.setVisibility(View.GONE);
		} else {
			calendarWebSiteLayout.setVisibility(View.VISIBLE);

			View saveToCalendar = view.findViewById(R.id.ceSaveToCalendar);
			// Saving to a calendar needs a start date, since the intent is built from startDate
			// and endDate.
			if(event.getStartDate() == null) {
				saveToCalendar.setVisibility(View.GONE);
			} else {
				saveToCalendar.setVisibility(View.VISIBLE);
				
				// This looks up the same view as saveToCalendar again, cast to a TextView so the
				// listener can be attached.
				TextView saveToCalTextView = (TextView)view.findViewById(R.id.ceSaveToCalendar);
				saveToCalTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener reads the event field at click time, not when the view is
						// bound.
						AnalyticsUtils.trackEvent(getActivity(), "categoryCampusEvents", "actionECAddEventToCalendar", event.getTitle());
						
				        //Create a calendar intent for adding event to calendar app
						ActivityUtils.fireIntentToAddEventToCalendar(getActivity(), 
								event.getTitle(), 
								event.getDescription(), 
								event.getLocation(), 
								event.getStartDate(), 
								event.getEndDate());
					}
				});
			}
			
			View goToWebsite = view.findViewById(R.id.ceGoToWebSite);
			if(Strings.isNullOrEmpty(event.getUrl())) {
				goToWebsite.setVisibility(View.GONE);
			} else {
				goToWebsite.setVisibility(View.VISIBLE);
				
				TextView goToWeb = (TextView)view.findViewById(R.id.ceGoToWebSite);
				goToWeb.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// The host activity swaps in a web-view fragment built from the event's
						// title and URL.
						AnalyticsUtils.trackEvent(getActivity(), "categoryCampusEvents", "actionECLaunchEventWebSite", event.getTitle());
						
						//Show the event's web site inside the app
						((CampusEventsScreenDetailActivity)getActivity()).replaceViewFragment(
								new CampusEventsWebViewFragment(event.getTitle(), event.getUrl())
								);
					}
				});
			}
			
		}

		View directionsLayout = view.findViewById(R.id.ceDirectionsLayout);
		// Directions need both coordinates present and neither exactly 0.0. For example, latitude
		// 47.6 with longitude 0.0 hides the whole directions block. The null checks come first, so
		// equals is never called on a null.
		if(event.getLatitude() == null || event.getLongitude() == null || event.getLatitude().equals(0.0) || event.getLongitude().equals(0.0)) {
			directionsLayout.setVisibility(View.GONE);
		} else {
			directionsLayout.setVisibility(View.VISIBLE);
			
			TextView walkingDirections = (TextView)view.findViewById(R.id.ceWalkingDirections);
			walkingDirections.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Each button delegates to its public handler, so the handler can also be
					// called without the listener.
					handleWalkingDirectionsButtonClick(v);
				}
			});

			TextView drivingDirections = (TextView)view.findViewById(R.id.ceDrivingDirections);
			drivingDirections.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					handleDrivingDirectionsButtonClick(v);
				}
			});

			TextView busDirections = (TextView)view.findViewById(R.id.ceBusDirections);
			busDirections.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					handleBusDirectionsButtonClick(v);
				}
			});

			TextView bikingDirections = (TextView)view.findViewById(R.id.ceBikingDirections);
			bikingDirections.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					handleBikingDirectionsButtonClick(v);
				}
			});

		}
		
		return view;
	}

	/**
	 * Walking directions, map type "w". For example, a current location of 47.65,-122.30 and an
	 * event at 47.66,-122.31 give the path
	 * "/sharedservices/directionsurl/start/47.65,-122.3/destination/47.66,-122.31/maptype/w".
	 * Doubles are concatenated with Double.toString, so trailing zeros drop and there is no fixed
	 * precision.
	 */
	public void handleWalkingDirectionsButtonClick(View v){
		Log.i(getClass().getCanonicalName(), "handleWalkingDirectionsButtonClick() called...");
		
		final CampusEventsScreenDetailActivity activity = (CampusEventsScreenDetailActivity)getActivity();
		
		// A null location ends the click here, before any analytics event or request.
		Location currentLoc = AppLocationTracker.getLocationOrSettings(activity, false, true);
		if(currentLoc == null){
			return;
		}
		Log.i(getClass().getCanonicalName(), "Current Location = " + currentLoc);
		
		// The analytics label is the event's location text, not its title.
		AnalyticsUtils.trackEvent(activity, "categoryCampusEvents", "actionECDirectionsToEventWalking", event.getLocation());

		String startLocationStr = currentLoc.getLatitude() + "," + currentLoc.getLongitude(); 
		String endLocationStr = event.getLatitude() + "," + event.getLongitude(); 
		String url = "/sharedservices/directionsurl/start/" + startLocationStr + "/destination/" + endLocationStr + "/maptype/w";
		    
	    // The request completes asynchronously. The activity was captured as a final local, so the
	    // callbacks use the activity that was current at click time.
	    ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					// An error response carries its message in the "error" field of the first
					// element, which is shown instead of opening a map.
					if(DataProcessingUtils.isErrorDataResponse(response)){
						activity.displayError(response.getJSONObject(0).getString("error"));
						return;
					}
					
					//Get directions from the proxy server response...
					Uri webUri = Uri.parse(response.getJSONObject(0).getString("mapURL"));
					Log.i(getClass().getCanonicalName(), "MapDirection URL = '" + webUri.toString() + "'");				    
				    // ACTION_VIEW lets the system pick an app that can handle the map URI. A
				    // missing "mapURL" throws JSONException and reaches displayError below.
				    Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
				    activity.startActivity(intent);
				} catch (JSONException jse) {
					// A missing or malformed mapURL is shown as an error.
					activity.displayError(jse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				// The throwable from the HTTP client is logged and then passed to the activity's
				// error display.
				Log.e(getClass().getCanonicalName(), "Error Loading Bus Directions: " + e.toString(), e);	
				activity.displayError(e);
			}		
		});	
		
	}

	/**
	 * Same flow as the walking handler, with map type "d" and the driving analytics action.
	 */
	public void handleDrivingDirectionsButtonClick(View v){
		Log.i(getClass().getCanonicalName(), "handleDrivingDirectionsButtonClick() called...");
		
		final CampusEventsScreenDetailActivity activity = (CampusEventsScreenDetailActivity)getActivity();
		
		Location currentLoc = AppLocationTracker.getLocationOrSettings(activity, false, true);
		if(currentLoc == null){
			return;
		}
		Log.i(getClass().getCanonicalName(), "Current Location = " + currentLoc);
		
		AnalyticsUtils.trackEvent(activity, "categoryCampusEvents", "actionECDirectionsToEventDriving", event.getLocation());

		String startLocationStr = currentLoc.getLatitude() + "," + currentLoc.getLongitude(); 
		String endLocationStr = event.getLatitude() + "," + event.getLongitude(); 
		String url = "/sharedservices/directionsurl/start/" + startLocationStr + "/destination/" + endLocationStr + "/maptype/d";
		    
	    ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					if(DataProcessingUtils.isErrorDataResponse(response)){
						// Any response flagged as an error stops here, so no intent is started.
						activity.displayError(response.getJSONObject(0).getString("error"));
						return;
					}
					
					//Get directions from the proxy server response...
					Uri webUri = Uri.parse(response.getJSONObject(0).getString("mapURL"));
					Log.i(getClass().getCanonicalName(), "MapDirection URL = '" + webUri.toString() + "'");				    
				    Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
				    activity.startActivity(intent);
				} catch (JSONException jse) {
					activity.displayError(jse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				Log.e(getClass().getCanonicalName(), "Error Loading Bus Directions: " + e.toString(), e);	
				activity.displayError(e);
			}		
		});	
		
	}
	
	/**
	 * Same flow as the walking handler, with map type "b" and the biking analytics action.
	 */
	public void handleBikingDirectionsButtonClick(View v){
		Log.i(getClass().getCanonicalName(), "handleBikingDirectionsButtonClick() called...");
		
		final CampusEventsScreenDetailActivity activity = (CampusEventsScreenDetailActivity)getActivity();
		
		Location currentLoc = AppLocationTracker.getLocationOrSettings(activity, false, true);
		if(currentLoc == null){
			return;
		}
		Log.i(getClass().getCanonicalName(), "Current Location = " + currentLoc);
		
		AnalyticsUtils.trackEvent(activity, "categoryCampusEvents", "actionECDirectionsToEventBiking", event.getLocation());

		String startLocationStr = currentLoc.getLatitude() + "," + currentLoc.getLongitude(); 
		String endLocationStr = event.getLatitude() + "," + event.getLongitude(); 
		String url = "/sharedservices/directionsurl/start/" + startLocationStr + "/destination/" + endLocationStr + "/maptype/b";
		    
	    ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					if(DataProcessingUtils.isErrorDataResponse(response)){
						activity.displayError(response.getJSONObject(0).getString("error"));
						return;
					}
					
					//Get directions from the proxy server response...
					Uri webUri = Uri.parse(response.getJSONObject(0).getString("mapURL"));
					Log.i(getClass().getCanonicalName(), "MapDirection URL = '" + webUri.toString() + "'");				    
				    Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
				    // The start location is taken once per click, so each tap makes a new request.
				    activity.startActivity(intent);
				} catch (JSONException jse) {
					activity.displayError(jse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				Log.e(getClass().getCanonicalName(), "Error Loading Bus Directions: " + e.toString(), e);	
				activity.displayError(e);
			}		
		});	

	}

	/**
	 * Same flow as the walking handler, with map type "r" and the bus analytics action.
	 */
	public void handleBusDirectionsButtonClick(View v){
		Log.i(getClass().getCanonicalName(), "handleBusDirectionsButtonClick() called...");
		
		final CampusEventsScreenDetailActivity activity = (CampusEventsScreenDetailActivity)getActivity();
		
		Location currentLoc = AppLocationTracker.getLocationOrSettings(activity, false, true);
		if(currentLoc == null){
			return;
		}
		Log.i(getClass().getCanonicalName(), "Current Location = " + currentLoc);
		
		AnalyticsUtils.trackEvent(activity, "categoryCampusEvents", "actionECDirectionsToEventBus", event.getLocation());

		String startLocationStr = currentLoc.getLatitude() + "," + currentLoc.getLongitude(); 
		String endLocationStr = event.getLatitude() + "," + event.getLongitude(); 
		String url = "/sharedservices/directionsurl/start/" + startLocationStr + "/destination/" + endLocationStr + "/maptype/r";
		    
	    ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					if(DataProcessingUtils.isErrorDataResponse(response)){
						activity.displayError(response.getJSONObject(0).getString("error"));
						return;
					}
					
					
					//Get directions from the proxy server response...
					Uri webUri = Uri.parse(response.getJSONObject(0).getString("mapURL"));
					Log.i(getClass().getCanonicalName(), "MapDirection URL = '" + webUri.toString() + "'");				    
				    Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
				    // startActivity is called on the activity captured at click time, not on a
				    // fresh getActivity().
				    activity.startActivity(intent);
				} catch (JSONException jse) {
					activity.displayError(jse);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				Log.e(getClass().getCanonicalName(), "Error Loading Bus Directions: " + e.toString(), e);	
				activity.displayError(e);
			}		
		});	

	}

}
