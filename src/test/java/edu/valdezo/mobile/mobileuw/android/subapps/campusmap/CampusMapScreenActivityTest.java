/*
 * Drives the campus map screen through Robolectric and checks the results. Each test opens the
 * screen from a main-list tap or from an office-address tap in the people directory, then sends
 * searches and menu picks. It checks the map markers, the camera position, the detail panel and
 * the activities the screen starts. The open helpers store the controller, the activity and the
 * map, and the other helpers read them, so open must run first. Marker titles are read as the text
 * views inside the map view. Geocoding is replaced by a shadow that places a single street
 * address.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import edu.valdezo.mobile.mobileuw.android.AppTestCase;
import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.subapps.peopledirectory.PeopleDirectoryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shadow applies to every test in this class, so each Geocoder the screen creates answers
 * through OfficeGeocoder instead of Robolectric's default.
 */
@Config(shadows = CampusMapScreenActivityTest.OfficeGeocoder.class)
public class CampusMapScreenActivityTest extends AppTestCase {

    /**
     * Set by open and replaced by each later open. Only the screen opened last is paused after the
     * test.
     */
    private ActivityController<CampusMapScreenActivity> controller;
    private CampusMapScreenActivity screen;
    /**
     * Delivered asynchronously through getMapAsync in open. camera() dereferences it, so it is
     * usable only after open has waited for it.
     */
    private MapboxMap map;

    @After
    public void leaveTheScreen() {
        // Stops the availability polling of an open panel.
        if (controller != null) {
            // The controller is null when no screen was opened, or when a test has already
            // destroyed the screen and cleared the field, as the location test does. In either
            // case nothing is paused.
            controller.pause();
        }
    }

    @Test
    public void searchPutsTheMatchingBuildingsOnTheMap() throws Exception {
        open("Campus Map");
        search("hall");
        // The search answer arrives asynchronously, so the test waits until both markers exist
        // before reading their order.
        idleUntil(() -> markers().size() == 2);

        assertEquals(Arrays.asList("Science Hall", "Engineering Hall"), markers());
        // The camera fits both buildings: it looks at the middle between them.
        assertEquals((43.0758 + 43.0721) / 2, camera().target.getLatitude(), 1e-9);
        // Science Hall is at 43.0758,-89.4010 and Engineering Hall at 43.0721,-89.4100, so the
        // midpoint is 43.07395,-89.4055. The 1e-9 delta allows only floating-point rounding.
        assertEquals((-89.4010 + -89.4100) / 2, camera().target.getLongitude(), 1e-9);
    }

    @Test
    public void showMeListsTheFeedsInOrderAndMapsThePickedOne() throws Exception {
        open("Campus Map");
        shadowOf(screen).clickMenuItem(R.id.actionMenuItemShowMe);
        // The dialog may appear only after asynchronous work, so the test waits for it before
        // casting.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog feeds = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Show Me", shadowOf(feeds).getTitle().toString());
        // Items keep this order, so index 1 below picks Parking and index 2 picks B-cycle
        // Stations.
        assertEquals("[Dining, Parking, B-cycle Stations, Libraries]", Arrays.toString(shadowOf(feeds).getItems()));

        shadowOf(feeds).clickOnItem(1);
        idleUntil(() -> markers().size() == 2);
        assertEquals(Arrays.asList("Engineering Hall", "Lake and Johnson Ramp"), markers());

        // B-cycle stations: the camera stays close on the user.
        putUserAt(43.0731, -89.4012);
        shadowOf(screen).clickMenuItem(R.id.actionMenuItemShowMe);
        // Waiting for a dialog other than the first makes sure the second menu click produced a
        // fresh list before an item is tapped.
        idleUntil(() -> ShadowDialog.getLatestDialog() != feeds);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        idleUntil(() -> markers().contains("Science Hall"));
        assertEquals(Arrays.asList("Science Hall", "Memorial Union"), markers());
        assertEquals(43.0731, camera().target.getLatitude(), 1e-9);
        assertEquals(17, camera().zoom, 0);
    }

    @Test
    public void showMeDiningShowsTheDiningLocationsAndNothingReplacesThem() throws Exception {
        open("Campus Map");
        shadowOf(screen).clickMenuItem(R.id.actionMenuItemShowMe);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ThreadPoolExecutor requests = requestPool();
        // The pool is drained first, so the completed count taken next already includes any work
        // started by opening the dialog.
        idleUntil(() -> requests.getActiveCount() == 0);
        long answered = requests.getCompletedTaskCount();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Waiting for an idle pool as well as three markers means any further request would
        // already be counted in the assertion below.
        idleUntil(() -> markers().size() == 3 && requests.getActiveCount() == 0);
        assertEquals(Arrays.asList("Union Market", "Lakeside Cafe", "Library Coffee Bar"), markers());
        // No keyword search ran, whose answer could replace them.
        assertEquals(answered + 1, requests.getCompletedTaskCount());
    }

    @Test
    public void diningShowsTheDiningLocationsAndTheDiningAppBanner() throws Exception {
        open("Dining");
        idleUntil(() -> markers().size() == 3);
        assertEquals(Arrays.asList("Union Market", "Lakeside Cafe", "Library Coffee Bar"), markers());

        View banner = screen.findViewById(R.id.diningAppFrame);
        TextView button = screen.findViewById(R.id.installOrLaunchDiningBtn);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Install", button.getText().toString());
        // Without a matching launcher activity the button opens the store listing, which is read
        // back from the next started activity.
        button.performClick();
        assertEquals("market://details?id=com.tapingo", shadowOf(screen).getNextStartedActivity().getDataString());
        findText(banner, "Close").performClick();
        // Close hides the banner as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // With the dining app installed, the banner launches it.
        ComponentName diningApp = new ComponentName("com.tapingo", "com.tapingo.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the component with a MAIN/LAUNCHER filter in the shadow package manager
        // makes the app look installed. The screen is then opened again so it sees the installed
        // app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(diningApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(diningApp, launcher);
        open("Dining");
        button = screen.findViewById(R.id.installOrLaunchDiningBtn);
        assertEquals("Launch", button.getText().toString());
        button.performClick();
        assertEquals(diningApp, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test
    public void aBuildingsPanelShowsItsDepartmentsParkingAndBikes() throws Exception {
        open("Campus Map");
        search("hall");
        idleUntil(() -> markers().size() == 2);

        tapMarker("Science Hall");
        // Waiting on the docks count confirms that the availability answer for the tapped building
        // has arrived.
        idleUntil(() -> text(R.id.bCycleDocksAvailableText).equals("11"));
        View panel = screen.findViewById(R.id.buildingDetailView);
        // Advancing the main looper by a second lets the slide-in finish before the position is
        // read. A hidden panel's top sits at the screen height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the panel slides in", panel.getY() < screenHeight());
        assertEquals("Science Hall", text(R.id.buildingName));
        assertEquals("550 N Park St", text(R.id.buildingAddress));
        assertEquals("4", text(R.id.bCycleBikesAvailableText));
        // Science Hall has bike figures but no parking, so its parking block is hidden.
        // Engineering Hall below is the reverse.
        assertEquals(View.GONE, screen.findViewById(R.id.buildingContentParkingLayout).getVisibility());
        ListView departments = screen.findViewById(R.id.cmDepartmentsList);
        assertEquals(2, departments.getAdapter().getCount());
        assertEquals("Geography", departments.getAdapter().getItem(0).toString());
        // performItemClick needs the row view, so getView builds it to stand in for a tap on the
        // first department.
        departments.performItemClick(departments.getAdapter().getView(0, null, departments), 0, 0);
        Intent site = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://geography.example.edu/", site.getDataString());

        tapMarker("Engineering Hall");
        idleUntil(() -> text(R.id.buildingParkingSpotsAvailable).equals("37"));
        assertEquals(View.GONE, screen.findViewById(R.id.buildingBCycleDetailsLayout).getVisibility());

        // While the panel is shown the figures are fetched again (at once when the screen comes back).
        ((TextView) screen.findViewById(R.id.buildingParkingSpotsAvailable)).setText("");
        // The figure was blanked just before, so the wait after resume passes only once a new
        // fetch has written it again.
        controller.pause().resume();
        idleUntil(() -> text(R.id.buildingParkingSpotsAvailable).equals("37"));
        assertEquals("37", text(R.id.buildingParkingSpotsAvailable));

        findText(panel, "Close").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the close animation the panel's top is exactly at the screen height, just below
        // the visible area.
        assertEquals(screenHeight(), panel.getY(), 0);
    }

    @Test
    public void aDiningLocationsPanelShowsItsNameDescriptionHoursAndThumbnail() throws Exception {
        open("Dining");
        idleUntil(() -> markers().size() == 3);
        tapMarker("Union Market");

        // A dining marker fills the dining part of the shared panel and hides the building part.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.diningContentLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.buildingContentLayout).getVisibility());
        assertEquals("Union Market", text(R.id.diningName));
        assertEquals("Groceries, coffee and grab-and-go meals.", text(R.id.diningDescription));
        assertEquals("7:00 AM - 10:00 PM", text(R.id.diningHours));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.diningThumbnail).getVisibility());
    }

    @Test
    public void directionsOpenTheMapsUrlForEachWayOfTravel() throws Exception {
        open("Campus Map");
        putUserAt(43.0731, -89.4012);
        search("science");
        idleUntil(() -> markers().size() == 1);
        tapMarker("Science Hall");

        ViewGroup buttons = screen.findViewById(R.id.directionsLinksLayout);
        // One button per way of travel, in layout order. Each letter is the dirflg value that
        // button's URL should carry.
        String[] modes = {"w", "d", "b", "r"};
        for (int i = 0; i < modes.length; i++) {
            buttons.getChildAt(i).performClick();
            idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent maps = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, maps.getAction());
            // The start is the position set by putUserAt. The destination reads -89.401 rather
            // than -89.4010 because the double is printed without its trailing zero.
            assertEquals("https://maps.google.com/maps?saddr=43.0731,-89.4012&daddr=43.0758,-89.401&dirflg=" + modes[i],
                    maps.getDataString());
        }
    }

    @Test
    public void myLocationCentresOnTheUserNearCampusAndClearResetsTheMap() throws Exception {
        open("Campus Map");
        search("hall");
        idleUntil(() -> markers().size() == 2);

        // Clear removes the search markers and returns the camera to the default view checked
        // below.
        shadowOf(screen).clickMenuItem(R.id.actionMenuItemClear);
        assertEquals(Collections.emptyList(), markers());
        assertEquals(43.0754, camera().target.getLatitude(), 1e-9);
        assertEquals(-89.4043, camera().target.getLongitude(), 1e-9);
        assertEquals(16, camera().zoom, 0);

        putUserAt(43.0731, -89.4012);
        shadowOf(screen).clickMenuItem(R.id.action_campus_map_my_location);
        assertEquals(43.0731, camera().target.getLatitude(), 1e-9);
        assertEquals(-89.4012, camera().target.getLongitude(), 1e-9);
        // Near campus the camera centres on the user at zoom 12.
        assertEquals(12, camera().zoom, 0);

        // Far from campus: the campus is shown instead.
        putUserAt(41.8781, -87.6298);
        shadowOf(screen).clickMenuItem(R.id.action_campus_map_my_location);
        assertEquals(43.076592, camera().target.getLatitude(), 1e-9);
        assertEquals(-89.4124875, camera().target.getLongitude(), 1e-9);

        // Leaving the screen stops every location update that it asked for.
        controller.pause().stop().destroy();
        // After destroy no listener may remain with the shadow LocationManager. The field is
        // nulled so the after-test hook does not pause the destroyed screen.
        controller = null;
        assertEquals(Collections.emptyList(), shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners());
    }

    @Test
    public void aPersonsOfficeFromThePeopleDirectoryIsMarkedOnTheMap() throws Exception {
        // The intent comes from the real directory screen, so the map receives exactly what the
        // address tap builds.
        open(officeTapOf("Dana"));
        idleUntil(() -> markers().size() == 1);
        assertEquals(Collections.singletonList("Dana Lindqvist"), markers());
        assertEquals(43.0758, camera().target.getLatitude(), 1e-9);
        assertEquals(-89.4010, camera().target.getLongitude(), 1e-9);

        // An office the geocoder cannot place.
        open(officeTapOf("Robin"));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Something went wrong: Could not find that location on the map.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(Collections.emptyList(), markers());

        // The office comes to a map that a search has filled; its marker opens no panel.
        search("hall");
        idleUntil(() -> markers().size() == 2);
        // newIntent delivers the office to the screen already open, and its single marker replaces
        // the search markers.
        controller.newIntent(officeTapOf("Dana"));
        idleUntil(() -> markers().equals(Collections.singletonList("Dana Lindqvist")));
        tapMarker("Dana Lindqvist");
        // The panel stays at the screen height, off screen, within a one-pixel tolerance.
        assertEquals(screenHeight(), screen.findViewById(R.id.buildingDetailView).getY(), 1);
    }

    @Test
    public void aSearchWithoutMatchesSaysNoResults() throws Exception {
        open("Campus Map");
        search("stadium");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("No Results", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(Collections.emptyList(), markers());
    }

    @Test
    public void anErrorAnswerIsShownInTheErrorDialog() throws Exception {
        open("Campus Map");
        // The error answer is set up before the search so that the search request receives it.
        serviceAnswersWithError("Campus map is down");
        search("hall");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("Something went wrong: Campus map is down", shadowOf(error).getMessage().toString());
    }

    @Test
    public void missingAvailabilityIsShownAsUnavailable() throws Exception {
        open("Campus Map");
        search("library");
        idleUntil(() -> markers().size() == 1);
        tapMarker("College Library");
        // Both labels are awaited before all three are read.
        idleUntil(() -> text(R.id.bCycleDocksAvailableLabel).contains("unavailable")
                && text(R.id.buildingParkingSpotsAvailableLabel).contains("unavailable"));

        assertEquals("Parking information unavailable", text(R.id.buildingParkingSpotsAvailableLabel));
        assertEquals("Bike information unavailable", text(R.id.bCycleBikesAvailableLabel));
        assertEquals("Dock information unavailable", text(R.id.bCycleDocksAvailableLabel));
    }

    // --- driving the screen ---

    private void open(String mainListEntry) throws Exception {
        // Turns a main-list label into the intent that tapping that entry would send.
        open(tapMainListEntry(mainListEntry));
    }

    private void open(Intent intent) throws Exception {
        // Location permissions are granted before the activity is built, so the location features
        // the tests use are allowed from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(CampusMapScreenActivity.class, intent).setup();
        screen = controller.get();
        ((MapView) screen.findViewById(R.id.campusMapView)).getMapAsync(m -> map = m);
        idleUntil(() -> map != null);
    }

    /** Types the query into the action bar's search view and sends it. */
    private void search(String query) {
        MenuItem item = shadowOf(screen).getOptionsMenu().findItem(R.id.action_search_campusmap);
        // The search view lives in the collapsed action item, so the item is expanded before a
        // query is typed.
        item.expandActionView();
        SearchView view = (SearchView) item.getActionView();
        view.setQuery(query, true);
        // Robolectric's SearchManager has no searchable info, so the view cannot send its intent:
        // deliver the one it would send to this singleTop screen.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, view.getQuery().toString()));
    }

    /** Main list, People Directory, search "Lindqvist", tap the person, tap the office address. */
    private Intent officeTapOf(String name) throws Exception {
        // Each call builds its own directory screen and returns only the intent that its address
        // tap starts.
        ActivityController<PeopleDirectoryActivity> people = Robolectric.buildActivity(
                PeopleDirectoryActivity.class, tapMainListEntry("People Directory")).setup();
        people.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Lindqvist"));
        idleUntil(() -> people.get().findViewById(android.R.id.list) != null);
        ListView results = people.get().findViewById(android.R.id.list);
        // Every row whose text starts with the name is clicked, not just the first. Matching is by
        // prefix, as in findText.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = results.getAdapter().getView(i, null, results);
            if (findText(row, name) != null) {
                results.performItemClick(row, i, i);
            }
        }
        // The address view exists only once the person's detail is shown.
        idleUntil(() -> people.get().findViewById(R.id.pdWorkAddress) != null);
        people.get().findViewById(R.id.pdWorkAddress).performClick();
        return shadowOf(people.get()).getNextStartedActivity();
    }

    /**
     * Every child of the map view is cast to TextView, so a child of another type would throw
     * ClassCastException. Titles come back in child order.
     */
    private List<String> markers() {
        MapView mapView = screen.findViewById(R.id.campusMapView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            titles.add(((TextView) mapView.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private void tapMarker(String title) {
        // findText returns null when no text starts with the title, so an unknown marker throws
        // NullPointerException here.
        findText(screen.findViewById(R.id.campusMapView), title).performClick();
    }

    private CameraPosition camera() {
        return map.getCameraPosition();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private float screenHeight() {
        // A hidden panel's top equals this height, which the slide-in and close checks compare
        // against.
        return screen.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Depth-first search that returns the first TextView whose text starts with the given string,
     * or null. Prefix matching lets "Close" or a first name find longer labels.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Geocoding for the office test: places Science Hall's street address. Robolectric's Geocoder
     * shadow answers only the listener form of getFromLocationName on this SDK, not the blocking
     * form the screen calls (that would wait 15 s for a location service, then fail).
     */
    @Implements(Geocoder.class)
    public static class OfficeGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            List<Address> found = new ArrayList<>();
            // Only this exact string, spacing included, yields a place. Any other name returns an
            // empty list, which the screen reports as a location it cannot find.
            if (locationName.equals("550 N Park St Madison, WI  53706")) {
                Address address = new Address(Locale.US);
                // These are Science Hall's coordinates, so the office marker lands where that
                // building's marker would.
                address.setLatitude(43.0758);
                address.setLongitude(-89.4010);
                found.add(address);
            }
            return found;
        }
    }
}
