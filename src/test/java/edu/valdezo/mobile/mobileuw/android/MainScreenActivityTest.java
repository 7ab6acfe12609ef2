/*
 * Robolectric tests of the main screen. Extending AppTestCase runs each test against the local
 * proxy server that the base class starts. They check the list's entries and order, the screens
 * and extras that taps start, the toast for an entry with no screen, the About button, the rating
 * dialog tied to the launch count, and the alert shown without a network.
 */
package edu.valdezo.mobile.mobileuw.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import edu.valdezo.mobile.mobileuw.android.subapps.aboutapp.AboutAppScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.buses.BusesScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.campusmap.CampusMapScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.learnatuw.LearnAtUWScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.video.VideoScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenActivityTest extends AppTestCase {

    @Test
    public void startShowsTheSubAppsOverABackgroundThatBlursAndDarkensAsTheListScrolls() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        List<Object> entries = new ArrayList<>();
        // Starting at the header count skips the header rows, so entries holds only the adapter's
        // labels, in display order.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            entries.add(list.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList("COVID", "Buses", "Campus Map", "Dining", "Alumni", "Athletics", "Learn@UW",
                "Events", "People Directory", "Give to UW", "UHS", "Library", "MyUW", "News", "RecSports", "Safety",
                "TV", "Union", "Vote", "Video", "About"), entries);

        ImageView background = main.findViewById(R.id.mainImageBlurred);
        list.scrollListBy(200);
        // The scroll listener is called directly with a first visible item of 1, so the screen's
        // blur and tint code runs as though the list had moved past its first row.
        shadowOf(list).getOnScrollListener().onScroll(list, 1, 5, list.getCount());
        // The blurred copy is a bitmap of its own, drawn darker.
        assertTrue(((BitmapDrawable) background.getDrawable()).getBitmap().isMutable());
        // A non-null color filter shows that the darkening tint was applied.
        assertNotNull(background.getColorFilter());
    }

    @Test
    public void tappingAnEntryStartsItsScreen() {
        // Each call to tapMainListEntry builds a fresh main screen, so every intent checked here
        // comes from a separate tap.
        assertEquals(BusesScreenActivity.class.getName(), tapMainListEntry("Buses").getComponent().getClassName());
        assertEquals(VideoScreenActivity.class.getName(), tapMainListEntry("Video").getComponent().getClassName());

        // Dining has no screen of its own: it opens the campus map with the loadDining extra set
        // to true.
        Intent dining = tapMainListEntry("Dining");
        assertEquals(CampusMapScreenActivity.class.getName(), dining.getComponent().getClassName());
        assertTrue(dining.getBooleanExtra("loadDining", false));

        assertEquals(LearnAtUWScreenActivity.LearnAtUWService.LEARNATUW,
                tapMainListEntry("Learn@UW").getSerializableExtra("serviceType"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUnknownEntrySaysItIsNotImplemented() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        ((ArrayAdapter<String>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).add("Podcasts");
        int position = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Podcasts is not implemented yet"));
        // Null means the tap started no activity after showing the toast.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theAboutButtonOpensAbout() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // The button is found by its text, searching down from the content view.
        findButton((ViewGroup) main.findViewById(android.R.id.content), "About").performClick();
        assertEquals(AboutAppScreenActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyFiftiethLaunchAsksForARating() {
        Context app = RuntimeEnvironment.getApplication();
        // With the count seeded at 48, the first setup below is launch 49 and must show no dialog,
        // and the second is launch 50, which shows the rating dialog.
        app.getSharedPreferences("PREFS_RATER", 0).edit().putLong("PREF_LAUNCH_COUNT", 48).commit();
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Rate Now closes the dialog, starts a market link for the app's own package and stores
        // PREF_NEVER as true.
        rate.findViewById(R.id.btnRateNow).performClick();

        assertFalse(rate.isShowing());
        assertEquals("market://details?id=edu.valdezo.mobile.mobileuw.android",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(app.getSharedPreferences("PREFS_RATER", 0).getBoolean("PREF_NEVER", false));
    }

    @Test
    public void withoutANetworkAnAlertSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        // The alert can appear only after queued main-looper work runs, so the test idles until a
        // dialog exists or AppTestCase's time limit passes.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
    }

    /**
     * Depth-first search for the first Button whose text matches exactly. It returns null when
     * none does, so the caller's performClick would then throw a NullPointerException.
     */
    private static Button findButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = findButton((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
