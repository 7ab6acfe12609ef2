/*
 * Robolectric tests drive the bus screen as a user would: they open it from the main list, grant
 * or deny location, tap routes, stops and menu items, then read the map's marker views, polylines
 * and camera and the dialogs it shows. Tests start through open or openNearCampus. The settle
 * helper steps the main looper in 50 ms slices until its condition holds, no HTTP request is
 * pending, and the map children, polylines, stop-times adapter and latest dialog have stayed
 * unchanged for five rounds. Each open call reassigns controller, buses, mapView and map, so the
 * helpers act on the screen opened last. Markers are read as TextView children of the MapView,
 * whose text is the stop or bus title.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.buses;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import edu.valdezo.mobile.mobileuw.android.AppTestCase;
import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.FavoriteBusStop;
import edu.valdezo.mobile.mobileuw.android.util.ManagedDataUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BusesScreenActivityTest extends AppTestCase {

    /**
     * The point that moveUser puts the user at, and the point camera assertions measure from, in
     * metres via LatLng.distanceTo.
     */
    private static final LatLng CAMPUS = new LatLng(43.0766, -89.4125);

    /**
     * Robolectric's application, used to grant permissions, set the last known location and reach
     * shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<BusesScreenActivity> controller;
    private BusesScreenActivity buses;
    private MapView mapView;
    /**
     * Set by the getMapAsync callback in open and null until the map is delivered; settle records
     * null polylines in that case.
     */
    private MapboxMap map;

    @Test
    public void openingAsksForLocationThenCentresOnTheUserNearCampusElseOnCampus() throws Exception {
        moveUser(CAMPUS.getLatitude(), CAMPUS.getLongitude());
        open();
        PermissionsRequest asked = shadowOf(buses).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Permission is granted on the shadow application before the result is delivered, so any
        // permission check the activity makes afterwards sees it granted.
        buses.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        settle(() -> markers().size() == 2);
        assertEquals(Arrays.asList("Charter & Linden", "Observatory & Bascom"), sorted(markers()));
        assertTrue(map.getCameraPosition().target.distanceTo(CAMPUS) < 200);
        assertEquals(3, ((ViewGroup) buses.findViewById(R.id.routesGridView)).getChildCount());

        // The second open builds a new activity, but the grant is held by the application, so no
        // permission result is delivered this time.
        moveUser(41.8781, -87.6298); // far from Madison
        open();
        settle(() -> ShadowDialog.getLatestDialog() != null
                && message().contains("This feature only works when you're in Madison."));
        assertTrue(map.getCameraPosition().target.distanceTo(new LatLng(43.076592, -89.4124875)) < 1);
        assertEquals(12, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void withoutLocationPermissionItSaysWhyAndCloses() throws Exception {
        // No permission is granted and no location is set; with both results denied the screen
        // shows a toast and finishes.
        open();
        PermissionsRequest asked = shadowOf(buses).getLastRequestedPermission();
        buses.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("You need to allow location to use this service", ShadowToast.getTextOfLatestToast());
        assertTrue(buses.isFinishing());
    }

    @Test
    public void theRoutesPanelShowsEveryRouteInItsColourAndTheRecentRoutesFirst() throws Exception {
        // Seeds the preferences file the panel reads, with route 2 under Route0 and nothing under
        // Route1, so the first recent slot shows 2 and the second stays invisible.
        SharedPreferences recent = app.getSharedPreferences("RecentRoutes", 0);
        recent.edit().putString("Route0", "2").commit();
        openNearCampus();
        TextView recent1 = buses.findViewById(R.id.routesRecent1);
        TextView recent2 = buses.findViewById(R.id.routesRecent2);
        assertEquals("2", recent1.getText().toString());
        assertEquals(View.INVISIBLE, recent2.getVisibility());
        assertNotNull(route("2"));
        assertEquals(0xFF0F6FC6, ((ColorDrawable) route("80").getBackground()).getColor());

        // Picking 80 shifts the list: Route0 becomes 80, the earlier 2 moves to Route1, and the
        // second slot becomes visible; settle waits for the first slot's text to change.
        route("80").performClick();
        settle(() -> "80".contentEquals(recent1.getText()));
        assertEquals("2", recent2.getText().toString());
        assertEquals(View.VISIBLE, recent2.getVisibility());
        assertEquals("80", recent.getString("Route0", null));
        assertEquals("2", recent.getString("Route1", null));
    }

    @Test
    public void pickingARouteShowsItsStopsAndShapeAndPickingItAgainClearsIt() throws Exception {
        openNearCampus();
        route("80").performClick();
        settle(() -> marker("Park & University") != null);
        assertEquals(Arrays.asList("Charter & Linden", "Observatory & Bascom", "Park & University"), sorted(markers()));
        assertEquals(2, map.getPolylines().size());
        assertEquals(0xFF0F6FC6, map.getPolylines().get(0).getColor());
        assertEquals(0xFF0F6FC6, map.getPolylines().get(1).getColor());

        // The user leaves the app and comes back, which loads the routes again, then picks 80 again.
        GridView grid = buses.findViewById(R.id.routesGridView);
        // Keeps the current adapter so settle can tell when resume has put a new one in.
        Object adapter = grid.getAdapter();
        controller.pause().resume();
        settle(() -> grid.getAdapter() != adapter);
        route("80").performClick();
        settle(() -> map.getPolylines().isEmpty() && marker("Park & University") == null);
    }

    @Test
    public void stopsNearMeShowsTheStopsAroundWhereTheUserNowIs() throws Exception {
        openNearCampus();
        // The user moves after the screen is open; the menu item reads the new last known
        // location, giving a single marker and a camera within 100 m of it.
        moveUser(43.0747, -89.3841);
        shadowOf(buses).clickMenuItem(R.id.actionMenuItemStopsNearMe);
        settle(() -> markers().equals(Collections.singletonList("Capitol Square")));
        assertTrue(map.getCameraPosition().target.distanceTo(new LatLng(43.0747, -89.3841)) < 100);
    }

    @Test
    public void panningTheMapLoadsTheStopsAroundTheNewCentre() throws Exception {
        openNearCampus();
        // Only the camera moves, not the user; the stops for the new centre load from that alone.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.0731, -89.4012), 16));
        settle(() -> markers().equals(Collections.singletonList("Park & University")));
    }

    @Test
    public void searchingByStopNumberOpensThatStop() throws Exception {
        openNearCampus();
        searchStop("205");
        settle(() -> "Stop #0205".equals(text(R.id.stopId)));
        assertEquals("Park & University", text(R.id.stopName));
        assertEquals("Eastbound, mid block", text(R.id.stopDescription));
        assertEquals(Collections.singletonList("Park & University"), markers());
    }

    @Test
    public void anUnknownOrEmptyStopNumberSaysSo() throws Exception {
        openNearCampus();
        searchStop("9999");
        settle(() -> ShadowDialog.getLatestDialog() != null && message().contains("Unknown stop: 9999"));
        Thread.sleep(1100); // an error within a second of the last one is not shown
        searchStop("");
        settle(() -> message().contains(buses.getString(R.string.busesStopsSearchByStopNumuberInvalidInputMessage)));
    }

    @Test
    public void favouriteStopsAreSavedListedAndOpened() throws Exception {
        // Favourites live in ManagedDataUtil's store rather than in the activity, so they are
        // emptied before the screen opens.
        ManagedDataUtil data = ManagedDataUtil.getInstance(app);
        for (FavoriteBusStop stop : data.getAllFavoriteBusStops()) {
            data.deleteFavoriteBusStop(stop); // a new user
        }
        openNearCampus();
        shadowOf(buses).clickMenuItem(R.id.actionMenuItemBusFavorites);
        assertEquals(buses.getString(R.string.busesNoStopFavoritesFoundMessage), message());

        // Stop 102 is favourited, then another stop is opened so the list is read while a
        // different stop is shown. The list entry reads "#102 - Charter & Linden", unpadded,
        // unlike the detail's "Stop #0102". Tapping it reopens stop 102 with the toggle checked,
        // and toggling again empties the list.
        openStop("Charter & Linden", "Stop #0102");
        buses.findViewById(R.id.busFavoriteToggle).performClick();
        openStop("Observatory & Bascom", "Stop #0101");
        shadowOf(buses).clickMenuItem(R.id.actionMenuItemBusFavorites);
        AlertDialog favourites = latestAlert();
        assertEquals(Collections.singletonList("#102 - Charter & Linden"),
                Arrays.asList(shadowOf(favourites).getItems()));
        shadowOf(favourites).clickOnItem(0);
        settle(() -> "Stop #0102".equals(text(R.id.stopId)));
        assertTrue(((ToggleButton) buses.findViewById(R.id.busFavoriteToggle)).isChecked());

        buses.findViewById(R.id.busFavoriteToggle).performClick();
        shadowOf(buses).clickMenuItem(R.id.actionMenuItemBusFavorites);
        assertEquals(buses.getString(R.string.busesNoStopFavoritesFoundMessage), message());
    }

    @Test
    public void aStopShowsItsRealTimeThenItsScheduledBuses() throws Exception {
        openNearCampus();
        openStop("Observatory & Bascom", "Stop #0101");
        assertEquals("Eastbound, near side", text(R.id.stopDescription));
        settle(() -> row(0) != null);
        assertEquals(6, times().getAdapter().getCount());
        assertEquals("#80 PARK & UNIVERSITY", row(0)[0]);
        // The time text has a leading space and a 12-hour clock, e.g. " 4:07 PM" matches, while
        // "16:07" does not.
        assertTrue(row(0)[1].matches(" \\d{1,2}:\\d\\d [AP]M"));

        ((RadioGroup) buses.findViewById(R.id.busStopTimesSegment)).getChildAt(0).performClick();
        settle(() -> row(0) != null && row(0)[0].startsWith("# Park & University"));
        assertEquals(6, times().getAdapter().getCount());
    }

    @Test
    public void theSelectedRoutesBusesAreShownAndRenewedEveryTenSeconds() throws Exception {
        openNearCampus();
        route("80").performClick();
        settle(() -> marker("Park & University") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(() -> !busViews().isEmpty());
        List<View> first = busViews();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(() -> !busViews().isEmpty() && Collections.disjoint(first, busViews()));
    }

    @Test
    public void clearEmptiesTheMapAndClosesTheStopAndTheRoute() throws Exception {
        openNearCampus();
        route("80").performClick();
        openStop("Park & University", "Stop #0205");
        shadowOf(buses).clickMenuItem(R.id.actionMenuItemBusClear);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(() -> true);
        assertEquals(0, mapView.getChildCount());
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels,
                buses.findViewById(R.id.stopDetailView).getY(), 1);
    }

    @Test
    public void aRoutePickedAfterClearLoads() throws Exception {
        openNearCampus();
        route("80").performClick();
        settle(() -> map.getPolylines().size() == 2);
        shadowOf(buses).clickMenuItem(R.id.actionMenuItemBusClear);
        route("80").performClick();
        settle(() -> map.getPolylines().size() == 2 && marker("Park & University") != null);
    }

    @Test
    public void aLetteredRoutesTimesAreListedAndTappedAndTheRouteLoadsWithoutAShape() throws Exception {
        openNearCampus();
        searchStop("310");
        settle(() -> row(0) != null);
        tapTimeOf("#A PARK & UNIVERSITY");
        ((RadioGroup) buses.findViewById(R.id.busStopTimesSegment)).getChildAt(0).performClick();
        settle(() -> row(0) != null && row(0)[0].startsWith("# "));
        tapTimeOf("# Park & University");

        route("A").performClick();
        settle(() -> marker("Park & University") != null);
        assertEquals(Arrays.asList("Capitol Square", "Park & University"), sorted(markers()));
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void closingBeforeTheMapIsReadyCloses() {
        // Destroying right after create, before setup's later lifecycle steps and before any map
        // callback, must not throw.
        Robolectric.buildActivity(BusesScreenActivity.class, tapMainListEntry("Buses")).create().destroy();
    }

    // --- the user and the screen ---

    private void moveUser(double latitude, double longitude) {
        // A GPS fix stamped with the current time, recorded as the GPS provider's last known
        // location in the shadow LocationManager; the screen sees it when it next asks the
        // manager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Opens Buses from the main list and waits for the routes. */
    private void open() throws InterruptedException {
        // setup takes the activity through create, start and resume with the intent a tap on the
        // Buses entry of the main list would send.
        controller = Robolectric.buildActivity(BusesScreenActivity.class, tapMainListEntry("Buses")).setup();
        buses = controller.get();
        mapView = buses.findViewById(R.id.busesMapView);
        // The callback may run after this line, so map stays null until the map is ready.
        mapView.getMapAsync(m -> map = m);
        // open waits only for route 80 to appear in the grid, not for any marker.
        settle(() -> route("80") != null);
    }

    private void openNearCampus() throws InterruptedException {
        // Granting before open means no permission result needs delivering; the two campus stop
        // markers mark the screen as ready.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        moveUser(CAMPUS.getLatitude(), CAMPUS.getLongitude());
        open();
        settle(() -> markers().size() == 2);
    }

    /** Taps the stop's marker and waits for its detail. */
    private void openStop(String name, String number) throws InterruptedException {
        // The marker can be replaced by a stop reload, so it is looked up again after waiting; the
        // detail is ready when its id text matches.
        settle(() -> marker(name) != null);
        marker(name).performClick();
        settle(() -> number.equals(text(R.id.stopId)));
    }

    private void searchStop(String number) {
        // The menu item shows an alert whose view is the EditText; the positive button submits the
        // typed number, which may be empty.
        shadowOf(buses).clickMenuItem(R.id.actionMenuItemBusSearchByStopNumber);
        AlertDialog search = latestAlert();
        ((EditText) shadowOf(search).getView()).setText(number);
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Idles, moving the clock on a little each round (the screen waits 100 ms before loading stops
     * and 801 ms before loading a picked route), until the condition holds, no request is under way
     * and the map, its lines, the stop times and the dialogs have stayed the same for five rounds.
     */
    private void settle(BooleanSupplier condition) throws InterruptedException {
        // last holds the previous round's snapshot and still[0] counts unchanged rounds in a row;
        // an array is used because the lambda cannot reassign a local.
        List<Object> last = new ArrayList<>();
        int[] still = {0};
        idleUntil(() -> {
            // With 50 ms per round, the 100 ms stop delay passes in two rounds and the 801 ms
            // route delay in seventeen (850 ms).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<Object> now = new ArrayList<>(children(mapView));
            now.add(map == null ? null : map.getPolylines());
            now.add(times().getAdapter());
            now.add(ShadowDialog.getLatestDialog());
            // A changed snapshot or a pending request resets the count to 0; five steady rounds,
            // at least 250 ms of looper time, plus the condition end the wait.
            still[0] = now.equals(last) && requestsUnderWay() == 0 ? still[0] + 1 : 0;
            last.clear();
            last.addAll(now);
            return still[0] >= 5 && condition.getAsBoolean();
        });
        // Checks the condition again, so a test fails at this line if it does not hold when
        // idleUntil returns.
        assertTrue(condition.getAsBoolean());
    }

    /** The app's requests not answered yet: its HTTP client runs each on its own pool. */
    private static int requestsUnderWay() {
        // Active threads plus queued tasks of requestPool; zero means nothing is running or
        // waiting.
        return requestPool().getActiveCount() + requestPool().getQueue().size();
    }

    private List<String> markers() {
        List<String> titles = new ArrayList<>();
        for (View marker : children(mapView)) {
            // Every map child is cast to TextView, so a child of any other type throws
            // ClassCastException.
            titles.add(((TextView) marker).getText().toString());
        }
        return titles;
    }

    private TextView marker(String title) {
        return find(mapView, title);
    }

    private List<View> busViews() {
        List<View> found = new ArrayList<>();
        for (View marker : children(mapView)) {
            // Vehicle markers are told from stop markers by their text "Route 80"; contentEquals
            // compares the characters of any CharSequence.
            if ("Route 80".contentEquals(((TextView) marker).getText())) {
                found.add(marker);
            }
        }
        return found;
    }

    private TextView route(String shortName) {
        // Searches the routes grid at any depth and gives null until a cell with this text exists.
        return find(buses.findViewById(R.id.routesGridView), shortName);
    }

    private ListView times() {
        return buses.findViewById(R.id.stopTimesList);
    }

    /** The stop and time texts of a row of the stop times, or null while there is none. */
    private String[] row(int position) {
        ListView list = times();
        // Null when there is no adapter or fewer than position + 1 rows; settle conditions treat
        // that as not loaded yet.
        if (list.getAdapter() == null || list.getAdapter().getCount() <= position) {
            return null;
        }
        // Builds a fresh row from the adapter with no view to reuse, so the result does not depend
        // on what is laid out on screen.
        View row = list.getAdapter().getView(position, null, list);
        return new String[] {((TextView) row.findViewById(R.id.stopInfo)).getText().toString(),
                ((TextView) row.findViewById(R.id.stopTimeInfo)).getText().toString()};
    }

    /** Taps the first stop time whose row begins with this text. */
    private void tapTimeOf(String text) {
        ListView list = times();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.stopInfo)).getText().toString().startsWith(text)) {
                // Clicks the row with its position as both position and id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Throwing keeps a missing row from passing unnoticed.
        throw new AssertionError("No stop time " + text);
    }

    private String text(int id) {
        return ((TextView) buses.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return shadowOf(latestAlert()).getMessage().toString();
    }

    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        // A null group gives an empty list instead of throwing.
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    /**
     * Depth-first: a TextView child with matching text is returned, otherwise the first child
     * group holding a match, found by repeating the recursive call; null if nothing matches.
     */
    private static TextView find(ViewGroup group, String text) {
        for (View child : children(group)) {
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return find((ViewGroup) child, text);
            }
        }
        return null;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so assertions do not depend on the order of the map's children and the
        // input list stays unchanged.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
