/*
 * Shows today's campus events as markers on a Mapbox map and slides up a detail panel for the
 * tapped event. onCreateView inflates the layout and starts loading the map; onMapReady then sets
 * the gestures, sets up the device location layer, picks a starting camera from the last known
 * location, and fetches today's events from the proxy server. The fetch keeps only events inside a
 * fixed bounding box in displayedEvents, and setupBuildingsLayerForCurrentState turns that list
 * into markers in the same order. A marker tap fills the detail panel from the matching event and
 * wires its buttons, including four directions buttons that each request a directions URL and open
 * it with a view intent. Most map work is skipped while mapboxMap is still null, and
 * displayedEvents and selectedEvent are saved across recreation.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEvent;
import edu.valdezo.mobile.mobileuw.android.ui.BaseFragment;
import edu.valdezo.mobile.mobileuw.android.util.ActivityUtils;
import edu.valdezo.mobile.mobileuw.android.util.AppLocationTracker;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;
import edu.valdezo.mobile.mobileuw.android.util.MapUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.ui.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-ready, permission and location-engine callbacks itself, so this fragment is
 * the object handed to getMapAsync, to PermissionsManager and to addLocationEngineListener.
 */
public class CampusEventsTodaysMapFragment extends BaseFragment implements OnMapReadyCallback, PermissionsListener, LocationEngineListener {
    private static final String TAG = "EventsTodaysMapFragment";
    /**
     * Margin in pixels kept between the marker bounds and the map edges when the camera is fitted
     * to all displayed events.
     */
    private static final int MAP_PADDING_IN_PIXELS = 50;

    // Reference point used for the default camera position and the distance check.
    private static final double REFERENCE_POINT_LAT = 43.076592;
    /**
     * onMapReady aims the camera here when there is no last location or that location is 2 miles
     * or more away; measureDistance measures from this point.
     */
    private static final double REFERENCE_POINT_LNG = -89.4124875;

    /**
     * The fragment forwards its lifecycle calls (onCreate, onStart, onResume, onPause, onStop,
     * onSaveInstanceState, onDestroy) to this view.
     */
    private MapView mapView;

    /**
     * Built in onCreateView; a fetch drops any event whose coordinates fall outside it.
     */
    private LatLngBounds boundingBox;
    /**
     * Null until onMapReady runs; resetMap, the fetch success handler,
     * setupBuildingsLayerForCurrentState, slideDetailScreenIn and dismissDetailScreen each log and
     * return while it is null.
     */
    private MapboxMap mapboxMap;
    /**
     * Markers currently on the map; removeAnnotations uses this list to clear them before a new
     * set is drawn.
     */
    private ArrayList<Marker> buildingsLayer;
    /**
     * Holds the same markers as buildingsLayer, in the same order as displayedEvents, so an
     * event's index finds its marker; an empty list on resume starts a new fetch.
     */
    private ArrayList<Marker> displayedMarkers = new ArrayList<>();
    /**
     * Events that passed the coordinate and bounding-box filter; saved under the key displayEvents
     * and read back in onCreateView.
     */
    private ArrayList<CampusEvent> displayedEvents = new ArrayList<>();
    /**
     * Event shown in the detail panel, or null once the panel is dismissed; saved so the panel can
     * be reopened after recreation.
     */
    private CampusEvent selectedEvent = null;
    /**
     * Detail panel that rests just below the bottom of the screen; slideDetailScreenIn animates it
     * up and dismissDetailScreen animates it back down.
     */
    private View buildingDetailView;

    /**
     * Set by the slide-in and cleared by dismissal, so resetMap dismisses the panel only while it
     * is up.
     */
    private boolean buildingDetailViewIsVisible = false;

    private LocationEngine locationEngine;
    private LocationLayerPlugin locationPlugin;
    private PermissionsManager permissionsManager;

    public CampusEventsTodaysMapFragment() {
        super(R.string.analyticCampusEventsTodaysMap);
    }

    /* Begin Location Stuff */

    @SuppressWarnings("MissingPermission")
    private void enableLocationPlugin() {
        // Check if permissions are enabled and if not request
        if (PermissionsManager.areLocationPermissionsGranted(getActivity())) {
            // Create the location engine
            initializeLocationEngine();

            // The plugin draws the device location with the engine that initializeLocationEngine
            // just created, so that call has to come first.
            locationPlugin = new LocationLayerPlugin(mapView, mapboxMap, locationEngine);
            locationPlugin.setRenderMode(RenderMode.NORMAL);
        } else {
            // Kept in a field because onRequestPermissionsResult forwards the system result to it,
            // and it then calls onPermissionResult on this fragment.
            permissionsManager = new PermissionsManager(this);
            permissionsManager.requestLocationPermissions(getActivity());
        }
    }

    /**
     * Obtains a high-accuracy engine and activates it before reading the last location. With a
     * cached fix the camera animates there at zoom 13; without one, this fragment is registered as
     * a listener for later location callbacks.
     */
    @SuppressWarnings("MissingPermission")
    private void initializeLocationEngine() {
        locationEngine = new LocationEngineProvider(getActivity()).obtainBestLocationEngineAvailable();
        locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
        locationEngine.activate();

        Location lastLocation = locationEngine.getLastLocation();
        if (lastLocation != null) {
            setCameraPosition(lastLocation);
        } else {
            locationEngine.addLocationEngineListener(this);
        }
    }

    /**
     * Animates rather than jumps, centering on the given fix at zoom level 13.
     */
    private void setCameraPosition(Location location) {
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.getLatitude(), location.getLongitude()), 13));
    }

    /**
     * permissionsManager exists only if enableLocationPlugin found permissions missing and asked
     * for them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
        // No explanation is shown.
    }

    /**
     * Granting runs enableLocationPlugin again, which now finds the permissions and builds the
     * engine and plugin; refusing finishes the whole host activity.
     */
    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            enableLocationPlugin();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onConnected() {
        // This empty method is intentional since this method requires implementation
        // but the developer does not need it.
    }

    @Override
    public void onLocationChanged(Location location) {
        // This empty method is intentional since this method requires implementation
        // but the developer does not need it.
    }

    /**
     * The null checks cover a start that comes before onMapReady has created the engine and
     * plugin; in that case only the map view is started.
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public void onStart() {
        super.onStart();

        // Start the location engine
        if (locationEngine != null) {
            locationEngine.requestLocationUpdates();
        }

        // Start the location layer plugin
        if (locationPlugin != null) {
            locationPlugin.onStart();
        }
        mapView.onStart();
    }

    /**
     * Updates are removed and the plugin stopped before the engine is deactivated, and the map
     * view is stopped last.
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public void onStop() {
        super.onStop();

        // Stop the location engine
        if (locationEngine != null) {
            locationEngine.removeLocationUpdates();
        }

        // Stop the location layer plugin
        if (locationPlugin != null) {
            locationPlugin.onStop();
        }
        if (locationEngine != null) {
            locationEngine.deactivate();
        }
        mapView.onStop();
    }

    /* End Location Stuff */

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        super.onCreateView(pInflater, pContainer, pSavedInstanceState);
        Mapbox.getInstance(getActivity(), getString(R.string.mapbox_access_token));
        View view = pInflater.inflate(R.layout.fragment_campusevents_todaysmap, pContainer, false);

        mapView = (MapView) view.findViewById(R.id.ecTodaysMap);

        // Created before resetMap and setupBuildingsLayerForCurrentState run, because both use
        // this list.
        buildingsLayer = new ArrayList<>();

        // Initial configurations...
        resetMap();

        // Extents for Campus buildings
        boundingBox = new LatLngBounds.Builder().include(new LatLng(43.1654, -89.2145)).include(new LatLng(42.9974, -89.5853)).build();

        buildingDetailView = view.findViewById(R.id.ectBuildingDetailView);
        Integer screenHeightInPixels = ImageUtils.getScreenHeight(getActivity());
        Log.i(TAG, "onCreateView() screenHeight: '" + screenHeightInPixels + "'");
        // Sets the panel's top to the screen height so it starts hidden below the visible area
        // until slideDetailScreenIn animates it up.
        ViewHelper.setY(buildingDetailView, screenHeightInPixels); // Used for compatibility with API levels below 11.

        // On recreation the saved events and selection are read back.
        // setupBuildingsLayerForCurrentState returns early if the map is not ready yet, and
        // onMapReady later refetches and redraws, reopening the panel if the saved event is still
        // listed.
        if (pSavedInstanceState != null) {
            if (pSavedInstanceState.containsKey("displayEvents")) {
                // The unchecked cast relies on onSaveInstanceState having stored an ArrayList of
                // CampusEvent under this same key.
                displayedEvents = (ArrayList<CampusEvent>) pSavedInstanceState.getSerializable("displayEvents");
            }
            if (pSavedInstanceState.containsKey("selectedEvent")) {
                selectedEvent = (CampusEvent) pSavedInstanceState.getSerializable("selectedEvent");
            }
            setupBuildingsLayerForCurrentState();
        }

        // This contains the MapView in XML and needs to be called after the access token is configured.
        mapView.setStyleUrl(MapUtils.mapStyle);
        // Hands the saved state to the map view; getMapAsync then calls onMapReady on this
        // fragment once the map is available.
        mapView.onCreate(pSavedInstanceState);
        mapView.getMapAsync(this);

        return view;
    }

    /**
     * Everything that needs mapboxMap begins here, and the method ends by starting the event
     * fetch.
     */
    @Override
    public void onMapReady(MapboxMap pMapboxMap) {
        mapboxMap = pMapboxMap;

        // disable rotation
        mapboxMap.getUiSettings().setRotateGesturesEnabled(false);

        // scrolling stays enabled
        mapboxMap.getUiSettings().setScrollGesturesEnabled(true);

        // disable tilt
        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);

        // hide "map data" attribution button
        mapboxMap.getUiSettings().setAttributionEnabled(false);

        // hide Mapbox logo
        mapboxMap.getUiSettings().setLogoEnabled(false);

        // Asks for the location permission when it is missing; the directions need it.
        enableLocationPlugin();

        // Obtains and activates an engine to read the last known location, which decides the
        // starting camera; the field now holds this engine instead of any earlier one.
        locationEngine = new LocationEngineProvider(getActivity()).obtainBestLocationEngineAvailable();
        locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
        locationEngine.activate();

        // True means the camera goes to the reference point: either there is no last location, or
        // measureDistance finds the fix 2 miles or more away.
        Boolean setCameraView = true;
        Location lastLocation = locationEngine.getLastLocation();
        if (lastLocation == null) {
            setCameraView = true;
        } else {
            setCameraView = measureDistance(lastLocation);
        }

        // measureDistance returns a primitive boolean that is autoboxed through Boolean.valueOf,
        // which yields the cached Boolean.FALSE, so this identity test matches a false result.
        // Example: a fix 0.02 degrees of latitude north of the reference point is about 1.38 miles
        // away, so the camera centers on the fix at zoom 12.
        if (setCameraView == Boolean.FALSE) {
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())) // Sets the new camera position
                    .zoom(12) // Sets the zoom
                    .build())); // Creates a CameraPosition from the builder
        } else {
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(REFERENCE_POINT_LAT, REFERENCE_POINT_LNG)) // Sets the new camera position
                    .zoom(12) // Sets the zoom
                    .build())); // Creates a CameraPosition from the builder
        }

        // Started only after mapboxMap is assigned, because the success handler drops the response
        // while mapboxMap is null.
        handleSearchForTodaysEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // An empty marker list means no events are drawn yet, so another fetch starts; it can run
        // alongside the one started by onMapReady, and a result that arrives before the map is
        // ready is dropped.
        if ((displayedMarkers != null) && (displayedMarkers.size() == 0)) {
            handleSearchForTodaysEvents();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView is null only when onCreateView never ran, so the check guards against a fragment
        // whose view was never created.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Moves the camera to the campus center at the default event zoom, removes the current event
     * markers and slides the panel away if it is up. onCreateView calls it too; when the fragment
     * is first created mapboxMap is still null there, so the call only logs and returns.
     */
    public void resetMap() {
        if (mapboxMap == null) {
            Log.w(TAG, "resetMap | mapboxMap not yet set; aborting.");
            return;
        }

        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(MapUtils.MAP_CAMPUS_CENTER_LAT, MapUtils.MAP_CAMPUS_CENTER_LON)) // Sets the new camera position
                .zoom(MapUtils.DEFAULT_EVENT_ZOOM_LEVEL) // Sets the zoom
                .build())); // Creates a CameraPosition from the builder

        mapboxMap.removeAnnotations(buildingsLayer);
        // Asks the view to redraw once the markers are removed.
        mapView.invalidate();

        if (buildingDetailViewIsVisible) {
            dismissDetailScreen(buildingDetailView);
        }
    }

    // Returns true when the location is not within 2 miles of the reference point.
    protected boolean measureDistance(Location pLocation) {
        // Example: a location at the reference point gives 0 miles and returns false; a distance
        // of exactly 2.0 is not below the limit and returns true.
        double distance = distance(REFERENCE_POINT_LAT, REFERENCE_POINT_LNG, pLocation.getLatitude(), pLocation.getLongitude());
        if (distance < 2.0) {
            return false;
        } else {
            return true;
        }
    }

    // Haversine distance between two coordinates.
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // Mean Earth radius in miles, so the result also comes out in miles.
        double R = 3958.75; // in miles
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // a is the squared half-chord between the points and c the central angle in radians.
        // Example: a 0.02-degree latitude change at equal longitude gives dLat 0.000349 rad, c
        // about 0.000349, and R times c about 1.38 miles.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return R * c; // in miles
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {
        super.onSaveInstanceState(pOutState);

        // The keys must match those onCreateView reads back; a null selectedEvent is stored as
        // well, so containsKey finds the key and null is restored.
        pOutState.putSerializable("displayEvents", displayedEvents);
        pOutState.putSerializable("selectedEvent", selectedEvent);
        // Lets the map view add its own state to the same bundle.
        mapView.onSaveInstanceState(pOutState);
    }

    /**
     * Asks the proxy server for today's events and shows the host activity's progress bar from the
     * start of the request to its finish. On success it replaces displayedEvents with the events
     * that have both coordinates and lie inside boundingBox, then redraws the markers. The host
     * activity is cast to CampusEventsScreenActivity.
     */
    private void handleSearchForTodaysEvents() {
        final CampusEventsScreenActivity activity = (CampusEventsScreenActivity) getActivity();
        String url = "campuseventscalendar/dateevents/today";
        ProxyServerRESTClient.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                activity.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                activity.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A response that arrives before onMapReady is dropped without touching
                // displayedEvents or the markers.
                if (mapboxMap == null) {
                    Log.w(TAG, "handleSearchForTodaysEvents.onSuccess | mapboxMap not yet set; aborting.");
                    return;
                }
                try {
                    // An error payload is shown through the activity and leaves the current events
                    // and markers in place.
                    if (DataProcessingUtils.isErrorDataResponse(response)) {
                        String errorString = response.getJSONObject(0).getString("error");
                        activity.displayError(errorString);
                    } else {
                        // Old events and markers are cleared before the new list is built, so when
                        // the server returns no events the map is left empty and the activity
                        // shows its no-results message.
                        displayedEvents.clear();
                        mapboxMap.removeAnnotations(buildingsLayer);
                        if (DataProcessingUtils.isErrorDataResponse(response)) {
                            String errorString = response.getJSONObject(0).getString("error");
                            activity.displayError(errorString);
                        } else {
                            ArrayList<CampusEvent> fetchedEvents = DataProcessingUtils.processCampusEventsJSON(response);
                            if (fetchedEvents.size() > 0) {
                                for (CampusEvent event : fetchedEvents) {
                                    // Events missing either coordinate are skipped, and the rest
                                    // must fall within boundingBox. For example (43.07, -89.40) is
                                    // kept, while (43.20, -89.40) lies north of the 43.1654 edge
                                    // and is dropped.
                                    if ((event.getLatitude() != null) && (event.getLongitude() != null)) {
                                        LatLng coords = new LatLng(event.getLatitude(), event.getLongitude());
                                        if (boundingBox.contains(coords)) {
                                            displayedEvents.add(event);
                                        }
                                    }
                                }

                                // Redraws from the filtered list, even when the filter left it
                                // empty.
                                setupBuildingsLayerForCurrentState();
                            } else {
                                activity.displayNoResultsFound();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or drawing is shown through the activity instead
                    // of leaving the callback.
                    activity.displayError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                activity.displayError(e);
            }
        });
    }

    /**
     * Rebuilds the markers from displayedEvents, sets the marker tap handler, fits the camera to
     * all events, and finally reopens the panel for selectedEvent if it is still listed. Markers
     * already on the map are not removed here; the fetch path removes them first.
     */
    private void setupBuildingsLayerForCurrentState() {
        if (mapboxMap == null) {
            Log.w(TAG, "setupBuildingsLayerForCurrentState | mapboxMap not yet set; aborting.");
            return;
        }

        CampusEventsScreenActivity activity = (CampusEventsScreenActivity) getActivity();

        // Always cleared as these values should be recalculated anytime this is called.
        displayedMarkers.clear();
        // Both lists are refilled in the loop below in the order of displayedEvents, so
        // displayedMarkers at index i is the marker for the event at index i.
        buildingsLayer.clear();

        for (CampusEvent event : displayedEvents) {
            // The event title goes to createMapMarker; slideDetailScreenIn later finds the event
            // again by the tapped marker's title.
            MarkerOptions marker = MapUtils.createMapMarker(activity, event.getTitle(), event.getLocation(), new LatLng(event.getLatitude(), event.getLongitude()));
            mapboxMap.addMarker(marker);
            buildingsLayer.add(marker.getMarker());
            displayedMarkers.add(marker.getMarker());
        }

        // Returning true marks the tap as handled; the panel is filled and slid up for the tapped
        // marker.
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker pMarker) {
                slideDetailScreenIn(pMarker);
                return true;
            }
        });

        // Fits the camera around every displayed event, leaving MAP_PADDING_IN_PIXELS of margin at
        // the edges.
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.getInstance().findBoundingBoxForGivenCampusEvents(displayedEvents), MAP_PADDING_IN_PIXELS));

        // This should happen last...
        if (selectedEvent != null) {
            Log.i(TAG, "selectedEvent = " + selectedEvent);
            // indexOf compares with CampusEvent.equals, so a restored event is reopened only if it
            // equals one in the refreshed list, and the same index picks its marker. This runs
            // after the bounds move so that the slide-in's move to the marker is not overwritten.
            int index = displayedEvents.indexOf(selectedEvent);
            Log.i(TAG, "selectedEvent Index = '" + index + "'");
            if (index >= 0) {
                slideDetailScreenIn(displayedMarkers.get(index));
            }
        }
    }

    /**
     * Centers the map on the marker, finds selectedEvent from the marker title, fills each panel
     * section from that event, hides sections that have no data, wires the buttons, and animates
     * the panel up to just below the action bar.
     */
    private void slideDetailScreenIn(Marker marker) {
        if (mapboxMap == null) {
            Log.w(TAG, "slideDetailScreenIn | mapboxMap not yet set; aborting.");
            return;
        }

        // Detail building screen to slide in should display in bottom half of window.
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().zoom(MapUtils.BUILDING_ZOOM_LEVEL).build())); // Sets the zoom

        // Zoom and target are applied in two separate moves, each built with only one property
        // set.
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(marker.getPosition()) // Sets the new camera position
                .build())); // Creates a CameraPosition from the builder

        // The lookup compares titles against displayedEvents, so when titles repeat the first
        // matching event fills the panel.
        selectedEvent = getEventDataByName(marker.getTitle());
        View doneButton = buildingDetailView.findViewById(R.id.cetDoneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                dismissDetailScreen(pView);
            }
        });

        {   // Header
            TextView header = (TextView) buildingDetailView.findViewById(R.id.cetEventTitle);
            header.setText(selectedEvent.getTitle());
        }

        TextView subheader = (TextView) buildingDetailView.findViewById(R.id.cetEventSubTitle);
        if (!Strings.isNullOrEmpty(selectedEvent.getSubtitle())) {
            subheader.setText(selectedEvent.getSubtitle());
            subheader.setVisibility(View.VISIBLE);
        } else {
            subheader.setVisibility(View.GONE);
        }

        TextView description = (TextView) buildingDetailView.findViewById(R.id.cetEventDescription);
        // Lets a long description scroll inside its own TextView.
        description.setMovementMethod(new ScrollingMovementMethod());
        if (!Strings.isNullOrEmpty(selectedEvent.getDescription())) {
            description.setText(selectedEvent.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        {   // Location and Date/Time
            View locationDateTime = buildingDetailView.findViewById(R.id.cetLocationDateTimeLayout);
            // The combined location and date row is hidden only when both the location text and
            // the start date are missing; otherwise each half is shown or hidden on its own.
            if (Strings.isNullOrEmpty(selectedEvent.getLocation()) && (selectedEvent.getStartDate() == null)) {
                locationDateTime.setVisibility(View.GONE);
            } else {
                locationDateTime.setVisibility(View.VISIBLE);
                {
                    View location = buildingDetailView.findViewById(R.id.cetLocationLayout);
                    if (!Strings.isNullOrEmpty(selectedEvent.getLocation())) {
                        location.setVisibility(View.VISIBLE);
                        TextView locationText = (TextView) buildingDetailView.findViewById(R.id.cetEventLocation);
                        locationText.setText(selectedEvent.getLocation());
                    } else {
                        location.setVisibility(View.GONE);
                    }
                }
                {
                    View dateTime = buildingDetailView.findViewById(R.id.cetDateTimeLayout);
                    if (selectedEvent.getStartDate() != null) {
                        dateTime.setVisibility(View.VISIBLE);
                        TextView dateTimeText = (TextView) buildingDetailView.findViewById(R.id.cetDateTime);
                        dateTimeText.setText(FormatUtils.formatDateTime(selectedEvent.getStartDate()));
                    } else {
                        dateTime.setVisibility(View.GONE);
                    }
                }
            }
        }

        {   // Calendar and Website
            View calendarSiteLayout = buildingDetailView.findViewById(R.id.cetCalendarWebSiteLayout);
            // The row is hidden only when there is neither a start date for the calendar link nor
            // a URL for the website link.
            if ((selectedEvent.getStartDate() == null) && Strings.isNullOrEmpty(selectedEvent.getUrl())) {
                calendarSiteLayout.setVisibility(View.GONE);
            } else {
                calendarSiteLayout.setVisibility(View.VISIBLE);
                {
                    View calendarLink = buildingDetailView.findViewById(R.id.cetSaveToCalendar);
                    if (selectedEvent.getStartDate() == null) {
                        calendarLink.setVisibility(View.GONE);
                    } else {
                        calendarLink.setVisibility(View.VISIBLE);
                        TextView calendarText = (TextView) buildingDetailView.findViewById(R.id.cetSaveToCalendar);
                        // selectedEvent is read when the link is tapped, not when it is wired, so
                        // the calendar entry uses whichever event the panel holds at that moment.
                        calendarText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reuse method from ActivityUtils
                                ActivityUtils.fireIntentToAddEventToCalendar(getActivity(), selectedEvent.getTitle(), selectedEvent.getDescription(), selectedEvent.getLocation(), selectedEvent.getStartDate(),
                                        selectedEvent.getEndDate());
                            }
                        });
                    }
                }
                {
                    View websiteLink = buildingDetailView.findViewById(R.id.cetGoToWebSite);
                    if (Strings.isNullOrEmpty(selectedEvent.getUrl())) {
                        websiteLink.setVisibility(View.GONE);
                    } else {
                        websiteLink.setVisibility(View.VISIBLE);
                        // Kept for the inner listener, where this would refer to the listener
                        // itself.
                        CampusEventsTodaysMapFragment fragment = this;
                        TextView websiteText = (TextView) buildingDetailView.findViewById(R.id.cetGoToWebSite);
                        websiteText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((CampusEventsScreenActivity) getActivity()).launchDetailScreen(fragment, selectedEvent);
                            }
                        });
                    }
                }
            }
        }

        // Each of the four directions buttons calls a handler that sends the device location and
        // the selected event's coordinates to the proxy server.
        TextView walkingDirectionsButton = (TextView) buildingDetailView.findViewById(R.id.cetWalkingDirectionsButton);
        walkingDirectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleWalkingDirectionsButtonClick(pView);
            }
        });

        TextView drivingDirectionsButton = (TextView) buildingDetailView.findViewById(R.id.cetDrivingDirectionsButton);
        drivingDirectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleDrivingDirectionsButtonClick(pView);
            }
        });

        TextView busDirectionsButton = (TextView) buildingDetailView.findViewById(R.id.cetBusDirectionsButton);
        busDirectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleBusDirectionsButtonClick(pView);
            }
        });

        TextView bikingDirectionsButton = (TextView) buildingDetailView.findViewById(R.id.cetBikingDirectionsButton);
        bikingDirectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleBikingDirectionsButtonClick(pView);
            }
        });

        // The bottom of the detail screen should always match the bottom of the screen.
        Integer topY = ((CampusEventsScreenActivity) getActivity()).getSupportActionBar().getHeight() + 50;
        // Example: with a 168-pixel action bar and a 1920-pixel screen, topY is 218 and
        // slideHeight is 1702, so the panel spans from 218 down to 1920, the bottom of the screen.
        int slideHeight = ImageUtils.getScreenHeight(getActivity()) - topY;

        Log.d(TAG, "slideDetailScreenIn() topY = '" + topY + "', slideHeight = '" + slideHeight + "'");

        // The height is set before animating so the panel's bottom edge lines up with the bottom
        // of the screen once its top reaches topY.
        buildingDetailView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slideHeight));

        // Animates the panel's y position over 500 ms from its hidden position up to topY.
        ViewPropertyAnimator.animate(buildingDetailView).setDuration(500).y(topY).start();

        buildingDetailViewIsVisible = true;
    }

    /**
     * Slides the panel back down to the screen height so it rests just below the visible area,
     * deselects markers and clears selectedEvent. It returns without moving the panel while
     * mapboxMap is null.
     */
    public void dismissDetailScreen(View pView) {
        if (mapboxMap == null) {
            Log.w(TAG, "dismissDetailScreen | mapboxMap not yet set; aborting.");
            return;
        }
        Integer screenHeightInPixels = ImageUtils.getScreenHeight(getActivity());
        Log.i(TAG, "dismissDetailScreen() screenHeight = '" + screenHeightInPixels + "'");
        ViewPropertyAnimator.animate(buildingDetailView).setDuration(500).y(screenHeightInPixels).start();
        buildingDetailViewIsVisible = false;
        mapboxMap.deselectMarkers();
        selectedEvent = null;
    }

    /**
     * Gets the device location from AppLocationTracker and, when one comes back, requests a
     * directions URL with maptype w from the proxy. The first object of the response must hold
     * mapURL, which is opened with an ACTION_VIEW intent; a null location sends no request.
     */
    public void handleWalkingDirectionsButtonClick(View pButton) {
        Log.i(TAG, "handleWalkingDirectionsButtonClick() called...");
        final CampusEventsScreenActivity activity = (CampusEventsScreenActivity) getActivity();

        Location actualLocation = AppLocationTracker.getLocationOrSettings(activity, false, true);
        if (actualLocation != null) {
            Log.i(TAG, "Current Location = " + actualLocation);
            // Points are written as latitude,longitude; for example 43.07 and -89.4 give the text
            // 43.07,-89.4.
            String startPt = actualLocation.getLatitude() + "," + actualLocation.getLongitude();
            String destPt = selectedEvent.getLatitude() + "," + selectedEvent.getLongitude();
            // Example path:
            // /sharedservices/directionsurl/start/43.07,-89.4/destination/43.075,-89.41/maptype/w.
            String mapUrl = "/sharedservices/directionsurl/start/" + startPt + "/destination/" + destPt + "/maptype/w";

            ProxyServerRESTClient.get(mapUrl, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    try {
                        if (DataProcessingUtils.isErrorDataResponse(response)) {
                            String errorString = response.getJSONObject(0).getString("error");
                            activity.displayError(errorString);
                        } else {
                            // getJSONObject(0) throws JSONException on an empty array, and
                            // getString does the same when mapURL is missing; the catch shows
                            // either as an error.
                            JSONObject jsonOb = response.getJSONObject(0);
                            Uri directionsURI = Uri.parse(jsonOb.getString("mapURL"));
                            Log.i(TAG, "MapDirection URL = '" + directionsURI.toString() + "'");

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, directionsURI);
                            // The URL is handed to whatever app on the device handles it.
                            activity.startActivity(viewIntent);
                        }
                    } catch (JSONException e) {
                        activity.displayError(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Log.e(TAG, "Error Loading Walking Directions: " + e.toString(), e);
                    activity.displayError(e);
                }
            });
        }
    }

    /**
     * Same flow as the walking handler, with maptype d in the request path.
     */
    public void handleDrivingDirectionsButtonClick(View pView) {
        Log.i(TAG, "handleDrivingDirectionsButtonClick() called...");
        final CampusEventsScreenActivity activity = (CampusEventsScreenActivity) getActivity();

        Location actualLocation = AppLocationTracker.getLocationOrSettings(activity, false, true);
        if (actualLocation != null) {
            Log.i(TAG, "Current Location = " + actualLocation);
            String startPt = actualLocation.getLatitude() + "," + actualLocation.getLongitude();
            // destPt uses selectedEvent, which slideDetailScreenIn sets before it wires this
            // button.
            String destPt = selectedEvent.getLatitude() + "," + selectedEvent.getLongitude();
            String mapUrl = "/sharedservices/directionsurl/start/" + startPt + "/destination/" + destPt + "/maptype/d";

            ProxyServerRESTClient.get(mapUrl, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    try {
                        if (DataProcessingUtils.isErrorDataResponse(response)) {
                            String errorString = response.getJSONObject(0).getString("error");
                            activity.displayError(errorString);
                        } else {
                            JSONObject jsonOb = response.getJSONObject(0);
                            Uri directionsURI = Uri.parse(jsonOb.getString("mapURL"));
                            Log.i(TAG, "MapDirection URL = '" + directionsURI.toString() + "'");

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, directionsURI);
                            activity.startActivity(viewIntent);
                        }
                    } catch (JSONException e) {
                        activity.displayError(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Log.e(TAG, "Error Loading Bus Directions: " + e.toString(), e);
                    activity.displayError(e);
                }
            });
        }
    }

    /**
     * Same flow as the walking handler, with maptype b in the request path.
     */
    public void handleBikingDirectionsButtonClick(View pView) {
        Log.i(TAG, "handleBikingDirectionsButtonClick() called...");
        final CampusEventsScreenActivity activity = (CampusEventsScreenActivity) getActivity();

        Location actualLocation = AppLocationTracker.getLocationOrSettings(activity, false, true);
        if (actualLocation != null) {
            Log.i(TAG, "Current Location = " + actualLocation);
            String startPt = actualLocation.getLatitude() + "," + actualLocation.getLongitude();
            // As in the other handlers, the destination comes from the event the panel was last
            // filled with.
            String destPt = selectedEvent.getLatitude() + "," + selectedEvent.getLongitude();
            String mapUrl = "/sharedservices/directionsurl/start/" + startPt + "/destination/" + destPt + "/maptype/b";

            ProxyServerRESTClient.get(mapUrl, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    try {
                        if (DataProcessingUtils.isErrorDataResponse(response)) {
                            String errorString = response.getJSONObject(0).getString("error");
                            activity.displayError(errorString);
                        } else {
                            JSONObject jsonOb = response.getJSONObject(0);
                            Uri directionsURI = Uri.parse(jsonOb.getString("mapURL"));
                            Log.i(TAG, "MapDirection URL = '" + directionsURI.toString() + "'");

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, directionsURI);
                            activity.startActivity(viewIntent);
                        }
                    } catch (JSONException e) {
                        activity.displayError(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Log.e(TAG, "Error Loading Bus Directions: " + e.toString(), e);
                    activity.displayError(e);
                }
            });
        }
    }

    /**
     * Same flow as the walking handler, with maptype r in the request path.
     */
    public void handleBusDirectionsButtonClick(View pView) {
        Log.i(TAG, "handleBusDirectionsButtonClick() called...");
        final CampusEventsScreenActivity activity = (CampusEventsScreenActivity) getActivity();

        Location actualLocation = AppLocationTracker.getLocationOrSettings(activity, false, true);
        if (actualLocation != null) {
            Log.i(TAG, "Current Location = " + actualLocation);
            String startPt = actualLocation.getLatitude() + "," + actualLocation.getLongitude();
            String destPt = selectedEvent.getLatitude() + "," + selectedEvent.getLongitude();
            // Only the final maptype segment differs from the other three handlers' paths.
            String mapUrl = "/sharedservices/directionsurl/start/" + startPt + "/destination/" + destPt + "/maptype/r";

            ProxyServerRESTClient.get(mapUrl, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    try {
                        if (DataProcessingUtils.isErrorDataResponse(response)) {
                            String errorString = response.getJSONObject(0).getString("error");
                            activity.displayError(errorString);
                        } else {
                            JSONObject jsonOb = response.getJSONObject(0);
                            Uri directionsURI = Uri.parse(jsonOb.getString("mapURL"));
                            Log.i(TAG, "MapDirection URL = '" + directionsURI.toString() + "'");

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, directionsURI);
                            activity.startActivity(viewIntent);
                        }
                    } catch (JSONException e) {
                        activity.displayError(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Log.e(TAG, "Error Loading Bus Directions: " + e.toString(), e);
                    activity.displayError(e);
                }
            });
        }
    }

    /**
     * Searches displayedEvents in order and returns the first event whose title equals the
     * argument; a null or empty title, or one that is not found, returns null.
     */
    private CampusEvent getEventDataByName(String pEventTitle) {
        if (Strings.isNullOrEmpty(pEventTitle)) {
            Log.d(TAG, "eventTitle passed in was null, returning null");
            return null;
        } else {
            for (CampusEvent event : displayedEvents) {
                if (pEventTitle.equals(event.getTitle())) {
                    return event;
                }
            }

            Log.d(TAG, "eventTitle passed in was not found, returning null");
            return null;
        }
    }
}
