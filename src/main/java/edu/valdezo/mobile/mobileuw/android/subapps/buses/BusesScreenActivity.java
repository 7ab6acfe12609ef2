/*
 * Runs the buses screen: a Mapbox map of transit stops, route shapes and live vehicle positions,
 * with a panel that slides up to show one stop's arrival times. Data comes from the proxy REST
 * client, whose JSON callbacks fill shared state (the stop table, the marker lists, the route
 * list, currentSelectedRoute and previousRoute) and redraw the map; resetMap clears most of that
 * state before a new set of stops is drawn. One Handler drives two loops: a vehicle poll every 10
 * seconds while the activity is resumed, and a delayed stops-in-range load when the camera moves
 * far enough with no route chosen. The map can be used only after onMapReady stores mapboxMap, so
 * most callbacks check it first, and location features go through enableLocationComponent and the
 * permission callbacks.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.buses;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.common.base.Strings;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Projection;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.phrase.Phrase;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.FavoriteBusStop;
import edu.valdezo.mobile.mobileuw.android.data.TransitRealTimeStopTime;
import edu.valdezo.mobile.mobileuw.android.data.TransitRoute;
import edu.valdezo.mobile.mobileuw.android.data.TransitShape;
import edu.valdezo.mobile.mobileuw.android.data.TransitStop;
import edu.valdezo.mobile.mobileuw.android.data.TransitStopTime;
import edu.valdezo.mobile.mobileuw.android.data.TransitVehicle;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;
import edu.valdezo.mobile.mobileuw.android.util.ManagedDataUtil;
import edu.valdezo.mobile.mobileuw.android.util.MapUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;
import edu.valdezo.mobile.mobileuw.android.util.ui.ImageUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the radio-group, touch, map-ready, map-change and permission callbacks itself, so the
 * registrations in onCreate and the PermissionsManager all pass this activity as the listener.
 */
public class BusesScreenActivity extends BaseAppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, OnMapReadyCallback, MapView.OnMapChangedListener, PermissionsListener {

    private static final String TAG = "BusesScreenActivity";

    /**
     * Loading panel shown only while stop-time requests run; the nav-bar progressBar below is
     * toggled by nearly every request as well.
     */
    private View spinner;
    private ProgressBar progressBar;
    /**
     * Markers for the selected route's vehicles from the latest poll; created in the first
     * successful poll and emptied before each redraw, so only the newest positions stay on the
     * map.
     */
    private ArrayList<Marker> vehicleLayer;
    /**
     * Stop shown in the detail panel; set by slideDetailScreenIn and cleared by
     * dismissDetailScreen. The favorite toggle and the stop-time loaders read it, so a stop has to
     * be open before they run.
     */
    private TransitStop selectedTransitStop;
    /**
     * Created in onCreate on the main thread; it runs both the vehicle poll and the delayed stop
     * loads, so their map work stays on the UI thread.
     */
    private Handler mHandler;
    /**
     * Delay in milliseconds between vehicle polls, so vehicle markers move at most once every 10
     * seconds.
     */
    private final long mRealTimeInterval = 10000; // Load every 10 seconds

    /**
     * Stops keyed by stop id from the latest loads; putting a stop whose id is already present
     * replaces the older entry, and resetMap empties the table.
     */
    private Hashtable<Integer, TransitStop> busStops = new Hashtable<Integer, TransitStop>();
    /**
     * Stop markers currently drawn on the map; emptied when removeBusStopMarkers takes them off.
     */
    private ArrayList<Marker> busStopLayer = new ArrayList<Marker>();
    /**
     * Options for every stop marker of the current set, kept whether or not they are drawn, so
     * onMapChanged can redraw all stops when the zoom rises back above 13.
     */
    private ArrayList <MarkerOptions> busStopLayerOptions = new ArrayList<MarkerOptions>();
    /**
     * Polylines added by loadShape for the selected route's shapes.
     */
    private ArrayList<Polyline> busRouteLayers = new ArrayList<Polyline>();

    private static String currentMarker = "";
    /**
     * True while the stop panel is slid up; it keeps loadBusStopsInRange from replacing the stops
     * and tells resetMap to slide the panel away.
     */
    private boolean detailViewIsVisible = false;

    private View stopDetailView;

    private BusesRoutesView routesView;
    private GridView routesGridView;

    private ArrayList<TransitRoute> routes = new ArrayList<TransitRoute>();

    /**
     * Numeric id of the selected route, or -1 for none. A value above 0 makes the vehicle poll
     * fetch that route; any value other than -1 halts the camera-driven stop loads.
     */
    private int currentSelectedRoute = -1;
    /**
     * Zoom at the last crossing of the 13 threshold, starting at 0; onMapChanged compares it with
     * the new zoom to decide whether to add or remove stop markers.
     */
    private double lastZoomLevel = 0;
    private double rangeWithin = 0;
    private LatLng locationWithin;
    /**
     * Set by the two requests of loadSelectedRoute, stops and shape; the progress bar is hidden
     * only once both are true, whichever request ends last.
     */
    private boolean routeShapeDone;
    private boolean routeStopsDone;
    /**
     * Consecutive failed attempts for the route list and for the route shape. Each is reset to 0
     * on success and in onResume, and a sixth failure in a row ends the retries with an error.
     */
    private int routeReloadCount;
    private int shapeReloadCount;
    /**
     * Short name of the route last loaded by loadSelectedRoute, or empty. Tapping the same route
     * again matches it and toggles the route off; the paths that draw a different set of stops
     * empty it, so the next tap loads instead of toggling.
     */
    private String previousRoute = "";
    private MapView mapView;
    private MapboxMap mapboxMap;
    /**
     * Created only when permissions are missing, to request them; its answer returns through
     * onPermissionResult.
     */
    private PermissionsManager permissionsManager;

    /**
     * Fixed point for handleZoomToMyLocation: the camera centers on the user only within 2 miles
     * of this point, and on the point itself otherwise.
     */
    private static final double REFERENCE_POINT_LAT = 43.076592;
    private static final double REFERENCE_POINT_LNG = -89.4124875;
    /**
     * Padding in pixels around the stops' bounding box when the camera is fitted to them.
     */
    private static final int MAP_PADDING_IN_PIXELS = 50;

    // Location in Madison, WI.
    private static final LatLng CENTER_POINT = new LatLng(43.073340, -89.414030);

    /**
     * Either shows the user's location and then loads nearby stops and moves the camera, or,
     * without permission, starts a request whose grant calls this method again. It needs mapboxMap
     * to be set, which is why onMapReady is its first caller.
     */
    @SuppressWarnings({"MissingPermission"})
    private void enableLocationComponent() {
// Check if permissions are enabled and if not request
        if (PermissionsManager.areLocationPermissionsGranted(this)) {

            // Activate the MapboxMap LocationComponent to show user location
            // Adding in LocationComponentOptions is also an optional parameter
            LocationComponentOptions options = LocationComponentOptions.builder(this)
                    .trackingGesturesManagement(true)
                    .accuracyColor(ContextCompat.getColor(this, R.color.uwRed))
                    .build();
            // The location component belongs to the map and must be activated with its options
            // before it can be enabled and given modes.
            LocationComponent locationComponent = mapboxMap.getLocationComponent();
            locationComponent.activateLocationComponent(this, options);

            locationComponent.setLocationComponentEnabled(true);

            // Set the component's camera mode
            locationComponent.setCameraMode(CameraMode.NONE);

            // Set the component's render mode
            locationComponent.setRenderMode(RenderMode.NORMAL);

            // The stop search sends a request whose results arrive later and refit the camera to
            // the stops; the camera move in handleZoomToMyLocation below happens right away.
            handleStopsNearMe();

            handleZoomToMyLocation();
        } else {
            // Kept in a field because onRequestPermissionsResult must pass the system's answer to
            // this same manager.
            permissionsManager = new PermissionsManager(this);
            permissionsManager.requestLocationPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result on so the PermissionsManager can call onPermissionResult.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onExplanationNeeded(List<String> list) {

    }

    /**
     * The screen cannot run without location: a denial shows a long toast and finishes the
     * activity, while a grant reruns enableLocationComponent, which now finds the permission.
     */
    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            enableLocationComponent();
        } else {
            Toast.makeText(this, "You need to allow location to use this service", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * This and the other lifecycle callbacks below forward to mapView, as the Mapbox MapView
     * requires.
     */
    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // mapboxMap is null when the screen closes before the map was ready.
        if (mapboxMap != null) {
            mapboxMap.getLocationComponent().setLocationComponentEnabled(false);
        }
    }

    /**
     * Called when the activity is first created.
     * Sets up the map view, the stop detail view and the routes view.
     *
     * @param savedInstanceState Bundle of information about the state of the
     *                           {@link BusesScreenActivity} before it last ended.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mapbox access token is configured here. This needs to be called either in your application
        // object or in the same activity which contains the mapview.
        Mapbox.getInstance(getApplicationContext(), getString(R.string.mapbox_access_token));

        setContentView(R.layout.activity_buses_screen);

        mapView = findViewById(R.id.busesMapView);
        mapView.onCreate(savedInstanceState);

        setLocationServicesEnabled(true);

        // Created once per activity instance; onResume starts the vehicle poll, which posts to it,
        // and onPause removes callbacks from it, so it must exist before either runs.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        spinner = this.findViewById(R.id.loadingPanel);

        progressBar = this.findViewById(R.id.navBarProgressBar);

        stopDetailView = this.findViewById(R.id.stopDetailView);

        // The panel is handed this activity and stays invisible until loadRoutes has filled the
        // grid and the first layout pass reveals it.
        routesView = (BusesRoutesView) this.findViewById(R.id.routesLayout);
        routesView.setParentActivity(this);
        routesView.setVisibility(View.INVISIBLE);

        routesGridView = (GridView) this.findViewById(R.id.routesGridView);

        // Bus Stop times segment button UI
        SegmentedGroup segmented = (SegmentedGroup) stopDetailView.findViewById(R.id.busStopTimesSegment);
        segmented.setTintColor(ContextCompat.getColor(this, R.color.uwRed));
        // Switching between real-time and scheduled times lands in onCheckedChanged.
        segmented.setOnCheckedChangeListener(this);

        // Camera changes drive marker visibility and stop reloads through onMapChanged; the touch
        // listener returns false, so the map still gets its gestures.
        mapView.addOnMapChangedListener(this);
        mapView.setOnTouchListener(this);

        mapView.setStyleUrl(MapUtils.mapStyle);
        mapView.onCreate(savedInstanceState);
        // The map arrives later in onMapReady; until then mapboxMap is null and the map-dependent
        // methods return early.
        mapView.getMapAsync(this);

        Integer height = ImageUtils.getScreenHeight(this);

        // Parks the stop panel just below the bottom edge of the screen; slideDetailScreenIn
        // animates it up to its top offset and dismissDetailScreen sends it back here.
        ViewHelper.setY(stopDetailView, height);

        routesView.close();

        // mapboxMap is still null at this point, so removeOverlays does nothing; resetMap still
        // empties the stop data, sets no route and minimizes the routes panel.
        resetMap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_buses_actionbar, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selectedMenuItem) {
        switch (selectedMenuItem.getItemId()) {
            case R.id.action_main:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.actionMenuItemBusSearchByStopNumber:
                handleSearchByStopNumber();
                return true;
            case R.id.actionMenuItemBusFavorites:
                handleLoadBusStopFavorites();
                return true;
            case R.id.actionMenuItemStopsNearMe:
                handleStopsNearMe();
                return true;
            case R.id.actionMenuItemBusClear:
                resetMap();
                // Emptying previousRoute after the reset makes a tap on the last route load it
                // again instead of toggling it off.
                previousRoute = "";
                return true;
        }
        return false;
    }

    /**
     * Stops rescheduling the vehicle poll while paused; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        stopLoadingVehicles();
    }

    /**
     * Restarts polling at once, zeroes both retry counters and reloads the route list, so each
     * return to the screen gets fresh routes and a full set of attempts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        startLoadingVehicles();
        shapeReloadCount = 0;
        routeReloadCount = 0;
        loadRoutes();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    /**
     * Ignored until onMapReady has run; only finished region changes, animated or not, are
     * handled.
     */
    @Override
    public void onMapChanged(int change) {
        if (mapboxMap == null) {
            Log.w(TAG, "onMapChanged | mapboxMap not yet set; aborting.");
            return;
        }

        switch (change) {
            case MapView.REGION_DID_CHANGE:
            case MapView.REGION_DID_CHANGE_ANIMATED:

                double newZoomLevel = mapboxMap.getCameraPosition().zoom;

                // Markers show only above zoom 13. Example: going from 14 to 12.5 removes the
                // drawn stop markers, and going back to 13.5 re-adds every option kept in
                // busStopLayerOptions. lastZoomLevel changes only on these crossings, so moves
                // that stay on one side do nothing here.
                if (lastZoomLevel > 13 && newZoomLevel <= 13) {
                    lastZoomLevel = newZoomLevel;
                    removeBusStopMarkers();
                }
                else if (lastZoomLevel <= 13 && newZoomLevel > 13) {
                    lastZoomLevel = newZoomLevel;
                    List<Marker> newBusStopList = mapboxMap.addMarkers(busStopLayerOptions);
                    busStopLayer.addAll(newBusStopList);
                }

                // With no route selected the stops follow the camera: a move of more than 100
                // metres (Mapbox's LatLng.distanceTo measures in metres) from the last loaded
                // center schedules a new load. lastTarget starts at 0,0, so the first camera event
                // over the Madison area is far enough to load stops.
                if (currentSelectedRoute == -1) {
                    if (lastTarget == null) {
                        lastTarget = new LatLng();
                    }

                    if (lastTarget.distanceTo(mapboxMap.getCameraPosition().target) > 100) {
                        Log.d(TAG, "distance: " + lastTarget.distanceTo(mapboxMap.getCameraPosition().target));

                        // Stores the new center in place, so later distances are measured from the
                        // point of this load.
                        lastTarget.setLatitude(mapboxMap.getCameraPosition().target.getLatitude());
                        lastTarget.setLongitude(mapboxMap.getCameraPosition().target.getLongitude());

                        Log.d(TAG, "Map changed, loading new stops");
                        startLoadingStops();
                    }
                }
                break;
        }
    }

    /**
     * One vehicle poll. It reposts itself at the end of every run, even with no route selected or
     * after a failed request, so polling continues until stopLoadingVehicles removes it.
     */
    private Runnable loadVehiclesRunnable = new Runnable() {
        @Override
        public void run() {
            // Only positive route ids are fetched; -1 (no route) skips the request but keeps the
            // schedule going.
            if (currentSelectedRoute > 0) {
                String url = Phrase.from("metrotransit/realtimevehicles/{routeid}")
                                    .put("routeid", currentSelectedRoute)
                                    .format()
                                    .toString();
                ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        if (mapboxMap == null) {
                            Log.w(TAG, "loadVehiclesRunnable.onSuccess | mapboxMap not yet set; aborting.");
                            return;
                        }

                        try {
                            if (vehicleLayer == null) {
                                vehicleLayer = new ArrayList<Marker>();
                            }
                            // Removing and clearing before adding means each successful response
                            // replaces the whole vehicle set; an error response still clears the
                            // old markers.
                            mapboxMap.removeAnnotations(vehicleLayer);
                            vehicleLayer.clear();

                            boolean error = DataProcessingUtils.isErrorDataResponse(response);
                            if (error) {
                                Log.e("Vehicles", "Error from proxy server getting vehicles for route " + currentSelectedRoute);
                            }
                            else {
                                ArrayList<TransitVehicle> vehicles = DataProcessingUtils.processTransitVehicles(response);

                                for (TransitVehicle vehicle : vehicles) {
                                    // Each vehicle's lat and lon strings are parsed with
                                    // Double.valueOf; the marker title carries the route id, e.g.
                                    // "Route 80".
                                    MarkerOptions vehicleMarker = MapUtils.createVehicleLocationMapMarker("Route " + currentSelectedRoute, "",
                                            new LatLng(Double.valueOf(vehicle.getLat()), Double.valueOf(vehicle.getLon())), getApplicationContext());
                                    mapboxMap.addMarker(vehicleMarker);
                                    // The list keeps each vehicle marker so the next poll can
                                    // remove it.
                                    vehicleLayer.add(vehicleMarker.getMarker());
                                }

                                mapView.invalidate();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e(TAG, "Error Loading Real Time Bus Vehicles: " + throwable.toString(), throwable);
                        displayError(throwable);
                    }
                });
            }

            // Reposting right after the request is sent, not after it returns, keeps a steady
            // 10-second rhythm whatever the response time.
            mHandler.postDelayed(loadVehiclesRunnable, mRealTimeInterval);
        }

    };

    /**
     * Stores the map first, because enableLocationComponent and everything it triggers read
     * mapboxMap; then it locks rotation and tilt, keeps panning and hides attribution and logo.
     */
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;

        enableLocationComponent();

        this.mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
        this.mapboxMap.getUiSettings().setTiltGesturesEnabled(false);
        this.mapboxMap.getUiSettings().setScrollGesturesEnabled(true);

        Log.d(TAG, "onMapReady | Complete");
        this.mapboxMap.getUiSettings().setAttributionEnabled(false);
        this.mapboxMap.getUiSettings().setLogoEnabled(false);
    }

    /**
     * Fired by the segment control: the real-time button loads live arrivals and any other button
     * loads the schedule. Nothing loads while no stop is open.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (selectedTransitStop == null) {
            Log.w(TAG, "onCheckedChanged | null selectedTransitStop, aborting.");
            return;
        }

        // Real Time Button
        if (checkedId == R.id.busRealTimeDataButton) {
            loadRealTimeStopDataIntoUI(selectedTransitStop);
        }
        else {
            loadScheduledTimeStopDataIntoUI(selectedTransitStop);
        }
    }

    /**
     * Asks for a stop number in a numeric field capped at 4 characters; e.g. "0012" parses to 12
     * and loads stop 12. An empty entry shows the invalid-input message instead.
     */
    private void handleSearchByStopNumber() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //set the main attributes of the dialog
        builder.setTitle(R.string.busesStopSearchByStopNumberDialogTitle);
        builder.setMessage("Enter the four digit stop number:");

        //create an EditText field
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        builder.setView(input);

        //set up the positive button for the dialog
        builder.setPositiveButton(R.string.searchButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String text = input.getText().toString();
                Log.d(TAG, String.format("Search! for input text = '%s'", text));
                if (!TextUtils.isEmpty(text)) {
                    loadTransitStopDataAndThenDisplay(Integer.parseInt(text));
                } else {
                    displayError(getString(R.string.busesStopsSearchByStopNumuberInvalidInputMessage));
                }
            }
        });

        //set up the negative button for the dialog
        builder.setNegativeButton(R.string.cancelButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog searchDialog = builder.create();
        searchDialog.show();
    }

    /**
     * Lists the saved favorites by display name; picking row i loads the stop number of entry i of
     * the same list the names came from. With no favorites the dialog only shows a message.
     */
    private void handleLoadBusStopFavorites() {
        // Set up for tracking AnalyticsUtils for this feature

        AnalyticsUtils.trackEvent(this, "categoryBuses", "actionTransitFavoriteStops");

        final ArrayList<FavoriteBusStop> stops = ManagedDataUtil.getInstance(this).getAllFavoriteBusStops();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.busesStopFavoritesActionItem);

        if (stops.size() > 0) {
            // Set up listener and alert box to display list of bus stop favorites and load it if selected

            String[] stopsToDisplay = new String[stops.size()];

            for (int i = 0, j = stops.size(); i < j; i++) {
                stopsToDisplay[i] = stops.get(i).getDisplayName();
            }

            builder.setItems(stopsToDisplay, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Get stop #
                    FavoriteBusStop selectedStopToDisplay = stops.get(item);

                    loadTransitStopDataAndThenDisplay(selectedStopToDisplay.getTransitStopNumber());
                }
            }
            );
        } else {
            builder.setMessage(R.string.busesNoStopFavoritesFoundMessage);
        }

        AlertDialog stopFavoritesDialog = builder.create();
        stopFavoritesDialog.show();
    }

    /**
     * Loads stops within 0.25 miles of the last known device location and fits the camera to them.
     * Each unmet precondition ends the call early: no map, no location permission (which starts
     * the request), no location yet, or a location outside the Madison bounds, the last two with a
     * message.
     */
    private void handleStopsNearMe() {
        Log.d(TAG, "handleStopsNearMe");

        if (mapboxMap == null) {
            Log.w(TAG, "handleStopsNearMe | mapboxMap not yet set; aborting.");
            return;
        }

        // Either fine or coarse permission is enough; with neither, enableLocationComponent starts
        // the request instead.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            enableLocationComponent();
            return;
        }

        Location userLocation = mapboxMap.getLocationComponent().getLastKnownLocation();


        if (userLocation != null) {

            if (MapUtils.isLocationWithinMadisonMapBounds(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))) {
                final float rangeMiles = 0.25f;

                // The radius goes into the path as a string in miles, giving a path such as
                // metrotransit/stops/lat/…/lon/…/rad/0.25.
                String url = Phrase.from("metrotransit/stops/lat/{lat}/lon/{lon}/rad/{rad}")
                                    .put("lat", String.valueOf(userLocation.getLatitude()))
                                    .put("lon", String.valueOf(userLocation.getLongitude()))
                                    .put("rad", String.valueOf(rangeMiles))
                                    .format()
                                    .toString();

                progressBar.setVisibility(View.VISIBLE);

                ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray stopData) {

                        if (mapboxMap == null) {
                            Log.w(TAG, "handleStopsNearMe.onSuccess | mapboxMap not yet set; aborting.");
                            return;
                        }

                        try {
                            boolean error = DataProcessingUtils.isErrorDataResponse(stopData);
                            if (error) {
                                displayError(stopData.getJSONObject(0).getString("error"));
                            } else {
                                ArrayList<TransitStop> stops = DataProcessingUtils.processTransitStopsByRange(stopData);

                                // resetMap clears the old stops, route and overlays before the new
                                // ones are drawn, and previousRoute is emptied so the next route
                                // tap loads.
                                resetMap();
                                previousRoute = "";

                                // Add markers to map
                                busStopLayerOptions.clear();
                                // Moving the camera before adding markers means
                                // addMarkerToBusStopList tests the zoom of the new position.
                                resetCenter();

                                for (TransitStop stop : stops) {
                                    busStops.put(stop.getStopId(), stop);
                                    MarkerOptions busStop = MapUtils.createBusStopMapMarker(stop.getStopName(), "",
                                            new LatLng(Double.valueOf(stop.getStopLatitude()), Double.valueOf(stop.getStopLongitude())),
                                            getApplicationContext());
                                    addMarkerToBusStopList(busStop);

                                }

                                // Marker taps are matched back to stops by comparing the marker
                                // title with stop names; with two stops of the same name, the
                                // first in the list opens.
                                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(@NonNull Marker marker) {
                                        slideDetailScreenIn(getStopDataByTitle(stops, marker.getTitle()));
                                        // Returning false leaves Mapbox's own marker-click
                                        // handling, such as showing the info window, in place.
                                        return false;
                                    }
                                });

                                // Fit the map to all of the stops
                                routeStopsVisible = true;

                                // With no stops found, the camera stays where resetCenter put it.
                                if (stops.size() > 0) {
                                    mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds
                                            (MapUtils.getInstance().findBoundingBoxForGivenTransitStops(stops),
                                                    MAP_PADDING_IN_PIXELS));
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error Loading Bus Stops: " + e.toString());
                            displayError(getString(R.string.busesErrorLoadingStops));
                        } finally {
                            // The finally block hides the bar after a success, an error response
                            // or a parsing failure alike.
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        progressBar.setVisibility(View.GONE);
                        displayError(getString(R.string.busesErrorLoadingStops));
                    }
                });
            } else {
                displayError("This feature only works when you're in Madison.");
            }
        } else {
            displayError("Looks like we haven't found your location yet.");
        }
    }

    /**
     * Fetches one stop by number, replaces the map with that stop's marker and opens its panel. A
     * null number does nothing, an error response shows the server's message, and an empty result
     * changes nothing.
     */
    private void loadTransitStopDataAndThenDisplay(Integer stopNumber) {
        if (stopNumber == null) {
            return;
        }

        // Load the stop and then slideDetailScreenIn(stopData)
        String url = Phrase.from("metrotransit/stop/{number}").put("number", stopNumber).format().toString();
        ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray stopData) {
                if (mapboxMap == null) {
                    Log.w(TAG, "loadTransitStopDataAndThenDisplay.onSuccess | mapboxMap not yet set; aborting.");
                    return;
                }

                try {
                    boolean error = DataProcessingUtils.isErrorDataResponse(stopData);
                    if (error) {
                        displayError(stopData.getJSONObject(0).getString("error"));
                        return;
                    }

                    ArrayList<TransitStop> stops = DataProcessingUtils.processTransitStopsByRange(stopData);

                    Log.i(TAG, Phrase.from("Original Size of BusStops: {stops}").put("stops", busStops.size()).format().toString());
                    if (stops.size() > 0) {
                        TransitStop stop = stops.get(0);

                        busStops.put(stop.getStopId(), stop);
                        Log.i(TAG, Phrase.from("New Size of busStops: {stops}").put("stops", busStops.size()).format().toString());

                        resetMap();
                        previousRoute = "";

                        // Add marker to map
                        MarkerOptions busStop = MapUtils.createBusStopMapMarker(stop.getStopName(), "",
                                new LatLng(Double.valueOf(stop.getStopLatitude()), Double.valueOf(stop.getStopLongitude())), getApplicationContext());
                        addMarkerToBusStopList(busStop);

                        // The click listener searches only this one-stop list, so only a marker
                        // with this stop's name opens a panel.
                        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(@NonNull Marker marker) {
                                slideDetailScreenIn(getStopDataByTitle(stops, marker.getTitle()));
                                return false;
                            }
                        });

                        // Display bus stop info as detailed screen,
                        // which will includes times and stuff if we have real-time data
                        slideDetailScreenIn(stop);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error Loading Bus Stops: " + e.toString());
                    displayError(getString(R.string.busesErrorLoadingStops));
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                displayError(getString(R.string.busesErrorLoadingStops));
            }

            // onStart and onFinish bracket the request, so the progress bar shows for its whole
            // life and hides after success or failure.
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the stop panel: it records the stop, fills in id, name, description and favorite
     * state, moves the camera so the stop sits just above the panel, selects real-time and loads
     * the times. A null stop does nothing, which is what an unmatched marker title yields.
     */
    private void slideDetailScreenIn(TransitStop selectedTransitStop) {

        if (mapboxMap == null) {
            Log.w(TAG, "slideDetailScreenIn | mapboxMap is null, aborting");
        }

        if (selectedTransitStop == null) {
            return;
        }

        this.selectedTransitStop = selectedTransitStop;

        // Category Buses, Action Transit Stop Detail, Label Stop ID
        AnalyticsUtils.trackEvent(this, "categoryBuses",
                "actionTransitStopDetail", String.valueOf(this.selectedTransitStop.getStopId()));

        // Before any stop set has been drawn, the map is reduced to this one stop's marker.
        if (!routeStopsVisible) {

            removeBusStopMarkers();
            MarkerOptions busStop = MapUtils.createBusStopMapMarker(selectedTransitStop.getStopName(), "",
                    new LatLng(Double.valueOf(selectedTransitStop.getStopLatitude()), Double.valueOf(selectedTransitStop.getStopLongitude())), this);
            addMarkerToBusStopList(busStop);
        }

        // Returning true consumes touches on the panel so they do not pass through to the map
        // underneath.
        stopDetailView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TextView stopIdField = (TextView) stopDetailView.findViewById(R.id.stopId);
        // Stop ids are zero-padded to four digits: 12 shows as "Stop #0012".
        stopIdField.setText(Phrase.from("Stop #{stop_id}").put("stop_id", String.format("%04d", selectedTransitStop.getStopId())).format());

        TextView stopTitleField = (TextView) stopDetailView.findViewById(R.id.stopName);
        stopTitleField.setText(selectedTransitStop.getStopName());

        TextView stopDescField = (TextView) stopDetailView.findViewById(R.id.stopDescription);
        stopDescField.setText(selectedTransitStop.getStopDescription());

        // toggle button for favorites
        ToggleButton favoriteToggle = (ToggleButton) stopDetailView.findViewById(R.id.busFavoriteToggle);
        // The toggle mirrors whether a favorite with this stop id exists.
        if (ManagedDataUtil.getInstance(this).getFavoriteBusStopByStopNumber(this.selectedTransitStop.getStopId()) == null) {
            favoriteToggle.setChecked(false);
        } else {
            favoriteToggle.setChecked(true);
        }

        // Move the pin up above the detail view
        int height = ImageUtils.getScreenHeight(this);

        // get the action bar height
        // When adjusting how much space your detail view takes up, make sure you adjust this height and the multiplier
        ActionBar supportActionBar= getSupportActionBar();
        // The action bar must already be laid out, because its height sets the panel's top edge.
        int barHeight = supportActionBar.getHeight();
        Log.d(TAG, String.format("screen height = '%d', action bar height = '%d'", height, barHeight));

        int multiplier = 2;

        // The panel's top edge sits two action-bar heights below the top of the screen. Example: a
        // 168-pixel bar gives topY 336; on a 1920-pixel screen yOffset is 1584, which is only
        // logged.
        Integer topY = barHeight * multiplier;
        int yOffset = height - topY;
        Log.d(TAG, String.format("multiplier = '%d', topY = '%d', newY = '%d'", multiplier, topY, yOffset));

        // Zoom in on the stop.
        CameraPosition position = new CameraPosition.Builder()
                .zoom(MapUtils.BUSSTOP_ZOOM_LEVEL)
                .target(new LatLng(Double.valueOf(selectedTransitStop.getStopLatitude()), Double.valueOf(selectedTransitStop.getStopLongitude())))
                .build();
        // The stop is centered at the bus-stop zoom first, so the projection below maps screen
        // points at that zoom.
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        Projection proj = mapboxMap.getProjection();

        // Recentering on the point H − (topY − 50) pixels down, with H the map height, moves the
        // stop from H/2 to topY − 50. Example: H 1700 and topY 336 give y 1414; the center shifts
        // down 564 pixels, so the stop rises from 850 to 286, 50 pixels above the panel.
        int mapHeight =  mapView.getHeight() - (topY - 50);
        float mapWidth =  mapView.getWidth() / 2.0f;

        PointF centerScreen= new PointF(mapWidth, mapHeight);

        LatLng centerGeoCoords = proj.fromScreenLocation(centerScreen);

        CameraPosition centerPosition = new CameraPosition.Builder()
                .target(centerGeoCoords)
                .build();

        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(centerPosition));

        // select the real time segment
        SegmentedGroup segmented = (SegmentedGroup) stopDetailView.findViewById(R.id.busStopTimesSegment);
        // refreshStopData at the end reads the segment's checked state to pick what to load, so
        // the button is set first.
        segmented.check(R.id.busRealTimeDataButton);

        detailViewIsVisible = true;

        // Change the height of the tab view to the remaining amount of space after the bar scrolls to the top
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mapView.getHeight() - topY);
        stopDetailView.setLayoutParams(params);
        // Slides over 500 ms from the parked position below the screen up to topY.
        ViewCompat.animate(stopDetailView)
                .setDuration(500)
                .y(topY)
                .start();

        // Now that the stop is set, refresh the content
        refreshStopData(null);
    }

    /**
     * Slides the panel back below the screen over 500 ms, deselects markers and forgets the stop.
     * Its View parameter is not read; resetMap passes mapView.
     */
    public void dismissDetailScreen(View v) {
        if (mapboxMap == null) {
            Log.w(TAG, "dismissDetailScreen | mapboxMap not yet set; aborting.");
            return;
        }

        Integer height = ImageUtils.getScreenHeight(this);

        ViewCompat.animate(stopDetailView)
                .setDuration(500)
                .y(height)
                .start();

        detailViewIsVisible = false;
        mapboxMap.deselectMarkers();

        mapView.invalidate();

        // With no stop, onCheckedChanged ignores segment changes until another stop opens.
        selectedTransitStop = null;
    }

    /**
     * Saves or deletes the open stop as a favorite according to the toggle's new checked state;
     * both branches read selectedTransitStop, so a stop must be open.
     */
    public void handleFavoriteStopToggleClick(View view) {
        Log.i(TAG, "handleFavoriteStopToggleClick() called..");
        boolean checked = ((ToggleButton) view).isChecked();
        if (checked) {
            Log.i(TAG, "Favorite has been checked ON, so save stop as favorite.");
            Log.i(TAG, "Size Before Add: " + ManagedDataUtil.getInstance(this).getAllFavoriteBusStops().size());

            // Insert, might be safer if it checks first to see if the stop already exists
            ManagedDataUtil.getInstance(this).saveFavoriteBusStop(selectedTransitStop);

            Log.i(TAG, "Size After Add: " + ManagedDataUtil.getInstance(this).getAllFavoriteBusStops().size());
        } else {
            Log.i(TAG, "Favorite has been checked OFF, so remove stop as favorite.");
            Log.i(TAG, "Size Before Delete: " + ManagedDataUtil.getInstance(this).getAllFavoriteBusStops().size());
            ManagedDataUtil.getInstance(this).deleteFavoriteBusStop(selectedTransitStop.getStopId());

            Log.i(TAG, "Size After Delete: " + ManagedDataUtil.getInstance(this).getAllFavoriteBusStops().size());
        }
    }

    // Refresh from API
    public void refreshStopData(View v) {
        // Reloads times for the open stop: the checked button's position among the segment's
        // children picks the source, position 1 giving real-time and any other the schedule. The
        // View parameter is not read; slideDetailScreenIn passes null.
        SegmentedGroup segmented = (SegmentedGroup) stopDetailView.findViewById(R.id.busStopTimesSegment);

        // Determine which button is checked and then load the appropriate data
        int radioButtonID = segmented.getCheckedRadioButtonId();
        View radioButton = segmented.findViewById(radioButtonID);
        int idx = segmented.indexOfChild(radioButton);

        // if it is the real time button selected, load the realtime data otherwise schedule time
        if (idx == 1) {
            loadRealTimeStopDataIntoUI(selectedTransitStop);
        } else {
            loadScheduledTimeStopDataIntoUI(selectedTransitStop);
        }

    }

    /**
     * Clears the list, fetches scheduled times with the path's duration segment set to 60, and
     * shows them through an adapter given the route list and the selected route.
     */
    private void loadScheduledTimeStopDataIntoUI(TransitStop stop) {
        // Category Buses, Action Transit Schedule, Label Stop ID
        AnalyticsUtils.trackEvent(this, "categoryBuses",
                "actionTransitStopSelectedToLoadStopTimesFor", String.valueOf(stop.getStopId()));

        final ListView stopTimesList = (ListView) findViewById(R.id.stopTimesList);
        // Clearing the adapter first keeps the previous stop's times from showing while the
        // request runs.
        stopTimesList.setAdapter(null);

        String url = "metrotransit/stoptimes/" + stop.getStopId() + "/duration/60";

        ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    boolean error = DataProcessingUtils.isErrorDataResponse(response);
                    if (error) {
                        displayError(response.getJSONObject(0).getString("error"));
                    } else {
                        ArrayList<TransitStopTime> times = DataProcessingUtils.processTransitScheduledTimeStopTimes(response);

                        stopTimesList.setAdapter(new BusesStopScheduleTimeAdapter(getApplication(),
                                R.layout.listview_buses_stoptimes_with_square, times, routes, currentSelectedRoute));
                        stopTimesList.setTextFilterEnabled(false);
                        stopTimesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Tapping a row selects its route for the vehicle poll, e.g. short
                                // name "80" sets 80, so the next 10-second poll draws that route's
                                // vehicles. The stops and shapes on the map are not changed here.
                                TransitStopTime selectedStopTime = (TransitStopTime) parent.getAdapter().getItem(position);
                                String shortName = selectedStopTime.getRouteShortName();
                                // As in loadSelectedRoute, a route name that is not a number
                                // leaves no route to poll.
                                try {
                                    currentSelectedRoute = Integer.parseInt(shortName);
                                } catch (NumberFormatException e) {
                                    currentSelectedRoute = -1;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    displayError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "Error Loading Bus Scheduled Times: " + throwable.toString(), throwable);
                displayError(throwable);
            }

            // These hooks have no @Override but still replace the HTTP handler's lifecycle
            // methods, so the spinner and bar show from send to completion.
            public void onStart() {
                // called before request is started
                spinner.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                // called when request is finished
                spinner.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same flow as the scheduled loader but for live arrivals: the path carries only the stop id,
     * the request uses the overload taking the application context and 30, and a row tap selects
     * the row's route id.
     */
    private void loadRealTimeStopDataIntoUI(TransitStop stop) {
        // Category Buses, Action Transit Schedule, Label Stop ID
        AnalyticsUtils.trackEvent(this, "categoryBuses",
                "actionTransitStopSelectedToLoadRealTimeStopTimesFor", String.valueOf(stop.getStopId()));

        final ListView stopTimesList = (ListView) findViewById(R.id.stopTimesList);
        stopTimesList.setAdapter(null);

        String url = "metrotransit/realtimestoptimes/" + stop.getStopId();

        ProxyServerRESTClient.get(getApplicationContext(), url, 30, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    boolean error = DataProcessingUtils.isErrorDataResponse(response);
                    if (error) {
                        displayError(response.getJSONObject(0).getString("error"));
                    } else {
                        ArrayList<TransitRealTimeStopTime> times = DataProcessingUtils.processTransitRealTimeStopTimes(response);

                        stopTimesList.setAdapter(new BusesStopRealTimeAdapter(getApplication(),
                                R.layout.listview_buses_stoptimes_with_square, times, routes, currentSelectedRoute));
                        stopTimesList.setTextFilterEnabled(false);
                        stopTimesList.setVisibility(View.VISIBLE);
                        stopTimesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                TransitRealTimeStopTime selectedStopTime = (TransitRealTimeStopTime) parent.getAdapter().getItem(position);
                                String routeID = selectedStopTime.getRouteID();
                                try {
                                    currentSelectedRoute = Integer.parseInt(routeID);
                                } catch (NumberFormatException e) {
                                    currentSelectedRoute = -1;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    displayError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "Error Loading Bus Real Times: " + throwable.toString(), throwable);
                displayError(throwable);
            }

            public void onStart() {
                // called before request is started
                spinner.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                // called when request is finished
                spinner.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches all routes, refills the shared routes list and the routes grid, and reveals the
     * routes panel after the grid's next layout. Failures retry at once: starting from 0, failures
     * 1 to 5 each resend and the sixth shows an error, six attempts in all.
     */
    private void loadRoutes() {
        String url = "metrotransit/routes/";

        ProxyServerRESTClient.get(url, 10, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray routesData) {
                try {
                    boolean error = DataProcessingUtils.isErrorDataResponse(routesData);
                    if (error) {
                        displayError(routesData.getJSONObject(0).getString("error"));
                    }
                    else {
                        // Refilled in place, as getColorForRoute and getTransitRoute search this
                        // same list and the stop-time adapters are given it.
                        routes.clear();

                        routes.addAll(DataProcessingUtils.processTransitRoutesJSON(routesData));

                        BusesTransitRouteAdapter routesAdapter = new BusesTransitRouteAdapter(BusesScreenActivity.this, android.R.layout.simple_list_item_1, routes);
                        routesGridView.setAdapter(routesAdapter);

                        ViewTreeObserver vto = routesGridView.getViewTreeObserver();

                        // Runs once after the grid lays out with the new adapter, then removes
                        // itself; only then is the panel closed, made visible and given its recent
                        // routes.
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                routesView.close();
                                routesView.setVisibility(View.VISIBLE);

                                routesView.loadRecentRoutes();

                                routesGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            }
                        });
                        // A success restores the full retry budget.
                        routeReloadCount = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                routeReloadCount++;
                if (routeReloadCount > 5) {
                    Log.i("wisc", "Error Loading Bus Routes: " + throwable.toString(), throwable);
                    displayError(throwable);
                } else {
                    Log.i("wisc", "Error Loading Bus Routes: Trying Again" + throwable.toString(), throwable);
                    loadRoutes();
                }
            }

            public void onStart() {
                // called before request is started
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Camera center of the last camera-driven stop load; null until the first region change
     * creates it at 0,0.
     */
    private LatLng lastTarget;

    /**
     * Toggles a route. The same route as last time clears the map and goes back to stops around
     * the camera; a new route draws its stops and, through loadShape, its shape, with the progress
     * bar up until both are done. A null or empty route does nothing.
     */
    public void loadSelectedRoute (final String route, final String backgroundColor,
                                   final int defaultMarkerColor) {
        if (Strings.isNullOrEmpty(route)) {
            return;
        }

        if (previousRoute.equals(route)) {
            previousRoute = "";

            // resetMap sets no route, so startLoadingStops can load stops near the camera again.
            resetMap();
            startLoadingStops();
        } else if (!previousRoute.equals(route)){
            previousRoute = route;
            routeShapeDone = false;
            routeStopsDone = false;

            // Category Buses, Action Transit Schedule, Label Route
            AnalyticsUtils.trackEvent(this, "categoryBuses",
                    "actionTransitRouteSelectedToLoadStopsFor", route);

            Log.i(TAG, Phrase.from("Route = '{route}', Background Color = '{color}'")
                    .put("route", route)
                    .put("color", backgroundColor)
                    .format()
                    .toString());

            String url = Phrase.from("metrotransit/routestops/{routeid}").put("routeid", route).format().toString();
            // resetMap runs before the id is parsed because it sets currentSelectedRoute to -1; in
            // the other order it would wipe the new route.
            resetMap();

            try {
                // A numeric name becomes the vehicle-poll id, e.g. "80" gives 80; a name that is
                // not a number gives -1, so no vehicles are polled and camera moves load nearby
                // stops again.
                currentSelectedRoute = Integer.parseInt(route);

            } catch (Exception e) {
                currentSelectedRoute = -1;
            }

            ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray stopData) {
                    if (mapboxMap == null) {
                        Log.w(TAG, "loadSelectedRoute.onSuccess | mapboxMap not yet set; aborting.");
                        return;
                    }

                    try {
                        boolean error = DataProcessingUtils.isErrorDataResponse(stopData);
                        if (error) {
                            displayError(stopData.getJSONObject(0).getString("error"));
                        } else {
                            // Options of the previous stop set are dropped, so zoom crossings
                            // redraw only this route's stops.
                            busStopLayerOptions.clear();

                            ArrayList<TransitStop> stops = DataProcessingUtils.processTransitStopsByRouteId(stopData);

                            // Add markers to map
                            for (TransitStop stop : stops) {
                                busStops.put(stop.getStopId(), stop);

                                // Stop markers take the route's defaultMarkerColor, as does the
                                // shape line in loadShape.
                                MarkerOptions busStop = MapUtils.createBusStopMapMarker(stop.getStopName(), "",
                                        new LatLng(Double.valueOf(stop.getStopLatitude()), Double.valueOf(stop.getStopLongitude())),
                                        getApplicationContext(), defaultMarkerColor);

                                addMarkerToBusStopList(busStop);
                            }

                            mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(@NonNull Marker marker) {
                                    slideDetailScreenIn(getStopDataByTitle(stops, marker.getTitle()));
                                    return false;
                                }
                            });

                            // Fit the map to all of the stops unless the camera is already within them
                            routeStopsVisible = true;

                            // The camera moves only when its center lies outside the stops' box,
                            // so a route already around the view keeps the current zoom.
                            if (!MapUtils.getInstance().findBoundingBoxForGivenTransitStops(stops).contains(mapboxMap.getCameraPosition().target)) {
                                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds
                                        (MapUtils.getInstance().findBoundingBoxForGivenTransitStops(stops),
                                                MAP_PADDING_IN_PIXELS));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(TAG, "Error Loading Bus Routes: " + throwable.toString(), throwable);
                    displayError(throwable);
                }

                public void onStart() {
                    // called before request is started
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Marks the stops request done after success or failure alike; the bar hides here
                // only if the shape has already succeeded.
                public void onFinish() {
                    routeStopsDone = true;

                    if (routeShapeDone && routeStopsDone) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            // Shape and stops load side by side: the shape request is sent right after the stops
            // request, not after it finishes.
            loadShape(route, backgroundColor, defaultMarkerColor);
        }
    }

    /**
     * Fetches the route's shape points and draws one polyline per run of points that share a shape
     * id. Failures retry at once, as in loadRoutes; the sixth failure in a row hides the bar and
     * shows the error.
     */
    private void loadShape(final String route, final String backgroundColor,
                           final int defaultMarkerColor) {
        String url = Phrase.from("metrotransit/routeshape/{routeid}").put("routeid", route).format().toString();

        ProxyServerRESTClient.get(url, 10, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray shapes) {
                if (mapboxMap == null) {
                    Log.w(TAG, "loadShape.onSuccess | mapboxMap not yet set; aborting.");
                    return;
                }

                try {
                    Log.i("wisc", "Success of shape");

                    boolean error = DataProcessingUtils.isErrorDataResponse(shapes);
                    if (error) {
                        displayError(shapes.getJSONObject(0).getString("error"));
                        progressBar.setVisibility(View.GONE);
                    }
                    else {
                        ArrayList<TransitShape> shapeList = DataProcessingUtils.processTransitShapesByRouteId(shapes);

                        busRouteLayers.clear();

                        // go through each point on all the shapes, group them together by ID
                        PolylineOptions busRoute = null;
                        ArrayList<PolylineOptions> shapeLines = new ArrayList<PolylineOptions>();

                        int lastId = -1;

                        // Points are grouped by consecutive shape id, so the response order
                        // matters. Example: ids 1,1,2,2,1 give three lines: two points of shape 1,
                        // two of shape 2, and a separate line for the last point of shape 1.
                        for (TransitShape shape : shapeList) {
                            if (shape.getShapeId() != lastId) {
                                if (busRoute != null) {
                                    shapeLines.add(busRoute);
                                }

                                lastId = shape.getShapeId();
                                busRoute = null;
                            }

                            if (busRoute == null) {
                                busRoute = new PolylineOptions();
                                // Each line is drawn 4 wide in the route's marker color.
                                busRoute.color(defaultMarkerColor);
                                busRoute.width(4);
                            }

                            LatLng latlng = new LatLng(Double.valueOf(shape.getShapeLatitude()), Double.valueOf(shape.getShapeLongitude()));
                            busRoute.add(latlng);
                        }

                        // No points leave no line in progress.
                        if (busRoute != null) {
                            shapeLines.add(busRoute);
                        }

                        for (PolylineOptions shapeLine : shapeLines) {
                            mapboxMap.addPolyline(shapeLine);
                            busRouteLayers.add(shapeLine.getPolyline());
                        }

                        mapView.invalidate();

                        shapeReloadCount = 0;

                        // The shape side is done; if the stops side is also done the bar hides
                        // now, otherwise the stops request's onFinish hides it.
                        routeShapeDone = true;

                        if (routeShapeDone && routeStopsDone) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                shapeReloadCount++;

                if (shapeReloadCount > 5) {
                    progressBar.setVisibility(View.GONE);
                    Log.e(TAG, "Error Loading Bus Shapes: " + throwable.toString(), throwable);
                    displayError(throwable);
                } else {
                    Log.i("wisc", "Failed Loading Shapes, trying again");
                    loadShape(route, backgroundColor, defaultMarkerColor);
                }
            }

            public void onStart() {
                // called before request is started
                progressBar.setVisibility(View.VISIBLE);
            }

            // The bar is not hidden here; onSuccess and the final failure do that.
            public void onFinish() {
            }
        });

    }

    /**
     * Runs one poll at once on the calling thread; the runnable then reposts itself every 10
     * seconds.
     */
    private void startLoadingVehicles() {
        loadVehiclesRunnable.run();
    }

    /**
     * Removes only the pending repost of the poll.
     */
    private void stopLoadingVehicles() {
        mHandler.removeCallbacks(loadVehiclesRunnable);
    }

    /**
     * Removing any pending load first means a burst of camera events within 100 ms collapses into
     * one load.
     */
    private void startLoadingStops() {
        stopLoadingStops();
        // Start almost immediately
        mHandler.postDelayed(loadBusStopsInRange, 100);
    }

    private void stopLoadingStops() {
        mHandler.removeCallbacks(loadBusStopsInRange);
    }

    /**
     * Loads stops within 0.25 miles of the camera center. It does nothing while the stop panel is
     * open or a route is selected, so a route's stops are not replaced by nearby ones.
     */
    private Runnable loadBusStopsInRange = new Runnable() {
        @Override
        public void run() {
            if (detailViewIsVisible) {
                return;
            }

            if (currentSelectedRoute != -1) {
                return;
            }

            final float rangeMiles = 0.25f;

            // The camera is read when the runnable runs, 100 ms after scheduling, so the latest
            // position is used.
            String url = Phrase.from("metrotransit/stops/lat/{lat}/lon/{lon}/rad/{rad}")
                    .put("lat", String.valueOf(mapboxMap.getCameraPosition().target.getLatitude()))
                    .put("lon", String.valueOf(mapboxMap.getCameraPosition().target.getLongitude()))
                    .put("rad", String.valueOf(rangeMiles))
                    .format()
                    .toString();

            ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray stopData) {
                    try {
                        boolean error = DataProcessingUtils.isErrorDataResponse(stopData);
                        if (error) {
                            displayError(stopData.getJSONObject(0).getString("error"));
                        } else {
                            // Each successful load replaces the whole map content with the new
                            // stops, route lines and vehicle markers included.
                            resetMap();

                            previousRoute = "";

                            ArrayList<TransitStop> stops = DataProcessingUtils.processTransitStopsByRange(stopData);
                            // Add markers to map
                            for (TransitStop stop : stops) {
                                busStops.put(stop.getStopId(), stop);

                                MarkerOptions busStop = MapUtils.createBusStopMapMarker(stop.getStopName(), "",
                                        new LatLng(Double.valueOf(stop.getStopLatitude()), Double.valueOf(stop.getStopLongitude())),
                                        getApplicationContext());

                                addMarkerToBusStopList(busStop);

                                // Setting the listener inside the loop replaces it on each pass,
                                // and the one left refers to the full stops list; with no stops,
                                // the previous listener stays.
                                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(@NonNull Marker marker) {
                                        slideDetailScreenIn(getStopDataByTitle(stops, marker.getTitle()));
                                        return false;
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error Loading Bus Stops: " + e.toString());
                        displayError(getString(R.string.busesErrorLoadingStops));
                    }
                }

                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    displayError(getString(R.string.busesErrorLoadingStops));
                }
            });
        }
    };

    /**
     * Linear search by exact stop name, returning the first match. A null or empty title, or a
     * name no stop has, gives null, which slideDetailScreenIn then ignores.
     */
    private TransitStop getStopDataByTitle(ArrayList<TransitStop> stops, String title) {
        if (Strings.isNullOrEmpty(title)) {
            return null;
        }

        for (TransitStop stop : stops) {
            if (title.equals(stop.getStopName())) {
                return stop;
            }
        }

        Log.d(TAG, "stopName passed in was not found, returning null");
        return null;
    }

    /**
     * Returns the route's color, parsed from its hex string after FormatUtils.hexColorStringCheck,
     * for an exact, case-sensitive short-name match; otherwise, including before routes have
     * loaded, the uwRed resource color. A string Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    public int getColorForRoute(String routeName) {
        Log.d(TAG, Phrase.from("getColorForRoute() called with routeName = '{rn}'").put("rn", routeName).format().toString());

        if (!Strings.isNullOrEmpty(routeName)) {
            for (TransitRoute route : routes) {
                if (routeName.equals(route.getShortName())) {
                    Log.d(TAG, Phrase.from("Found route data, returning color of {color}")
                            .put("color", route.getColor())
                            .format()
                            .toString());
                    return Color.parseColor(FormatUtils.hexColorStringCheck(route.getColor()));
                }
            }
        }

        Log.d(TAG, "Route data not found or route was null, returning default color");
        return getResources().getColor(R.color.uwRed);
    }

    /**
     * Unlike getColorForRoute, this matches the short name ignoring case, e.g. "a" finds route
     * "A"; null, empty or unknown names give null.
     */
    public TransitRoute getTransitRoute (String routeName) {
        Log.d(TAG, Phrase.from("getTransitRoute() called with routeName = '{rn}'").put("rn", routeName).format().toString());

        if (Strings.isNullOrEmpty(routeName)) {
            return null;
        }

        for (TransitRoute route : routes) {
            if (routeName.equalsIgnoreCase(route.getShortName())) {
                Log.d(TAG, Phrase.from("Found route data, returning route '{rn}'")
                        .put("rn", route.getShortName())
                        .format()
                        .toString());
                return route;
            }
        }

        return null;
    }

    /**
     * Keeps every marker's options for later redraws but draws the marker only at zoom 13 or
     * above. Example: at zoom 12 the options are stored and nothing appears until onMapChanged
     * sees the zoom rise above 13.
     */
    private void addMarkerToBusStopList(MarkerOptions marker) {
        if (mapboxMap == null) {
            Log.w(TAG, "addMarkerToBusStopList | mapboxMap not yet set; aborting.");
            return;
        }

        // if zoom level is at least 13 add the stop to the map
        if (mapboxMap.getCameraPosition().zoom >= 13) {
            Marker stop = mapboxMap.addMarker(marker);
            busStopLayer.add(stop);
        }

        busStopLayerOptions.add(marker);

    }

    /**
     * Starts false and is set true once handleStopsNearMe or loadSelectedRoute has drawn a stop
     * set. While it is false, opening a stop reduces the map to that stop's marker.
     */
    private boolean routeStopsVisible = false;

    /**
     * Shows or hides the details layout; the View parameter is not read.
     */
    public void toogleDetails(View view) {
        LinearLayout details = (LinearLayout) findViewById(R.id.detailsLayout);

        if (details.getVisibility() == View.VISIBLE) {
            details.setVisibility(View.GONE);
        } else {
            details.setVisibility(View.VISIBLE);
        }
    }

    public BusesRoutesView getRoutesView() {
        return routesView;
    }

    /**
     * Returns the screen to no route and no stops: it sets the route to -1, removes every map
     * annotation, empties the stop options and table, closes an open stop panel and minimizes the
     * routes panel. previousRoute is left alone, so callers that want the next tap to load empty
     * it themselves.
     */
    public void resetMap() {
        Log.d(TAG, "resetMap");

        currentSelectedRoute = -1;

        removeOverlays();

        busStopLayerOptions.clear();

        busStops.clear();

        mapView.invalidate();

        // dismissDetailScreen also clears selectedTransitStop and detailViewIsVisible.
        if (detailViewIsVisible) {
            dismissDetailScreen(mapView);
        }

        routesView.minimize();

    }

    /**
     * Centers the camera at the default bus zoom on the device's last location when it lies within
     * the Madison bounds, and on CENTER_POINT otherwise. Without location permission it starts the
     * permission flow and leaves the camera as it is.
     */
    public void resetCenter() {

        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            enableLocationComponent();
            return;
        }

        // Get the current location of the user's device
        Location location = mapboxMap.getLocationComponent().getLocationEngine().getLastLocation();

        // A null last location, or one outside the Madison bounds, keeps CENTER_POINT.
        LatLng centerCoordinates = CENTER_POINT;

        if (location != null && MapUtils.isLocationWithinMadisonMapBounds(new LatLng(location.getLatitude(), location.getLongitude()))) {
            centerCoordinates = new LatLng(location.getLatitude(), location.getLongitude());
        }

        CameraPosition position = new CameraPosition.Builder()
                .target(centerCoordinates)
                .zoom(MapUtils.DEFAULT_BUS_ZOOM_LEVEL)
                .build();

        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Moves the camera at zoom 12 based on the location component's last known location, checking
     * permission first as resetCenter does.
     */
    private void handleZoomToMyLocation() {
        Boolean measured;

        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            enableLocationComponent();
            return;
        }

        // Get the current location of the user's device
        Location location = mapboxMap.getLocationComponent().getLastKnownLocation();

        // A missing location takes the reference-point branch, so the near branch runs only with a
        // location.
        if (location == null) {
            measured = true;
        } else {
            measured = measureDistance(location);
        }

        // A user within 2 miles of the fixed reference point is centered on their own position.
        // Anyone else is centered on the fixed point, both at zoom 12.
        if (measured.equals(false)) {
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(location.getLatitude(), location.getLongitude()))
                            .zoom(12)
                            .build()
                    )
            );
        } else {
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(REFERENCE_POINT_LAT, REFERENCE_POINT_LNG))
                            .zoom(12)
                            .build()
                    )
            );
        }

    }

    /**
     * The result is false for near and true for far; handleZoomToMyLocation reads false as "center
     * on the user". The threshold of 2 is in miles, the unit distance returns.
     */
    protected boolean measureDistance(Location location) {
        Boolean measured;

        //Distance in miles between user and location
        double distance = distance(REFERENCE_POINT_LAT, REFERENCE_POINT_LNG, location.getLatitude(), location.getLongitude());

        // Returns false when the location is under 2 miles from the reference point, and true otherwise.
        // For example, 0.69 miles gives false.
        if(distance < 2) {
            measured = false;
        } else {
            measured = true;
        }

        return measured;
    }

    // Haversine distance in miles
    private double distance(double lat1, double lng1, double lat2, double lng2) {
        // Converts the degree differences to radians and forms a = sin²(Δlat/2) +
        // cos(lat1)·cos(lat2)·sin²(Δlng/2); 2·atan2(√a, √(1−a)) is the central angle, multiplied
        // by 3958.75 to give the miles named above. Identical points give a = 0 and 0 miles.
        double dist = Math.pow(Math.sin(Math.toRadians(lat1-lat2)/2), 2)
                + Math.pow(Math.sin(Math.toRadians(lng1-lng2)/2), 2) *
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        dist = 2 * 3958.75 * Math.atan2(Math.sqrt(dist), Math.sqrt(1-dist));
        return dist;
    }

    /**
     * Takes the stop markers off through removeBusStopMarkers so busStopLayer is emptied, then
     * removes every remaining annotation, vehicles and route lines included.
     */
    public void removeOverlays() {
        if (mapboxMap == null) {
            Log.w(TAG, "removeOverlays | mapboxMap not yet set; aborting.");
            return;
        }

        removeBusStopMarkers();

        mapboxMap.removeAnnotations();
    }

    /**
     * Removes only the drawn stop markers; their options stay in busStopLayerOptions for a later
     * redraw.
     */
    public void removeBusStopMarkers() {
        if (mapboxMap == null) {
            Log.w(TAG, "removeBusStopMarkers | mapboxMap not yet set; aborting.");
            return;
        }

        mapboxMap.removeAnnotations(busStopLayer);
        busStopLayer.clear();
    }

    /**
     * Returning false lets the map view handle the touch as usual.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
