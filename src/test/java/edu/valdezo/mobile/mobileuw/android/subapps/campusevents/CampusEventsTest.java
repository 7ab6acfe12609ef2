/*
 * Robolectric tests cover the campus events screens: a tabbed activity with categories, calendar
 * and today's map tabs, and the detail activity it starts for a category's or a day's events, one
 * event and its website. Before each test the JDK and Joda default time zones are set to
 * America/Chicago, and they are restored afterwards, so the dates the calendar picks and the times
 * the screens format are Chicago ones. Helpers start activities from intents, wait with idleUntil
 * until a list has an adapter, tap rows by their text and return the intent the tap started, so a
 * test moves through the screens in a user's order.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapView;
import com.squareup.timessquare.CalendarPickerView;

import edu.valdezo.mobile.mobileuw.android.AppTestCase;
import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventFeed;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class CampusEventsTest extends AppTestCase {

    /** The device is on campus: its clock shows Madison time, as the stand-in's days do. */
    private static final ZoneId CAMPUS = ZoneId.of("America/Chicago");
    /**
     * Prefix of each expected directions URL: the source is the point given to putUserAt, and an
     * event's coordinates, then a mode letter after dirflg=, are appended to it.
     */
    private static final String MAPS = "https://maps.google.com/maps?saddr=43.0731,-89.4012&daddr=";

    /**
     * Defaults saved by onCampus and put back by offCampus, so later tests see the zone they
     * started with.
     */
    private TimeZone zone;
    private DateTimeZone jodaZone;

    @Before
    public void onCampus() {
        zone = TimeZone.getDefault();
        jodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(CAMPUS));
        // Joda keeps its own default once it has been read, so it is set separately from TimeZone.
        DateTimeZone.setDefault(DateTimeZone.forID(CAMPUS.getId()));
    }

    @After
    public void offCampus() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    @Test
    public void categoriesTabListsTheCategoriesAndOneOpensItsEvents() throws Exception {
        CampusEventsScreenActivity screen = start();
        ListView categories = list(screen);
        assertEquals(Arrays.asList("Arts and Performances", "Lectures and Seminars", "Sports and Recreation",
                "Workshops"), titles(categories));

        Intent intent = tap(screen, categories, "Arts and Performances");
        assertEquals(R.string.campusEventsNavTabCategory, intent.getIntExtra("tab", 0));
        assertEquals(Arrays.asList("Wind Ensemble Concert", "Gallery Talk: Prints of the Midwest"),
                titles(list(detail(intent))));
    }

    @Test
    public void calendarTabShowsThePickedDaysEvents() throws Exception {
        CampusEventsScreenActivity screen = start();
        // Tab 1 is the calendar; its view exists only once the tab's content is shown, hence the
        // wait.
        screen.getSupportActionBar().getTabAt(1).select();
        idleUntil(() -> screen.findViewById(R.id.calendar_view) != null);
        CalendarPickerView calendar = screen.findViewById(R.id.calendar_view);
        // Tomorrow's midnight in Chicago is converted to a Date for the picker; the day-events
        // button then starts the detail activity with the calendar tab extra and that day's one
        // lecture.
        calendar.selectDate(Date.from(LocalDate.now(CAMPUS).plusDays(1).atStartOfDay(CAMPUS).toInstant()));
        screen.findViewById(R.id.ecGetDayEvents).performClick();

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(R.string.campusEventsNavTabCalendar, intent.getIntExtra("tab", 0));
        assertEquals(Arrays.asList("Lecture: Lakes and Climate"), titles(list(detail(intent))));
    }

    @Test
    public void eventListRowsShowTitleAndStartAndOneOpensItsDetail() throws Exception {
        // Passing null as the list makes tap use the first tab's list of the started screen.
        CampusEventsScreenDetailActivity detail = detail(tap(start(), null, "Lectures and Seminars"));
        ListView events = list(detail);
        // Row 1 is the second event; its date text ends with " at 4:00 PM", and the event detail
        // must show the same string.
        View row = events.getAdapter().getView(1, null, events);
        assertEquals("Gallery Talk: Prints of the Midwest", text(row, R.id.campusEventsTitle));
        assertTrue(text(row, R.id.campusEventsDate).endsWith(" at 4:00 PM"));

        tap(detail, events, "Gallery Talk: Prints of the Midwest");
        assertEquals("Gallery Talk: Prints of the Midwest", text(detail, R.id.ceEventTitle));
        assertEquals("With the curator", text(detail, R.id.ceEventSubTitle));
        assertEquals("A walk through the new print exhibition.", text(detail, R.id.ceEventDescription));
        assertEquals("Art Museum", text(detail, R.id.ceEventLocation));
        assertEquals(text(row, R.id.campusEventsDate), text(detail, R.id.ceDateTime));
    }

    @Test
    public void eventDetailSavesToCalendarOpensDirectionsAndTheWebsite() throws Exception {
        // The permission is granted before the screens start; the user's position is set once the
        // event is shown, and idling lets the screen receive it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CampusEventsScreenDetailActivity detail = detail(tap(start(), null, "Sports and Recreation"));
        tap(detail, list(detail), "Hockey Night");
        putUserAt(43.0731, -89.4012);
        shadowOf(Looper.getMainLooper()).idle(); // the fix reaches the app

        detail.findViewById(R.id.ceSaveToCalendar).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Hockey Night", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Ice Arena", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        long begin = calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // The begin time read in Chicago time must be 19:00, and the end must be 150 minutes
        // later, 9,000,000 ms.
        assertEquals(LocalTime.of(19, 0), Instant.ofEpochMilli(begin).atZone(CAMPUS).toLocalTime());
        assertEquals(150 * 60 * 1000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);

        assertDirections(detail, MAPS + "43.0695,-89.4127&dirflg=", R.id.ceWalkingDirections,
                R.id.ceDrivingDirections, R.id.ceBikingDirections, R.id.ceBusDirections);

        detail.findViewById(R.id.ceGoToWebSite).performClick();
        // The website opens in a WebView inside the detail container, found by loadedUrl.
        assertEquals("https://events.example.edu/1005", loadedUrl(detail));

        // Back at the event, the user asks for directions and goes back to the list before the answer.
        detail.onBackPressed();
        // The first back press leaves the website for the event; the second comes after the
        // directions tap but before its answer arrives, and the walking intent must still start.
        detail.findViewById(R.id.ceWalkingDirections).performClick();
        detail.onBackPressed();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(MAPS + "43.0695,-89.4127&dirflg=w", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void todaysMapShowsTodaysEventsAndAMarkersPanelActs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CampusEventsScreenActivity screen = start();
        putUserAt(43.0731, -89.4012);
        screen.getSupportActionBar().getTabAt(2).select();
        idleUntil(() -> screen.findViewById(R.id.ecTodaysMap) != null
                && ((ViewGroup) screen.findViewById(R.id.ecTodaysMap)).getChildCount() == 2);
        MapView map = screen.findViewById(R.id.ecTodaysMap);
        assertEquals(Arrays.asList("Morning Yoga on the Terrace", "Wind Ensemble Concert"),
                Arrays.asList(text(map.getChildAt(0)), text(map.getChildAt(1))));

        map.getChildAt(1).performClick();
        assertEquals("Wind Ensemble Concert", text(screen, R.id.cetEventTitle));
        assertEquals("Spring program", text(screen, R.id.cetEventSubTitle));
        assertEquals("Music Hall", text(screen, R.id.cetEventLocation));
        assertTrue(text(screen, R.id.cetDateTime).endsWith(" at 7:30 PM"));

        screen.findViewById(R.id.cetSaveToCalendar).performClick();
        Intent calendar = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Wind Ensemble Concert", calendar.getStringExtra(CalendarContract.Events.TITLE));

        assertDirections(screen, MAPS + "43.0744,-89.4024&dirflg=", R.id.cetWalkingDirectionsButton,
                R.id.cetDrivingDirectionsButton, R.id.cetBikingDirectionsButton, R.id.cetBusDirectionsButton);

        screen.findViewById(R.id.cetGoToWebSite).performClick();
        Intent website = shadowOf(screen).getNextStartedActivity();
        // The map tab's website button starts the detail activity, tagged with the map tab, which
        // loads the event's page.
        assertEquals(R.string.campusEventsNavTabTodaysMap, website.getIntExtra("tab", 0));
        assertEquals("https://events.example.edu/1002", loadedUrl(detail(website)));
    }

    @Test
    public void openingAsksForLocationAndOnceItIsAllowedTheDirectionsWork() throws Exception {
        // The location request is made when the screen opens. The screen is paused before the
        // grant and resumed after the result, mirroring the lifecycle while the system's prompt is
        // up; the directions must then work from the map panel.
        ActivityController<CampusEventsScreenActivity> controller = Robolectric.buildActivity(
                CampusEventsScreenActivity.class, tapMainListEntry("Events")).setup();
        CampusEventsScreenActivity screen = controller.get();
        idleUntil(() -> shadowOf(screen).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The system's dialog covers the screen while the user allows it.
        shadowOf(screen).getNextStartedActivity();
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.resume();
        putUserAt(43.0731, -89.4012);
        screen.getSupportActionBar().getTabAt(2).select();
        idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.ecTodaysMap)).getChildCount() == 2);
        ((ViewGroup) screen.findViewById(R.id.ecTodaysMap)).getChildAt(1).performClick();
        assertDirections(screen, MAPS + "43.0744,-89.4024&dirflg=", R.id.cetWalkingDirectionsButton,
                R.id.cetDrivingDirectionsButton, R.id.cetBikingDirectionsButton, R.id.cetBusDirectionsButton);
    }

    @Test
    public void aCategoryShowsTheErrorAnswerOrSaysItHasNoEvents() throws Exception {
        CampusEventsScreenActivity screen = start();
        Intent intent = tap(screen, list(screen), "Arts and Performances");
        CampusEventFeed unknown = (CampusEventFeed) intent.getSerializableExtra("data");
        unknown.setFeedId(99);
        detail(intent.putExtra("data", unknown));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Something went wrong: Unknown category: 99", message());

        detail(tap(screen, list(screen), "Workshops"));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().startsWith("No results"));
        assertEquals("No results were found.", message());
    }

    @Test
    public void listsReloadedEmptyShowNoRowsOfTheLastLoad() throws Exception {
        ActivityController<CampusEventsScreenActivity> screen = Robolectric.buildActivity(
                CampusEventsScreenActivity.class, tapMainListEntry("Events")).setup();
        ListView categories = list(screen.get());
        Intent intent = tap(screen.get(), categories, "Arts and Performances");
        ActivityController<CampusEventsScreenDetailActivity> detail = Robolectric.buildActivity(
                CampusEventsScreenDetailActivity.class, intent).setup();
        ListView events = list(detail.get());

        comeBackToAnEmptyService(screen, detail);
        idleUntil(() -> categories.getCount() == 0 && events.getCount() == 0);
        assertEquals(0, categories.getCount());
        assertEquals(0, events.getCount());
    }

    // --- the screens, as a user moves through them ---

    private static CampusEventsScreenActivity start() {
        return Robolectric.buildActivity(CampusEventsScreenActivity.class, tapMainListEntry("Events")).setup().get();
    }

    private static CampusEventsScreenDetailActivity detail(Intent intent) {
        // Fails here if the intent does not target the detail activity, before anything is built
        // from it.
        assertEquals(CampusEventsScreenDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CampusEventsScreenDetailActivity.class, intent).setup().get();
    }

    /** The activity's list once the stand-in's answer is in it. */
    private static ListView list(Activity activity) throws InterruptedException {
        // Waits for the adapter as well as the view, because rows are available only once the
        // answer has been put into the list.
        idleUntil(() -> activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getAdapter() != null);
        return activity.findViewById(android.R.id.list);
    }

    /** Taps the row showing text (in the first tab's list when list is null); returns what that started. */
    private static Intent tap(Activity activity, ListView list, String text) throws InterruptedException {
        ListView rows = list != null ? list : list(activity);
        int position = titles(rows).indexOf(text);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // Idling lets work posted by the click run before the started intent is read;
        // getNextStartedActivity also removes it from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list)));
        }
        return titles;
    }

    /** Each button asks for directions by its map type and opens the answer's mapURL. */
    private static void assertDirections(Activity activity, String url, int walk, int drive, int bike, int bus)
            throws InterruptedException {
        // i indexes both the buttons and "wdbr", so walk, drive, bike and bus expect the letters
        // w, d, b and r; e.g. the bus check expects the URL ending "dirflg=r", since adding a char
        // appends that character.
        int[] buttons = {walk, drive, bike, bus};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // peek waits without removing the intent, so the next line takes that same intent.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url + "wdbr".charAt(i), view.getDataString());
        }
    }

    private static String loadedUrl(Activity detail) throws InterruptedException {
        idleUntil(() -> webView(detail.findViewById(R.id.campusEventsDetailContainer)) != null);
        return shadowOf(webView(detail.findViewById(R.id.campusEventsDetailContainer))).getLastLoadedUrl();
    }

    private static WebView webView(View view) {
        // Depth-first search for the first WebView under the view; null until one exists, which
        // loadedUrl waits on.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A row's text: the view's own, or its first text's. */
    private static String text(View row) {
        // A row that is not a TextView must be a ViewGroup whose first child is a TextView, or the
        // cast throws.
        return ((TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0))).getText().toString();
    }

    private static String message() {
        // Reads the latest alert dialog; callers wait until one exists.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
