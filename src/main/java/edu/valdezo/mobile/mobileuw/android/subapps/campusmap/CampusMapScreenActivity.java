package edu.valdezo.mobile.mobileuw.android.subapps.campusmap;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.android.core.location.LocationEnginePriority;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.phrase.Phrase;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapBuilding;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapDepartment;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapDiningLocation;
import edu.valdezo.mobile.mobileuw.android.data.PeopleDirectoryPerson;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.util.AppLocationTracker;
import edu.valdezo.mobile.mobileuw.android.util.AppUtils;
import edu.valdezo.mobile.mobileuw.android.util.BundleUtils;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.MapUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;
import edu.valdezo.mobile.mobileuw.android.util.ui.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CampusMapScreenActivity extends BaseAppCompatActivity implements MapboxMap.InfoWindowAdapter,
		OnMapReadyCallback, PermissionsListener, LocationEngineListener

{

	private static final String TAG = "CampusMapScreenActivity";
	/**
	 * Padding around the bounding box when the camera is fitted to results.
	 */
	private static final int MAP_PADDING_IN_PIXELS = 50;

	/**
	 * Also used as the first delay after the initial fetch in the check methods.
	 */
	private static final int AVAILABILITY_UPDATE_TIME_SECONDS = 10;     //how often to update availability info
	private static final int UPDATE_PARKING_AVAILABILITY = 1;
	private static final int UPDATE_BCYCLE_AVAILABILITY = 2;
	private boolean bcycleAvailabilityUpdatesAreScheduled = false;
	private Handler availabilityUpdateHandler;

	/**
	 * Current search results, replaced on every successful search.
	 */
	private ArrayList<CampusMapBuilding> buildings = new ArrayList<>();
	private View detailSlideInView;
	private boolean detailViewIsVisible = false;
	private ArrayList<CampusMapDiningLocation> diningLocations = new ArrayList<>();
	private boolean parkingAvailabilityUpdatesAreScheduled = false;
	private ProgressBar progressBar;

	private ScheduledFuture<?> parkingUpdaterHandle;
	private ScheduledFuture<?> bcycleUpdaterHandle;

	/**
	 * Reference point for the 2.0 mile check and the fallback camera target in
	 * handleZoomToMyLocation.
	 */
	private static final double REFERENCE_POINT_LAT = 43.076592;
	private static final double REFERENCE_POINT_LNG = -89.4124875;
	

	// Selected Building/Location on Map
	private CampusMapBuilding selectedBuilding = null;
	private CampusMapDiningLocation selectedDiningLocation = null;

	// List of building and dining layers using markers
	private ArrayList<Marker> buildingsLayer;
	private ArrayList<Marker> diningLayer;

	// Show Me feed names mapped to their keywords
	private HashMap<String, String> showMeFeeds = new HashMap<>();

	// Availability Info
	private final ScheduledExecutorService updateAvailabilityScheduler = Executors.newScheduledThreadPool(1);

	// MapBox stuff
	private MapView mapView;
	private MapboxMap mapboxMap;
	private PermissionsManager permissionsManager;
	private Location originLocation;
	private LocationLayerPlugin locationPlugin;
	private LocationEngine locationEngine;

	/**
	 * Null until a dining intent has been handled.
	 */
	Intent launchDiningIntent;
	String diningAppPackageName = "com.tapingo";

	/**
	 * Set up the location layer and camera position.
	 */
	@SuppressWarnings({"MissingPermission"})
	private void enableLocationPlugin() {
		// Check if permissions are enabled and if not request
		if (PermissionsManager.areLocationPermissionsGranted(this)) {
			// Create a location engine
			initializeLocationEngine();

			// Created only once permission is granted, on top of the engine made just above.
			locationPlugin = new LocationLayerPlugin(mapView, mapboxMap, locationEngine);
			locationPlugin.setRenderMode(RenderMode.NORMAL);
		} else {
			// The request's answer comes back through onPermissionResult: a grant runs this method
			// again, and a denial finishes the activity.
			permissionsManager = new PermissionsManager(this);
			permissionsManager.requestLocationPermissions(this);
		}
	}

	@SuppressWarnings({"MissingPermission"})
	private void initializeLocationEngine() {
		locationEngine = new LocationEngineProvider(this).obtainBestLocationEngineAvailable();
		locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
		locationEngine.activate();

		Location lastLocation = locationEngine.getLastLocation();
		// With a cached fix the camera moves at once; otherwise this activity listens and
		// onConnected asks for updates. onLocationChanged does nothing, so later fixes never move
		// the camera.
		if (lastLocation != null) {
			originLocation = lastLocation;
			setCameraPosition(lastLocation);
		} else {
			locationEngine.addLocationEngineListener(this);
		}
	}

	private void setCameraPosition(Location location) {
		// Zoom 13 here, against 12 for the my-location action and 17 for a selected marker.
		mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(location.getLatitude(), location.getLongitude()), 13));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// permissionsManager exists only when enableLocationPlugin made a request.
		permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onExplanationNeeded(List<String> permissionsToExplain) {
	}

	@Override
	public void onPermissionResult(boolean granted) {
		if (granted) {
			enableLocationPlugin();
		} else {
			finish();
		}
	}

	@SuppressWarnings({"MissingPermission"})
	@Override
	public void onConnected() {
		locationEngine.requestLocationUpdates();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// locationEngine and locationPlugin are null until permission has been granted and the
		// plugin enabled, hence the checks here and in onStop.
		if (locationEngine != null) {
			locationEngine.requestLocationUpdates();
		}
		if (locationPlugin != null) {
			locationPlugin.onStart();
		}
		mapView.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (locationEngine != null) {
			locationEngine.removeLocationUpdates();
		}
		if (locationPlugin != null) {
			locationPlugin.onStop();
		}
		if (locationEngine != null) {
			locationEngine.deactivate();
		}
		mapView.onStop();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// LIFECYCLE
		mapView.onDestroy();
		updateAvailabilityScheduler.shutdownNow();

		// turn off the Location Engine
		if (locationEngine != null) {
			locationEngine.deactivate();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		
		// Mapbox.getInstance below has to run before setContentView, because the inflated layout
		// contains the MapView.
		super.onCreate(savedInstanceState);

		// Enable location services
		setLocationServicesEnabled(true);

		// Mapbox access token
		Mapbox.getInstance(this, getString(R.string.mapbox_access_token));

		// Set Content View
		setContentView(R.layout.activity_campusmap_screen);

		// setup the layers
		buildingsLayer = new ArrayList<>();
		diningLayer = new ArrayList<>();

		// Spinner
		progressBar = (ProgressBar) findViewById(R.id.navBarProgressBar);

		// MAPBOX MAPVIEW OBJECT
		mapView = (MapView) findViewById(R.id.campusMapView);

		// mapboxMap is still null here, so this call only logs and returns.
		resetMap();

		//adding it to invisible state
		(findViewById(R.id.diningAppFrame)).setVisibility(View.INVISIBLE);

		// Handle zoom to my location
		handleZoomToMyLocation();

		detailSlideInView = findViewById(R.id.buildingDetailView);
		Integer screenHeight = ImageUtils.getScreenHeight(this);
		// The panel starts one screen height down, fully below the visible area. It moves between
		// this y and four action-bar heights when it slides in and out.
		ViewHelper.setY(detailSlideInView, (float) screenHeight);

		mapView.setStyleUrl(MapUtils.mapStyle);
		// mapView.onCreate must run before getMapAsync. onMapReady then assigns mapboxMap, which
		// the null checks throughout this class wait for.
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);

		// Setup Handler for Availability info
		//noinspection HandlerLeak
		availabilityUpdateHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case UPDATE_PARKING_AVAILABILITY:
						updateParkingAvailability();
						break;
					case UPDATE_BCYCLE_AVAILABILITY:
						updateBcycleAvailability();
						break;

					default:
						super.handleMessage(msg);
				}
			}
		};
	}

	public void dismissDiningApp(View view) {
		(findViewById(R.id.diningAppFrame)).setVisibility(View.INVISIBLE);
	}

	public void launchDiningAppBtn(View view) {
		startActivity(launchDiningIntent);
	}

	@Override
	public void onMapReady(MapboxMap mapboxMap) {
		this.mapboxMap = mapboxMap;

		//disables rotation, keeps scrolling, hides attribution and logo
		this.mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
		this.mapboxMap.getUiSettings().setScrollGesturesEnabled(true);
		this.mapboxMap.getUiSettings().setAttributionEnabled(false);
		this.mapboxMap.getUiSettings().setLogoEnabled(false);

		// From here mapboxMap is set, so the location layer, the result handlers of the launch
		// intent and the zoom can all use it.
		enableLocationPlugin();

		// Handle Any Initial Intent
		handleIntent(getIntent());

		// Zoom to the current location
		handleZoomToMyLocation();
	}

	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// LIFECYCLE
		mapView.onPause();

		// clearParkingAvailabilityUpdates resets its flag, so each flag is set back to true after
		// clearing. onResume reads these flags to restart polling with no delay.
		if (bcycleAvailabilityUpdatesAreScheduled)
		{
			clearBcycleAvailabilityUpdates();
			bcycleAvailabilityUpdatesAreScheduled = true;
		}
		if (parkingAvailabilityUpdatesAreScheduled)
		{
			clearParkingAvailabilityUpdates();
			parkingAvailabilityUpdatesAreScheduled = true;
		}
	}
	
	/**
	 * Returns true when the target is 2.0 miles or more from the reference point, and false when it is
	 * closer. Exactly 2.0 miles counts as outside. Callers treat false as near enough to centre on
	 * the target.
	 */
	protected boolean measureDistance(@NonNull Location target){
	    //rough set limit is 2.0mi
        if(distance(REFERENCE_POINT_LAT, REFERENCE_POINT_LNG, target.getLatitude(), target.getLongitude()) < 2.0){
            //false means it is within the 2.0 miles
            return false;
        }else{
            //true means it is outside the 2.0 miles
            return true;
        }
    }
    
    /**
     * Great-circle distance in miles between two points given in degrees, by the haversine
     * formula.
     */
    private double distance(final double lat1, final double lng1, final double lat2, final double lng2) {
        //this distance will be based on the earth's radius.
        final double R = 3958.75;//radius of the earth. in miles.
        
        final double latDistance = Math.toRadians(lat2 - lat1);
        final double lonDistance = Math.toRadians(lng2 - lng1);
        
        // a is the squared half-chord between the two points on a unit sphere; it lies in 0..1, so
        // the square roots below stay real.
        final double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) + Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        
        // c1 is the central angle in radians. One degree of latitude gives c1 ≈ 0.01745 and about
        // 3958.75 × 0.01745 ≈ 69.1 miles, so the 2.0 mile limit is roughly 0.029 degrees of
        // latitude.
        final double c1 = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        
        return R * c1;
    }

	
	@Override
	protected void onResume()
	{
		super.onResume();

		// LIFECYCLE
		mapView.onResume();

		// AVAILABILITY
		if (bcycleAvailabilityUpdatesAreScheduled)
		{
			Log.d(TAG, "onResume() | bcycle updates resuming with 0 delay.");
			scheduleUpdateBcycleAvailability(0);
		}

		if (parkingAvailabilityUpdatesAreScheduled)
		{
			Log.d(TAG, "onResume() | parking updates resuming with 0 delay.");
			scheduleUpdateParkingAvailability(0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Handle new intent
		handleIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_campusmap_actionbar, menu);

		// Configure the search info and add any event listeners
		SearchManager sManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		SearchView sView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search_campusmap));
		sView.setSearchableInfo(sManager.getSearchableInfo(getComponentName()));

		// Handle Collapsing the Search
		MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search_campusmap), new MenuItemCompat.OnActionExpandListener()
		{
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item)
			{
				resetMap();
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item)
			{
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		switch (item.getItemId())
		{
			case R.id.actionMenuItemClear:
				Log.i(TAG, "Clear!");
				AnalyticsUtils.trackEvent(this, "categoryCampusMap", "actionCMClearMap");
				resetMap();
				break;

			case R.id.actionMenuItemShowMe:
				Log.i(TAG, "Show Me!");
				handleLoadShowMeFeeds();
				break;

			case R.id.action_campus_map_my_location:
				Log.i(TAG, "My Location");
				handleZoomToMyLocation();
				break;

			case R.id.action_main:
				NavUtils.navigateUpFromSameTask(this);
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handle Intent calls.  Search, load a PeopleDirectoryPerson, or load dining information
	 *
	 * @param intent intent
	 */
	private void handleIntent(Intent intent)
	{
		// Search Query
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			// Search takes priority, then a person bundle, then the dining flag; an intent
			// carrying several acts only on the first.
			String query = intent.getStringExtra(SearchManager.QUERY);
			Log.i(TAG, "Search Intent: query = '" + query + "'");
			handleSearchByGeoname(query);
			
		}
		// OR Load a Person
		else if (intent.getBundleExtra(BundleUtils.CAMPUSMAP_LOADPERSONBUILDING) != null)
		{
			// Geocoding the person's street address runs off the main thread in the AsyncTask.
			PeopleDirectoryPerson p = (PeopleDirectoryPerson) intent.getBundleExtra(BundleUtils.CAMPUSMAP_LOADPERSONBUILDING)
					.getSerializable(BundleUtils.BUNDLEID_PEOPLEDIRECTORYPERSON);
			GeocodePersonDataAndDisplayOnMapAsyncTask gAsyncTask = new GeocodePersonDataAndDisplayOnMapAsyncTask();
			gAsyncTask.execute(p);
		}
		//or opening the dining application
		else if(intent.getBooleanExtra(BundleUtils.CAMPUSMAP_LOADDINING, false)){
			Log.i(TAG, "Load Dining Intent received.");
			handleLoadDiningInformation();
			
			//make sure the dining app frame is visible
			(findViewById(R.id.diningAppFrame)).setVisibility(View.VISIBLE);
			//checking for dining app.
			Button diningAppBtn = (Button) findViewById(R.id.installOrLaunchDiningBtn);
			// getLaunchIntentForPackage returns null when the package is not installed, so the
			// button then opens the store listing instead. launchDiningIntent stays null until a
			// dining intent has been handled.
			launchDiningIntent = getPackageManager().getLaunchIntentForPackage(diningAppPackageName);
			if(launchDiningIntent == null){
				//then it has to redirect to the play store
				launchDiningIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + diningAppPackageName));
				diningAppBtn.setText("Install");
			}else{
				diningAppBtn.setText("Launch");
			}
		}
	}

	/**
	 * Reset the map by clearing ALL markers
	 */

	public void resetMap() {
		// Also reached from onCreate before the map exists, hence the early return.
		if (mapboxMap == null) {
			Log.w(TAG, "resetMap | mapboxMap not yet set; aborting.");
			return;
		}
		// Zoom to home view
		CameraPosition cPosition = new CameraPosition.Builder().target(new LatLng(MapUtils.MAP_CAMPUS_CENTER_LAT, MapUtils.MAP_CAMPUS_CENTER_LON)).zoom(MapUtils.DEFAULT_CAMPUS_ZOOM_LEVEL).build();
		// The home view is centred differently from the reference point, which handleZoomToMyLocation uses,
		// and sits at zoom 16.
		mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cPosition));

		// Clear All Layers
		buildings.clear();
		// These lists are what the marker-click lookups search, so no stale result stays
		// selectable.
		diningLocations.clear();
		mapboxMap.removeAnnotations(buildingsLayer);
		mapboxMap.removeAnnotations(diningLayer);

		// Refresh the MapView
		mapView.invalidate();
		mapboxMap.deselectMarkers();

		// Dismiss the detail view if visible
		if (detailViewIsVisible)
		{
			// Dismissing also cancels any availability polling for the old selection.
			dismissDetailScreen(detailSlideInView);
		}
	}

	/*
	 * This method will obtain where you're currently at, and zoom to it if near campus; otherwise to the campus center
	 */
	private void handleZoomToMyLocation() {
		// mapboxMap stays null until onMapReady, so the call from onCreate only logs, and
		// onMapReady repeats the zoom.
		if (mapboxMap == null) {
			Log.w(TAG, "handleZoomToMyLocation | mapboxMap not yet set; aborting.");
			return;
		}
		if (detailViewIsVisible)
		{
			dismissDetailScreen(detailSlideInView);
		}

		// Starts true, so a missing last location falls back to centring on the reference point. It only
		// becomes false when lastLocation is non-null and within 2.0 miles.
		boolean isFarAway = true;

        // Uses the engine the location plugin already runs on, if there is one, so onStop and
        // onDestroy still reach it; otherwise makes one.
        if (locationEngine == null) {
            locationEngine = new LocationEngineProvider(this).obtainBestLocationEngineAvailable();
            locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
        }
		locationEngine.activate();

		// Get Current Location
        Location lastLocation = locationEngine.getLastLocation();
		
		// First check if we are within a distance between the reference point and the current location
        if (lastLocation != null) {
			isFarAway = measureDistance(lastLocation);
        }
        
		// This branch is reached only with a non-null lastLocation, because only measureDistance
		// can set the flag to false.
		if (isFarAway == false)
		{
			mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
			.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
			.zoom(12)
			.build()));
		}
		else
		{
			mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
			.target(new LatLng(REFERENCE_POINT_LAT, REFERENCE_POINT_LNG))
			.zoom(12)
			.build()));
		}
	}

	/*
	 * Handle LOADING the SHOW ME FEEDS from the server
	 */
	private void handleLoadShowMeFeeds()
	{
		// Clear the values for the feeds
		showMeFeeds.clear();

		// REST call
		ProxyServerRESTClient.get("campusmap/showmefeedlist/1", null, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				try
				{
					// Store a Temp List
					List<JSONObject> tempList = new ArrayList<>();
					for (int i = 0; i < response.length(); i++)
					{
						tempList.add(response.getJSONObject(i));
					}

					// Sort by sortorder
					Collections.sort(tempList, new Comparator<JSONObject>()
					{
						@Override
						public int compare(JSONObject o1, JSONObject o2)
						{
							// Objects are ordered only when both carry 'sortorder'; otherwise they
							// compare as equal. Collections.sort is stable, so equal items keep
							// the server's order. A 'sortorder' that is present but not numeric
							// sorts last as Integer.MAX_VALUE.
							if (o1.has("sortorder") && o2.has("sortorder"))
							{
								int sort1 = o1.optInt("sortorder", Integer.MAX_VALUE);
								int sort2 = o2.optInt("sortorder", Integer.MAX_VALUE);

								if (sort1 < sort2)
								{
									return -1;
								}
								else if (sort1 > sort2)
								{
									return 1;
								}
							}


							return 0;
						}
					});

					// Generate a Map of key/values
					final String[] values = new String[tempList.size()];
					// values keeps the sorted order for the dialog rows, while showMeFeeds maps
					// each name to its keyword. Two feeds with the same name share the keyword of
					// the later one.
					for (int i = 0; i < tempList.size(); i++)
					{
						// Get the Object
						JSONObject jObject = tempList.get(i);

						// Set data for list
						showMeFeeds.put(jObject.getString("feedName"), jObject.getString("feedKeyword"));
						values[i] = jObject.getString("feedName");
					}

					// CREATE AN ALERT DIALOG WITH ITEMS
					AlertDialog.Builder builder = new AlertDialog.Builder(CampusMapScreenActivity.this);
					builder.setTitle(R.string.actionBarMenuItemShowMe);
					builder.setItems(values, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// id is the clicked row index, which matches values because both come
							// from the same sorted list.
							String value = values[id];
							if (!Strings.isNullOrEmpty(value))
							{
								String keyFound = showMeFeeds.get(value);
								Log.i("ShowMeFeeds", "Selected Value = '" + value + "'; Keyword found = '" + keyFound + "'");
								handleShowMeFeedSelection(keyFound);
							}
							else
							{
								Log.w("ShowMeFeeds", "No selected value found for id = '" + id + "'");
							}
						}
					});

					// Get the AlertDialog from create()
					AlertDialog dialog = builder.create();

					dialog.show();

				}
				catch (Exception e)
				{
					Log.e("ShowMeFeedList", "Error Loading ShowMeFeedList: " + e.toString(), e);
					displayError(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				displayError(throwable);
			}

			@Override
			public void onStart()
			{
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish()
			{
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Handle processing a Selected Show Me Feed
	 *
	 * @param feedKeyword What to search for
	 */
	private void handleShowMeFeedSelection(String feedKeyword)
	{
		if (!Strings.isNullOrEmpty(feedKeyword))
		{
			// IF WE SEE REFERENCES TO DINING, ROUTE TO THE DINING DATA
			if (feedKeyword.toLowerCase(Locale.US).contains("dining"))
			{
				// Keywords containing 'dining' in any case load the dining locations instead of
				// the keyword search below.
				Log.i(TAG, "handleShowMeFeedSelection() sent in with keyword containing 'dining', will route to dining data.");
				handleLoadDiningInformation();
				return;
			}

			// Track SHOW ME Whatever For Analytics
			AnalyticsUtils.trackEvent(this, "categoryCampusMap", "actionCMShowMeKeywordMap", feedKeyword);

			// REST call
			ProxyServerRESTClient.get("campusmap/searchbykeyword/" + AppUtils.urlEncode(feedKeyword), null, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response)
				{
					if (mapboxMap == null)
					{
						Log.w(TAG, "handleShowMeFeedSelection.onSuccess | mapboxMap not yet set; aborting.");
						return;
					}

					try
					{
						// Check for Error
						if (DataProcessingUtils.isErrorDataResponse(response))
						{
							displayError(response.getJSONObject(0).getString("error"));
						}
						else
						{
							// Reset the map before adding the new data.
							resetMap();

							// Add all the buildings here, and set it
							buildings.addAll(DataProcessingUtils.processCampusMapBuildingJSON(response));

							// slideDetailScreenIn finds the building whose name equals the clicked
							// marker's title, searching this same buildings list.
							if (buildings.size() > 0)
							{
								// GENERATE MAP MARKERS FIRST
								for (CampusMapBuilding building : buildings) // List<CampusMapBuilding>
								{
									// Generate Mapbox Options which creates Annotation
									MarkerOptions markerOptions = MapUtils.createMapMarker(CampusMapScreenActivity.this, building.getName(), building.getAddress(), new LatLng(building.getLatitude(), building.getLongitude()));
									// Each marker is also recorded in buildingsLayer so the next
									// resetMap can remove it.
									mapboxMap.addMarker(markerOptions);

									// Add to building Layer List
									buildingsLayer.add(markerOptions.getMarker());
								}

								// Set Click Listener.
								mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener()
								{
									@Override
									public boolean onMarkerClick(@NonNull Marker marker)
									{
										Log.d(TAG, "handleShowMeFeedSelection() | onMarkerClick() called with Marker = '" + marker.getTitle() + "'");
										slideDetailScreenIn(LayerType.BUILDING, marker);
										// Returning false lets the map run its default
										// marker-click handling as well as sliding in the panel.
										return false;
									}
								});
								//move the camera
								if(feedKeyword.contains("bcycle")){
									//then it should just remain zoomed in
										Location myLocation = locationEngine.getLastLocation();
										// The 'bcycle' test above is case-sensitive, unlike the
										// dining test. With no last location, the camera stays at
										// the home view set by resetMap.
										if(myLocation != null){
											mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
												.target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
												.zoom(17) // zoomLevel
												.build()));
										}
								}else{
									// BOUNDS CAMERA ANIMATION
									mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.getInstance().findBoundingBoxForGivenCampusMapBuildings(buildings), MAP_PADDING_IN_PIXELS));
								}
							}
							else
							{
								// NO RESULTS FOUND!
								displayNoResultsFound();
							}
						}
					}
					catch (Exception e)
					{
						displayError(e);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
				{
					displayError(throwable);
				}

				@Override
				public void onStart()
				{
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinish()
				{
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Handle Search by GEONAME (typically building name)
	 *
	 * @param geoname Search by GeoName data
	 */
	private void handleSearchByGeoname(String geoname)
	{
		// Track search for analytics
		AnalyticsUtils.trackEvent(this, "categoryCampusMap", "actionCMSearchMap", geoname);

		ProxyServerRESTClient.get("campusmap/searchbygeoname/" + AppUtils.urlEncode(geoname), null, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				if (mapboxMap == null)
				{
					Log.w(TAG, "handleSearchByGeoname.onSuccess | mapboxMap not yet set; aborting.");
					return;
				}

				try
				{
					// Check for Error
					if (DataProcessingUtils.isErrorDataResponse(response))
					{
						displayError(response.getJSONObject(0).getString("error"));
					}
					else
					{
						// Reset the map before adding the new data.
						resetMap();
						
						
						// Add all the buildings here, and set it
						buildings.addAll(DataProcessingUtils.processCampusMapBuildingJSON(response));

						if (buildings.size() > 0)
						{
							// GENERATE MAP MARKERS FIRST
							for (CampusMapBuilding building : buildings) // List<CampusMapBuilding>
							{
								// Generate Mapbox Options which creates Annotation
								MarkerOptions markerOptions = MapUtils.createMapMarker(CampusMapScreenActivity.this, building.getName(), building.getAddress(), new LatLng(building.getLatitude(), building.getLongitude()));
								mapboxMap.addMarker(markerOptions);

								// Add to building Layer List
								buildingsLayer.add(markerOptions.getMarker());
							}

							// Set Click Listener.
							mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener()
							{
								@Override
								public boolean onMarkerClick(@NonNull Marker marker)
								{
									Log.d(TAG, "SHOWME onMarkerClick() called with Marker = '" + marker.getTitle() + "'");
									slideDetailScreenIn(LayerType.BUILDING, marker);
									return false;
								}
							});

							// BOUNDS CAMERA ANIMATION
							mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.getInstance().findBoundingBoxForGivenCampusMapBuildings(buildings), MAP_PADDING_IN_PIXELS));
						}
						else
						{
							// NO RESULTS FOUND!
							displayNoResultsFound();
						}
					}
				}
				catch (Exception e)
				{
					displayError(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				displayError(throwable);
			}

			@Override
			public void onStart()
			{
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish()
			{
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/*
	 * Handle LOAD DINING INFORMATION
	 */
	private void handleLoadDiningInformation()
	{
		// Tracking
		AnalyticsUtils.trackEvent(this, "categoryDining", "actionDiningLoadOnMap");

		// REST call
		ProxyServerRESTClient.get("campusmap/dininglocations/", null, new JsonHttpResponseHandler()
		{
			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException
			{
				Log.d(TAG, "parseResponse: '" + responseBody + "'");

				return super.parseResponse(responseBody);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				if (mapboxMap == null)
				{
					Log.w(TAG, "handleLoadDiningInformation.onSuccess | mapboxMap not yet set; aborting.");
					return;
				}

				try
				{
					// Check for Error
					if (DataProcessingUtils.isErrorDataResponse(response))
					{
						displayError(response.getJSONObject(0).getString("error"));
					}
					else
					{
						// Reset the map before adding the new data.
						resetMap();

						// Add all the dining locations here, and set it
						diningLocations.addAll(DataProcessingUtils.processCampusMapDiningLocationsJSON(response));

						// Build out markers as long as there is at least one
						if (diningLocations.size() > 0)
						{
							// GENERATE MAP MARKERS FIRST
							for (CampusMapDiningLocation diningLocation : diningLocations) // List<CampusMapDiningLocation>
							{
								// Generate Mapbox Options which creates Annotation
								MarkerOptions markerOptions = MapUtils.createMapMarker(CampusMapScreenActivity.this, diningLocation.getName(), diningLocation.getDescription(), new LatLng(diningLocation.getLatitude(), diningLocation.getLongitude()));
								mapboxMap.addMarker(markerOptions);

								// Add to dining Layer List
								diningLayer.add(markerOptions.getMarker());
							}

							// Set Click Listener.
							mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener()
							{
								@Override
								public boolean onMarkerClick(@NonNull Marker marker)
								{
									Log.d(TAG, "SHOWME onMarkerClick() called with Marker = '" + marker.getTitle() + "'");
									slideDetailScreenIn(LayerType.DINING, marker);
									return false;
								}
							});

							// re-orient on the location of the user.
							handleZoomToMyLocation();
						}
						else
						{
							// NO RESULTS FOUND!
							displayNoResultsFound();
						}
					}
				}
				catch (Exception e)
				{
					displayError(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				displayError(throwable);
			}

			@Override
			public void onStart()
			{
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish()
			{
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/*
	 * Slide in BOTTOM BOX with BUILDING data
	 * ~ Called on Marker Click
	 */

	private void slideDetailScreenIn(LayerType layerType, Marker clickedMarker) {
		if (mapboxMap == null) {
			Log.w(TAG, "slideDetailScreenIn | mapboxMap not yet set; aborting.");
			return;
		}

		Log.d(TAG, "slideDetailScreenIn() called with Marker = '" + clickedMarker.getTitle());

		// Get some height data for the detail screen that will slide in
		Integer actionBarHeightThree = (getSupportActionBar().getHeight() * 3);

		// Zoom To new Location
		CameraPosition cPosition = new CameraPosition.Builder().zoom(MapUtils.BUILDING_ZOOM_LEVEL).target(new LatLng(clickedMarker.getPosition().getLatitude(), clickedMarker.getPosition().getLongitude())).build();
		// First move centres the marker at zoom 17; the screen-to-map projection used next depends
		// on this camera.
		mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cPosition));

		// Calculate ScreenPoint on the map, and set new location to move view
		LatLng reCenter = mapboxMap.getProjection().fromScreenLocation(new PointF(mapView.getWidth() / 2, mapView.getHeight() - actionBarHeightThree));
		CameraPosition cPosition2 = new CameraPosition.Builder().target(reCenter).build();
		mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cPosition2));

		// Determine Layout to Display!
		if (LayerType.BUILDING.equals(layerType))
		{
			// Show BUILDING Layout, Hide DINING Layout
			detailSlideInView.findViewById(R.id.buildingContentLayout).setVisibility(View.VISIBLE);
			detailSlideInView.findViewById(R.id.diningContentLayout).setVisibility(View.GONE);

			// individual selectedBuilding
			selectedBuilding = getBuildingDataByName(clickedMarker.getTitle());
			// selectedBuilding also drives the availability checks and the direction buttons;
			// dismissDetailScreen clears it.
			Log.d(TAG, "slideDetailScreenIn()'s selectedBuilding = '" + selectedBuilding.getName() + "'");

			// Tracking
			AnalyticsUtils.trackEvent(this, "categoryCampusMap", "actionCMSlideBuildingDetailIn", selectedBuilding.getName());

			// Show Parking Details if parking is available
			if (selectedBuilding.isParking())
			{
				checkForAndShowParkingAvailability();
			}
			else // Hide all parking details
			{
				((LinearLayout) detailSlideInView.findViewById(R.id.buildingContentParkingLayout)).setVisibility(View.GONE);
			}

			// Show BCYCLE Details if bCycle is available
			if (selectedBuilding.isBCycle())
			{
				checkForAndShowBCycleAvailability();
			}
			else  // Hide all bCycle details views (Bikes/Docks Available)
			{
				((LinearLayout) detailSlideInView.findViewById(R.id.buildingBCycleDetailsLayout)).setVisibility(View.GONE);
			}

			// Title Name
			((TextView) detailSlideInView.findViewById(R.id.buildingName)).setText(selectedBuilding.getName());

			// ADDRESS, Show/Hide
			TextView address = (TextView) detailSlideInView.findViewById(R.id.buildingAddress);
			if (!Strings.isNullOrEmpty(selectedBuilding.getAddress()))
			{
				address.setText(selectedBuilding.getAddress());
				address.setVisibility(View.VISIBLE);
			}
			else
			{
				address.setVisibility(View.GONE);
			}

			// Show or Hide the Directions
			if (selectedBuilding.getLatitude() != null && selectedBuilding.getLongitude() != null)
			{
				// Show Directions Section
				detailSlideInView.findViewById(R.id.directionsTitle).setVisibility(View.VISIBLE);
				detailSlideInView.findViewById(R.id.directionsLinksLayout).setVisibility(View.VISIBLE);
			}
			else
			{
				detailSlideInView.findViewById(R.id.directionsTitle).setVisibility(View.GONE);
				detailSlideInView.findViewById(R.id.directionsLinksLayout).setVisibility(View.GONE);
			}

			ListView departmentsListView = (ListView) findViewById(R.id.cmDepartmentsList);
			TextView departmentsTitleText = (TextView) findViewById(R.id.cmDepartments);

			if (selectedBuilding.getDepartments().size() > 0)
			{
				// Show Departments Section
				departmentsTitleText.setVisibility(View.VISIBLE);

				departmentsListView.setVisibility(View.VISIBLE);
				departmentsListView.setAdapter(new ArrayAdapter<>(this, R.layout.listview_campusmap_departments, selectedBuilding.getDepartments()));
				departmentsListView.setTextFilterEnabled(false);
				departmentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// ArrayAdapter uses the row position as the item id, so id indexes the
						// departments list directly.
						CampusMapDepartment department = selectedBuilding.getDepartments().get(Long.valueOf(id).intValue());
						Log.i(TAG, "Department Row #" + id + " clicked.  Department Name From Data Object = '" + department.getDepartmentName() + "'");

						// If Department Contains a Website, launch into a browser
						if (department.getUrl() != null && department.getUrl().toLowerCase(Locale.US).startsWith("http"))
						{
							// The lower-cased 'http' prefix accepts http and https links written
							// in any case; any other value opens nothing.
							AnalyticsUtils.trackEvent(view.getContext(), "categoryCampusMap", "actionCMDepartmentWebPageLaunched", department.getUrl());

							Log.i(TAG, "This department was found to have a Web site, so will launch the following URL: '" + department.getUrl() + "'");
							Uri webpage = Uri.parse(department.getUrl());
							Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
							startActivity(webIntent);
						}
						else
						{
							Log.i(TAG, "No Web site URL for this department.");
						}

					}
				});
			}
			else
			{
				Log.i(TAG, "This Building '" + selectedBuilding.getName() + "' has no associated departments so hiding department ui.");

				// Hide Departments Section
				departmentsTitleText.setVisibility(View.GONE);
				departmentsListView.setVisibility(View.GONE);
			}
		}
		else if (LayerType.DINING.equals(layerType))
		{
			// Show DINING Layout, Hide BUILDING Layout
			detailSlideInView.findViewById(R.id.buildingContentLayout).setVisibility(View.GONE);
			detailSlideInView.findViewById(R.id.diningContentLayout).setVisibility(View.VISIBLE);

			// Individual Dining Location
			selectedDiningLocation = getDiningLocationDataByName(clickedMarker.getTitle());

			// Tracking
			AnalyticsUtils.trackEvent(this, "categoryDining", "actionDiningSlideDiningBuildingDetailIn", selectedDiningLocation.getName());

			((TextView) detailSlideInView.findViewById(R.id.diningName)).setText(selectedDiningLocation.getName());
			((TextView) detailSlideInView.findViewById(R.id.diningDescription)).setText(selectedDiningLocation.getDescription());

			// Hours Text View, Show if exists
			TextView hours = (TextView) detailSlideInView.findViewById(R.id.diningHours);
			if (Strings.isNullOrEmpty(selectedDiningLocation.getHours()))
			{
				hours.setVisibility(View.GONE);
			}
			else
			{
				hours.setVisibility(View.VISIBLE);
				hours.setText(selectedDiningLocation.getHours());
			}

			// Dining Thumbnail, Show if exists
			ImageView thumbnail = (ImageView) detailSlideInView.findViewById(R.id.diningThumbnail);
			if (Strings.isNullOrEmpty(selectedDiningLocation.getThumbnailURL()))
			{
				thumbnail.setVisibility(View.GONE);
			}
			else
			{
				thumbnail.setVisibility(View.VISIBLE);

				// Generate an accurate dining image url
				String url = AppUtils.buildDiningLocationImageUrl(selectedDiningLocation.getThumbnailURL());
				Log.d(TAG, "thumbnail url = '" + url + "'");

				// Set Image Using Picasso
				Picasso.with(this).load(url).resize(240, 180).centerCrop().placeholder(R.drawable.thumbnail_loading_placeholder).into(thumbnail);
			}

			// Show Directions IF selectedLocation HAS lat/long
			if (selectedDiningLocation.getLatitude() != null && selectedDiningLocation.getLongitude() != null)
			{
				// Show Directions Section
				detailSlideInView.findViewById(R.id.directionsdTitle).setVisibility(View.VISIBLE);
				detailSlideInView.findViewById(R.id.directionsdLinksLayout).setVisibility(View.VISIBLE);
			}
			else
			{
				detailSlideInView.findViewById(R.id.directionsdTitle).setVisibility(View.GONE);
				detailSlideInView.findViewById(R.id.directionsdLinksLayout).setVisibility(View.GONE);
			}
		}

		// The panel is sized to the screen height minus four action-bar heights and animated to
		// that same y, so its bottom edge meets the bottom of the screen. With a 1920 px screen
		// and a 112 px action bar it is 1472 px tall and stops at y = 448.
		Integer actionBarHeightFour = (getSupportActionBar().getHeight() * 4);

		detailSlideInView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.getScreenHeight(this) - actionBarHeightFour));
		ViewPropertyAnimator.animate(detailSlideInView).setDuration(500).y(actionBarHeightFour).start();

		detailViewIsVisible = true;
	}

	/*
	 * Dismiss original detail view
	 */
	public void dismissDetailScreen(View view)
	{
		if (mapboxMap == null)
		{
			Log.w(TAG, "dismissDetailScreen | mapboxMap not yet set; aborting.");
			return;
		}

		Integer screenHeight = ImageUtils.getScreenHeight(this);

		// Sends the panel back to the same resting y set in onCreate.
		ViewPropertyAnimator.animate(detailSlideInView).setDuration(500).y(screenHeight).start();

		detailViewIsVisible = false;
		// With no selection, the direction buttons return without a request and queued
		// availability messages skip their fetch.
		selectedBuilding = null;
		selectedDiningLocation = null;
		mapboxMap.deselectMarkers();

		clearAvailabilityUpdates();

	}

	/*
	 * Handle Walking Directions
	 */
	public void handleWalkingDirectionsButtonClick(View view)
	{
		Log.i(TAG, "handleWalkingDirectionsButtonClick() called...");

		// Get the users current location
		Location currentLocation = AppLocationTracker.getLocationOrSettings(this, false, true);

		// When no location comes back, the click does nothing.
		if (currentLocation != null)
		{
			Log.i(TAG, "Current Location = " + currentLocation);

			// GET URL TO FETCH
			String geoLat, geoLng;

			// Determine if we're using Dining or Building Information
			if (selectedBuilding != null)
			{
				// Get LatLng Destination
				geoLat = String.valueOf(selectedBuilding.getLatitude());
				geoLng = String.valueOf(selectedBuilding.getLongitude());

				// Tracking
				AnalyticsUtils.trackEvent(this, "categoryCampusMap", "actionCMDirectionsToPersonWalking", selectedBuilding.getName());
			}
			else if (selectedDiningLocation != null)
			{
				// Get LatLng Destination
				geoLat = String.valueOf(selectedDiningLocation.getLatitude());
				geoLng = String.valueOf(selectedDiningLocation.getLongitude());

				// Tracking
				AnalyticsUtils.trackEvent(this, "categoryDining", "actionDiningDirectionsToPersonWalking", selectedDiningLocation.getName());
			}
			else
			{
				Log.w(TAG, "No selected building nor dining location, so just return.");
				return;
			}

			String urlSplicer = geoLat + "," + geoLng;

			// REST call
			String mapType = "w";
			// The path is start lat,lng, then destination lat,lng, then a one-letter map type: w
			// here, and d, b and r in the driving, biking and bus handlers. A selected building
			// takes precedence over a dining location.
			ProxyServerRESTClient.get("/sharedservices/directionsurl/start/" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "/destination/" + urlSplicer + "/maptype/" + mapType, null, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response)
				{
					try
					{
						// Check for Error
						if (DataProcessingUtils.isErrorDataResponse(response))
						{
							displayError(response.getJSONObject(0).getString("error"));
						}
						else
						{
							JSONObject responseObject = response.getJSONObject(0);

							// Only the first array element's mapURL is opened; on a JSONException
							// the stack trace is printed and nothing opens.
							Uri mapDirectionUrl = Uri.parse(responseObject.getString("mapURL"));
							Log.i(TAG, "MapDirection URL = '" + mapDirectionUrl.toString() + "'");

							Intent i = new Intent(Intent.ACTION_VIEW, mapDirectionUrl);
							startActivity(i);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
				{
					Log.e(TAG, "Error Loading Bus Directions: " + throwable.toString(), throwable);
					displayError(throwable);
				}

			});
		}
	}

	/*
	 * Handle Driving Directions
	 */
	public void handleDrivingDirectionsButtonClick(View view)
	{
		Log.i(TAG, "handleDrivingDirectionsButtonClick() called...");

		// Get the users current location
		Location currentLocation = AppLocationTracker.getLocationOrSettings(this, false, true);

		if (currentLocation != null)
		{
			Log.i(TAG, "Current Location = " + currentLocation);

			String geoLat, geoLng;

			// Determine if we're using Dining or Building Information
			if (selectedBuilding != null)
			{
				// Get LatLng Destination
				geoLat = String.valueOf(selectedBuilding.getLatitude());
				geoLng = String.valueOf(selectedBuilding.getLongitude());

				// Tracking
				AnalyticsUtils.trackEvent(this, "categoryCampusMap", "actionCMDirectionsToPersonDriving", selectedBuilding.getName());
			}
			else if (selectedDiningLocation != null)
			{
				// Get LatLng Destination
				geoLat = String.valueOf(selectedDiningLocation.getLatitude());
				geoLng = String.valueOf(selectedDiningLocation.getLongitude());

				// Tracking
				AnalyticsUtils.trackEvent(this, "categoryDining", "actionDiningDirectionsToPersonDriving", selectedDiningLocation.getName());
			}
			else
			{
				Log.w(TAG, "No selected building nor dining location, so just return.");
				return;
			}

			String urlSplicer = geoLat + "," + geoLng;

			// REST call
			String mapType = "d";
			// Same path layout as the walking request, with map type d.
			ProxyServerRESTClient.get("/sharedservices/directionsurl/start/" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "/destination/" + urlSplicer + "/maptype/" + mapType, null, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response)
				{
					try
					{
						// Check for Error
						if (DataProcessingUtils.isErrorDataResponse(response))
						{
							displayError(response.getJSONObject(0).getString("error"));
						}
						else
						{
							JSONObject responseObject = response.getJSONObject(0);

							Uri mapDirectionUrl = Uri.parse(responseObject.getString("mapURL"));
							Log.i(TAG, "MapDirection URL = '" + mapDirectionUrl.toString() + "'");

							Intent i = new Intent(Intent.ACTION_VIEW, mapDirectionUrl);
							startActivity(i);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
				{
					Log.e(TAG, "Error Loading Bus Directions: " + throwable.toString(), throwable);
					displayError(throwable);
				}

			});
		}
	}

	/*
	 * Handle Biking Directions
	 */
	public void handleBikingDirectionsButtonClick(View view)
	{
		Log.i(TAG, "handleBikingDirectionsButtonClick() called...");

		// Get the users current location
		Location currentLocation = AppLocationTracker.getLocationOrSettings(this, false, true);

		if (currentLocation != null)
		{
			Log.i(TAG, "Current Location = " + currentLocation);

			String geoLat, geoLng;

			// Determine if we're using Dining or Building Information
			if (selectedBuilding != null)
			{
				// Get LatLng Destination
				geoLat = String.valueOf(selectedBuilding.getLatitude());
				geoLng = String.valueOf(selectedBuilding.getLongitude());

				// Tracking
				AnalyticsUtils.trackEvent(this, "categoryCampusMap", "actionCMDirectionsToPersonBiking", selectedBuilding.getName());
			}
			else if (selectedDiningLocation != null)
			{
				// Get LatLng Destination
				geoLat = String.valueOf(selectedDiningLocation.getLatitude());
				geoLng = String.valueOf(selectedDiningLocation.getLongitude());

				// Tracking
				AnalyticsUtils.trackEvent(this, "categoryDining", "actionDiningDirectionsToPersonBiking", selectedDiningLocation.getName());
			}
			else
			{
				Log.w(TAG, "No selected building nor dining location, so just return.");
				return;
			}

			String urlSplicer = geoLat + "," + geoLng;

			// REST call
			String mapType = "b";
			// Same path layout as the walking request, with map type b.
			ProxyServerRESTClient.get("/sharedservices/directionsurl/start/" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "/destination/" + urlSplicer + "/maptype/" + mapType, null, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response)
				{
					try
					{
						// Check for Error
						if (DataProcessingUtils.isErrorDataResponse(response))
						{
							displayError(response.getJSONObject(0).getString("error"));
						}
						else
						{
							JSONObject responseObject = response.getJSONObject(0);

							Uri mapDirectionUrl = Uri.parse(responseObject.getString("mapURL"));
							Log.i(TAG, "MapDirection URL = '" + mapDirectionUrl.toString() + "'");

							Intent i = new Intent(Intent.ACTION_VIEW, mapDirectionUrl);
							startActivity(i);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
				{
					Log.e(TAG, "Error Loading Bus Directions: " + throwable.toString(), throwable);
					displayError(throwable);
				}

			});
		}
	}

	/*
	 * Handle Bus Directions
	 */
	public void handleBusDirectionsButtonClick(View view)
	{
		Log.i(TAG, "handleBusDirectionsButtonClick() called...");

		// Get the users current location
		Location currentLocation = AppLocationTracker.getLocationOrSettings(this, false, true);

		if (currentLocation != null)
		{
			Log.i(TAG, "Current Location = " + currentLocation);

			String geoLat, geoLng;

			// Determine if we're using Dining or Building Information
			if (selectedBuilding != null)
			{
				// Get LatLng Destination
				geoLat = String.valueOf(selectedBuilding.getLatitude());
				geoLng = String.valueOf(selectedBuilding.getLongitude());

				// Tracking
				AnalyticsUtils.trackEvent(this, "categoryCampusMap", "actionCMDirectionsToPersonBus", selectedBuilding.getName());
			}
			else if (selectedDiningLocation != null)
			{
				// Get LatLng Destination
				geoLat = String.valueOf(selectedDiningLocation.getLatitude());
				geoLng = String.valueOf(selectedDiningLocation.getLongitude());

				// Tracking
				AnalyticsUtils.trackEvent(this, "categoryDining", "actionDiningDirectionsToPersonBus", selectedDiningLocation.getName());
			}
			else
			{
				Log.w(TAG, "No selected building nor dining location, so just return.");
				return;
			}

			String urlSplicer = geoLat + "," + geoLng;

			// REST call
			String mapType = "r";
			// Same path layout as the walking request, with map type r.
			ProxyServerRESTClient.get("/sharedservices/directionsurl/start/" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "/destination/" + urlSplicer + "/maptype/" + mapType, null, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response)
				{
					try
					{
						// Check for Error
						if (DataProcessingUtils.isErrorDataResponse(response))
						{
							displayError(response.getJSONObject(0).getString("error"));
						}
						else
						{
							JSONObject responseObject = response.getJSONObject(0);

							Uri mapDirectionUrl = Uri.parse(responseObject.getString("mapURL"));
							Log.i(TAG, "MapDirection URL = '" + mapDirectionUrl.toString() + "'");

							Intent i = new Intent(Intent.ACTION_VIEW, mapDirectionUrl);
							startActivity(i);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
				{
					Log.e(TAG, "Error Loading Bus Directions: " + throwable.toString(), throwable);
					displayError(throwable);
				}

			});
		}
	}

	//*****************
	//  UTILITY METHODS
	//*****************
	private CampusMapBuilding getBuildingDataByName(String buildingName)
	{
		if (Strings.isNullOrEmpty(buildingName))
		{
			Log.d(TAG, "buildingName passed in was null, returning null");
			return null;
		}

		for (CampusMapBuilding campusMapBuilding : buildings)
		{
			// The first building with an exactly equal name wins, case included. Only the current
			// results in buildings are searched, and resetMap empties them.
			if (buildingName.equals(campusMapBuilding.getName()))
			{
				return campusMapBuilding;
			}
		}

		Log.d(TAG, "buildingName passed in was not found, returning null");
		return null;
	}

	private CampusMapDiningLocation getDiningLocationDataByName(String diningName)
	{
		if (Strings.isNullOrEmpty(diningName))
		{
			Log.d(TAG, "diningName passed in was null, returning null");

			return null;
		}

		for (CampusMapDiningLocation campusMapDiningLocation : diningLocations)
		{
			// Same exact-name rule, applied to the current diningLocations.
			if (diningName.equals(campusMapDiningLocation.getName()))
			{
				return campusMapDiningLocation;
			}
		}

		Log.d(TAG, "buildingName passed in was not found, returning null");
		return null;
	}

	/*
	 * Check for and show parking information
	 */
	private void checkForAndShowParkingAvailability()
	{
		// Only do this if detail views are fully inited
		if (detailSlideInView == null || selectedBuilding == null)
		{
			return;
		}

		// Parking layout and parts
		final LinearLayout loadingParkingViewLayout = (LinearLayout) detailSlideInView.findViewById(R.id.buildingContentParkingLayout);
		final ProgressBar parkingLoading = (ProgressBar) loadingParkingViewLayout.findViewById(R.id.parkingSpotsLoadingProgress);
		final TextView parkingLoadedInfo = (TextView) loadingParkingViewLayout.findViewById(R.id.buildingParkingSpotsAvailable);
		final TextView parkingLoadedLabel = (TextView) loadingParkingViewLayout.findViewById(R.id.buildingParkingSpotsAvailableLabel);

		// Loading state first; the response handler replaces it with the count or the unavailable
		// label.
		loadingParkingViewLayout.setVisibility(View.VISIBLE);
		parkingLoading.setVisibility(View.VISIBLE);
		parkingLoadedInfo.setVisibility(View.GONE);
		parkingLoadedLabel.setText(R.string.parkingSpotsAvailable);

		ProxyServerRESTClient.get("campusmap/parkingavailability/" + selectedBuilding.getBuildingNumber(), null, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// If no value for [available] exists, show the info as unavailable.
				int parkingAvailable = response.optInt("available", Integer.MIN_VALUE);
				// Integer.MIN_VALUE is the optInt fallback, so it stands for a missing or
				// non-numeric 'available' value. The label then says unavailable and no polling is
				// scheduled.
				if (parkingAvailable == Integer.MIN_VALUE)
				{
					parkingLoading.setVisibility(View.GONE);
					parkingLoadedLabel.setText(R.string.parkingInfoUnavailable);
					return;
				}

				// Negative counts are shown as 0.
				if (parkingAvailable < 0)
				{
					parkingAvailable = 0;
				}

				// Otherwise, put this data into the values
				parkingLoading.setVisibility(View.GONE);
				// After the clamped count is shown, polling starts with its first update one full
				// period (10 s) later, since this fetch has already filled the view.
				parkingLoadedInfo.setText(parkingAvailable + "");
				parkingLoadedInfo.setVisibility(View.VISIBLE);

				// Now that availability has been checked, lets schedule updates
				scheduleUpdateParkingAvailability(AVAILABILITY_UPDATE_TIME_SECONDS);
			}

			// On failure the whole parking section is hidden and no polling starts.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				loadingParkingViewLayout.setVisibility(View.GONE);
			}
		});
	}

	/*
	 * Check for and show bCycle information
	 */
	private void checkForAndShowBCycleAvailability()
	{
		// Only do this if detail views are fully inited
		if (detailSlideInView == null || selectedBuilding == null)
		{
			return;
		}

		// Layout and parts
		final LinearLayout bCycleDetailLayout = (LinearLayout) detailSlideInView.findViewById(R.id.buildingBCycleDetailsLayout);
		final ProgressBar bCycleBikesLoading = (ProgressBar) bCycleDetailLayout.findViewById(R.id.bikesAvailableLoadingProgress);
		final ProgressBar bCycleDocksLoading = (ProgressBar) bCycleDetailLayout.findViewById(R.id.docksAvailableLoadingProgress);
		final TextView bCycleBikesLoadedInfo = (TextView) bCycleDetailLayout.findViewById(R.id.bCycleBikesAvailableText);
		final TextView bCycleDocksLoadedInfo = (TextView) bCycleDetailLayout.findViewById(R.id.bCycleDocksAvailableText);
		final TextView bCycleBikesLoadedLabel = (TextView) bCycleDetailLayout.findViewById(R.id.bCycleBikesAvailableLabel);
		final TextView bCycleDocksLoadedLabel = (TextView) bCycleDetailLayout.findViewById(R.id.bCycleDocksAvailableLabel);

		// Both figures show their spinners until the response arrives.
		bCycleDetailLayout.setVisibility(View.VISIBLE);
		bCycleBikesLoading.setVisibility(View.VISIBLE);
		bCycleDocksLoading.setVisibility(View.VISIBLE);
		bCycleBikesLoadedInfo.setVisibility(View.GONE);
		bCycleDocksLoadedInfo.setVisibility(View.GONE);
		bCycleBikesLoadedLabel.setText(R.string.bCycleBikesAvailable);
		bCycleDocksLoadedLabel.setText(R.string.bCycleDocksAvailable);
		bCycleBikesLoadedLabel.setVisibility(View.VISIBLE);
		bCycleDocksLoadedLabel.setVisibility(View.VISIBLE);

		ProxyServerRESTClient.get("campusmap/bcycleavailability/" + selectedBuilding.getBuildingNumber(), null, new JsonHttpResponseHandler()
		{
			private void handleUnavailable()
			{
				// Show the info as unavailable
				bCycleBikesLoading.setVisibility(View.GONE);
				bCycleDocksLoading.setVisibility(View.GONE);
				bCycleBikesLoadedInfo.setVisibility(View.GONE);
				bCycleDocksLoadedInfo.setVisibility(View.GONE);
				bCycleBikesLoadedLabel.setText(R.string.bCycleBikesInfoUnavailable);
				bCycleDocksLoadedLabel.setText(R.string.bCycleDocksInfoUnavailable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// Error exists
				if (!response.isNull("error"))
				{
					// Any non-null 'error' key, even alongside counts, marks both figures
					// unavailable and skips polling.
					handleUnavailable();
					return;
				}

				// If neither bikes nor docks values exist, show the info as unavailable.
				int bikesAvailable = response.optInt("bikes_available", Integer.MIN_VALUE);
				int docksAvailable = response.optInt("docks_available", Integer.MIN_VALUE);

				// Unavailable only when both counts are missing. If just one is missing, its
				// sentinel falls to the clamp below and shows as 0. For example,
				// {"docks_available": 5} with no bikes key displays 0 bikes and 5 docks.
				if (bikesAvailable == Integer.MIN_VALUE && docksAvailable == Integer.MIN_VALUE)
				{
					handleUnavailable();
					return;
				}

				if (bikesAvailable < 0)
				{
					bikesAvailable = 0;
				}

				if (docksAvailable < 0)
				{
					docksAvailable = 0;
				}

				// Otherwise, put this data into the values
				bCycleBikesLoading.setVisibility(View.GONE);
				bCycleDocksLoading.setVisibility(View.GONE);
				bCycleBikesLoadedInfo.setText(bikesAvailable + "");
				bCycleDocksLoadedInfo.setText(docksAvailable + "");
				bCycleBikesLoadedInfo.setVisibility(View.VISIBLE);
				bCycleDocksLoadedInfo.setVisibility(View.VISIBLE);

				// Now that availability has been checked, lets schedule updates
				scheduleUpdateBcycleAvailability(AVAILABILITY_UPDATE_TIME_SECONDS);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				// On failure the bCycle section is hidden and no polling starts.
				bCycleDetailLayout.setVisibility(View.GONE);
			}
		});
	}

	/*
	 * Update bCycle Availability
	 */
	private void updateBcycleAvailability()
	{
		Log.d(TAG, "updateBcycleAvailability()");

		// Only do this if detail views are fully inited
		if (detailSlideInView == null || selectedBuilding == null)
		{
			// dismissDetailScreen clears selectedBuilding, so a message queued after dismissal
			// returns here without a request.
			return;
		}

		final LinearLayout bCycleDetailLayout = (LinearLayout) detailSlideInView.findViewById(R.id.buildingBCycleDetailsLayout);
		final TextView bCycleBikesLoadedInfo = (TextView) bCycleDetailLayout.findViewById(R.id.bCycleBikesAvailableText);
		final TextView bCycleDocksLoadedInfo = (TextView) bCycleDetailLayout.findViewById(R.id.bCycleDocksAvailableText);

		ProxyServerRESTClient.get("campusmap/bcycleavailability/" + selectedBuilding.getBuildingNumber(), null, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// Error exists
				if (!response.isNull("error"))
				{
					// The periodic refresh keeps the last shown figures when the response has an
					// error or lacks both counts. With no onFailure override, a network failure
					// also leaves them as they are.
					return;
				}

				// If neither bikes nor docks values exist, leave the view as it is.
				int bikesAvailable = response.optInt("bikes_available", Integer.MIN_VALUE);
				int docksAvailable = response.optInt("docks_available", Integer.MIN_VALUE);

				if (bikesAvailable == Integer.MIN_VALUE && docksAvailable == Integer.MIN_VALUE)
				{
					return;
				}

				if (bikesAvailable < 0)
				{
					bikesAvailable = 0;
				}

				if (docksAvailable < 0)
				{
					docksAvailable = 0;
				}

				Log.d(TAG, "updateBcycleAvailability() | bikes='" + bikesAvailable + "', docks='" + docksAvailable + "'");

				// Otherwise, put this data into the values
				bCycleBikesLoadedInfo.setText(bikesAvailable + "");
				bCycleDocksLoadedInfo.setText(docksAvailable + "");
			}
		});
	}

	/*
	 * Update parking availability
	 */
	private void updateParkingAvailability()
	{
		Log.d(TAG, "updateParkingAvailability()");

		// Only do this if detail views are fully inited
		if (detailSlideInView == null || selectedBuilding == null)
		{
			return;
		}

		// Parking layout and parts
		final LinearLayout loadingParkingViewLayout = (LinearLayout) detailSlideInView.findViewById(R.id.buildingContentParkingLayout);

		final TextView parkingLoadedInfo = (TextView) loadingParkingViewLayout.findViewById(R.id.buildingParkingSpotsAvailable);

		ProxyServerRESTClient.get("campusmap/parkingavailability/" + selectedBuilding.getBuildingNumber(), null, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// If no value for [available] exists, leave the view as it is.
				int parkingAvailable = response.optInt("available", Integer.MIN_VALUE);
				if (parkingAvailable == Integer.MIN_VALUE)
				{
					// A missing count leaves the shown number untouched; only the first check
					// switches to the unavailable label.
					return;
				}

				if (parkingAvailable < 0)
				{
					parkingAvailable = 0;
				}

				// Otherwise, put this data into the values
				parkingLoadedInfo.setText(parkingAvailable + "");
			}
		});
	}

	/**
	 * Schedule Ongoing updates for bCyle Availability
	 */
	private void scheduleUpdateBcycleAvailability(int delaySeconds)
	{
		Log.d(TAG, "scheduleUpdateBcycleAvailability()");

		// Cancels any earlier task first, so at most one periodic bCycle update runs. Without
		// this, every success callback or onResume would add another timer.
		clearBcycleAvailabilityUpdates();

		bcycleUpdaterHandle = updateAvailabilityScheduler
				.scheduleAtFixedRate(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs on the scheduler's single pool thread, so it only posts a message;
						// the handler on the main looper does the view and network work.
						availabilityUpdateHandler.obtainMessage(UPDATE_BCYCLE_AVAILABILITY).sendToTarget();
					}
				}, delaySeconds, AVAILABILITY_UPDATE_TIME_SECONDS, TimeUnit.SECONDS);

		// onPause and onResume read this flag to stop and restart polling.
		bcycleAvailabilityUpdatesAreScheduled = true;
	}

	/**
	 * Schedule Ongoing updates for Parking Availability
	 */
	private void scheduleUpdateParkingAvailability(int delaySeconds)
	{
		Log.d(TAG, "scheduleUpdateParkingAvailability()");

		// Same rule as for bCycle: at most one periodic parking update at a time.
		clearParkingAvailabilityUpdates();

		parkingUpdaterHandle = updateAvailabilityScheduler
				.scheduleAtFixedRate(new Runnable()
				{
					@Override
					public void run()
					{
						availabilityUpdateHandler.obtainMessage(UPDATE_PARKING_AVAILABILITY).sendToTarget();
					}
				}, delaySeconds, AVAILABILITY_UPDATE_TIME_SECONDS, TimeUnit.SECONDS);

		parkingAvailabilityUpdatesAreScheduled = true;
	}

	/**
	 * Clear the usual scheduled availability updates
	 */
	private void clearAvailabilityUpdates()
	{
		clearParkingAvailabilityUpdates();
		clearBcycleAvailabilityUpdates();
	}

	/**
	 * Clear the usual bCycle availability updates
	 */
	private void clearBcycleAvailabilityUpdates()
	{
		Log.d(TAG, "clearBcycleAvailabilityUpdates");

		if (bcycleUpdaterHandle != null)
		{
			// cancel(true) stops future runs. A message already posted to the handler still
			// arrives and then passes through the selectedBuilding check in the update method.
			bcycleUpdaterHandle.cancel(true);
			bcycleUpdaterHandle = null;
		}
	}

	/**
	 * Clear the usual parking availability updates
	 */
	private void clearParkingAvailabilityUpdates()
	{
		Log.d(TAG, "clearParkingAvailabilityUpdates");

		if (parkingUpdaterHandle != null)
		{
			parkingUpdaterHandle.cancel(true);
			parkingUpdaterHandle = null;
		}

		parkingAvailabilityUpdatesAreScheduled = false;
	}

	//*********************
	//  Info Window Adapter
	//*********************
	@Override
	@Nullable
	public View getInfoWindow(Marker marker)
	{
		// Null keeps the map's default info window.
		return null;
	}

	private enum LayerType
	{
		/**
		 * Selects which half of the detail panel is filled and which result list the clicked
		 * marker is looked up in.
		 */
		BUILDING, DINING
	}

	/**
	 * An AsyncTask to load a geocode model from a PeopleDirectoryPerson object.  If for some reason we fail to geocode, just pop a message and push into the
	 * VISIBLE map view.
	 */
	private class GeocodePersonDataAndDisplayOnMapAsyncTask extends AsyncTask<PeopleDirectoryPerson, Void, List<Address>>
	{
		private PeopleDirectoryPerson p = null;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Show Progress Bar
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Address> doInBackground(PeopleDirectoryPerson... params)
		{
			// Get Person Object
			p = params[0];

			// The geocoder runs with Locale.US.
			Geocoder g = new Geocoder(getApplicationContext(), Locale.US);
			List<Address> tempAddressObjectList = new ArrayList<>();

			try
			{
				// At most one result is requested. An IOException leaves the list empty, which
				// onPostExecute reports as a location not found.
				tempAddressObjectList.addAll(g.getFromLocationName(params[0].getStreetAddress(), 1));
			}
			catch (IOException e)
			{
				Log.e(TAG, Phrase.from("Error Geocoding: {error}").put("error", e.getMessage()).format().toString(), e);
			}

			// Return List Object
			return tempAddressObjectList;
		}

		@Override
		protected void onPostExecute(List<Address> result)
		{
			// Geocoding can finish before onMapReady has set the map.
			if (mapboxMap == null) {
				Log.w(TAG, "GeocodePersonDataAndDisplayOnMapAsyncTask.onPostExecute | mapboxMap not yet set; aborting.");
				  return;
			}

			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			// IF NO ADDRESS FOUND, SHOW AN ERROR
			if (result.size() == 0)
			{
				displayError(getString(R.string.couldNotFindLocation));
			}
			else
			{
				// Reset the map before adding the new data.
				resetMap();
				// The person's marker opens no panel: a listener left by an earlier search would look
				// its name up among the buildings that resetMap has just cleared.
				mapboxMap.setOnMarkerClickListener(null);

				// GET THE LATITUDE LONGITUDE OF THE ADDRESS
				LatLng latlng = new LatLng(result.get(0).getLatitude(), result.get(0).getLongitude());

				// Generate Mapbox Options which creates Annotation
				MarkerOptions markerOptions = MapUtils.createMapMarker(getApplicationContext(), p.getFullName(), p.getPhysicalOfficeAddress(), latlng);
				// The person's marker goes into buildingsLayer so the next resetMap removes it.
				mapboxMap.addMarker(markerOptions);

				  // Add to building Layer List
				 buildingsLayer.add(markerOptions.getMarker());

				// BOUNDS CAMERA ANIMATION
				mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.getInstance().findBoundingBoxForGivenLatLng(latlng), MAP_PADDING_IN_PIXELS));
			}
		}
	}



}
