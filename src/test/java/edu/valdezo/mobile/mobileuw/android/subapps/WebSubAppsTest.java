/*
 * Checks each web sub-app reached from the main list. The checks cover its page URL under the
 * proxy base URL, the progress bar following page start and finish, back navigation through page
 * history before the screen closes, and phone and mail links passed to other apps. A second test
 * covers the Athletics banner, which offers Install until a launchable activity for its package is
 * registered, then Launch.
 */
package edu.valdezo.mobile.mobileuw.android.subapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import edu.valdezo.mobile.mobileuw.android.AppTestCase;
import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.subapps.athelticsweb.AthleticsWebScreenActivity;
import edu.valdezo.mobile.mobileuw.android.ui.WebAppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebSubAppsTest extends AppTestCase {

    /**
     * Each pair is a main list label and the weblink key its screen appends to the base URL. For
     * example, "TV" must load the base URL plus "sharedservices/weblink/TV-ANDROID".
     */
    private static final String[][] PAGES = {
            {"Alumni", "ALUMNIANDROID"}, {"Athletics", "ATHLETICS-ANDROID"}, {"COVID", "COVID-ANDROID"},
            {"Give to UW", "MOBILEGIVINGANDROID"}, {"TV", "TV-ANDROID"}, {"UHS", "UHS-ANDROID"},
            {"Union", "UNION-ANDROID"}, {"Vote", "VOTE-ANDROID"}, {"Learn@UW", "LEARNATUW-ANDROID"},
            {"Library", "LIBRARY-ANDROID"}, {"MyUW", "MYUW-ANDROID"}, {"RecSports", "RECSPORTS-ANDROID"},
            {"Safety", "SAFETY-ANDROID"}};

    @SuppressWarnings("unchecked")
    private static WebAppCompatActivity open(String label) throws Exception {
        Intent intent = tapMainListEntry(label);
        Class<? extends WebAppCompatActivity> screen =
                (Class<? extends WebAppCompatActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView webView(WebAppCompatActivity screen) {
        // The first fragment's root view is taken to be the WebView.
        return (WebView) screen.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void eachWebSubAppLoadsItsPageShowsProgressWalksBackAndHandsOnPhoneAndMailLinks() throws Exception {
        for (String[] page : PAGES) {
            WebAppCompatActivity screen = open(page[0]);
            WebView web = webView(screen);
            // The label is the assertion message, so a failure names the page. The base URL is
            // read at check time, from the system property set by AppTestCase.
            assertEquals(page[0], System.getProperty("mobileuw.proxy.url") + "sharedservices/weblink/" + page[1],
                    web.getUrl());

            WebViewClient client = shadowOf(web).getWebViewClient();
            View progress = screen.findViewById(R.id.navBarProgressBar);
            // The client's callbacks are called directly, so the progress bar is tested without
            // any page actually loading.
            client.onPageStarted(web, web.getUrl(), null);
            assertEquals(page[0], View.VISIBLE, progress.getVisibility());
            client.onPageFinished(web, web.getUrl());
            assertEquals(page[0], View.GONE, progress.getVisibility());

            // Back walks the pages loaded (as the renderer records them) before leaving the screen.
            String first = web.getUrl();
            // History entries are pushed by hand: first the start page, then the next page once it
            // has loaded.
            shadowOf(web).pushEntryToHistory(first);
            // True means the client handled the URL itself, here by loading it in the same
            // WebView.
            assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.edu/next"));
            assertEquals(page[0], "https://www.example.edu/next", web.getUrl());
            shadowOf(web).pushEntryToHistory(web.getUrl());
            // The first back press returns to the first page with the screen still open. The
            // second, with no page left to go back to, finishes the screen.
            screen.onBackPressed();
            assertEquals(page[0], first, web.getUrl());
            assertFalse(page[0], screen.isFinishing());
            screen.onBackPressed();
            assertTrue(page[0], screen.isFinishing());

            // Phone and mail links open the dialer and a mail app.
            assertTrue(client.shouldOverrideUrlLoading(web, "tel:6085551234"));
            Intent call = shadowOf(screen).getNextStartedActivity();
            assertEquals(page[0], Intent.ACTION_DIAL, call.getAction());
            assertEquals(page[0], "tel:6085551234", call.getDataString());

            assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.edu"));
            Intent mail = shadowOf(screen).getNextStartedActivity();
            assertEquals(page[0], Intent.ACTION_SENDTO, mail.getAction());
            assertEquals(page[0], "mailto:help@example.edu", mail.getDataString());
        }
    }

    @Test
    public void theGameDayBannerInstallsOrLaunchesTheAppAndCanBeDismissed() throws Exception {
        AthleticsWebScreenActivity athletics = (AthleticsWebScreenActivity) open("Athletics");
        Button installOrLaunch = athletics.findViewById(R.id.installOrLaunchGameDayBtn);
        // Without the other app installed, the button reads Install and opens the market page for
        // that package.
        assertEquals("Install", installOrLaunch.getText().toString());
        installOrLaunch.performClick();
        assertEquals("market://details?id=com.uwbadgers.gameday",
                shadowOf(athletics).getNextStartedActivity().getDataString());

        View banner = athletics.findViewById(R.id.gameDayFrame);
        ViewGroup bannerViews = (ViewGroup) banner;
        // The banner's last child is taken to be its close control.
        bannerViews.getChildAt(bannerViews.getChildCount() - 1).performClick();
        // Not visible allows either INVISIBLE or GONE.
        assertTrue(banner.getVisibility() != View.VISIBLE);

        ComponentName gameDay = new ComponentName("com.uwbadgers.gameday", "com.uwbadgers.gameday.Main");
        // Registering an activity with a MAIN and LAUNCHER filter lets the package manager report
        // a launch intent for the package. A fresh screen is opened below so that it reads this on
        // creation.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gameDay);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gameDay, launcher);
        athletics = (AthleticsWebScreenActivity) open("Athletics");
        installOrLaunch = athletics.findViewById(R.id.installOrLaunchGameDayBtn);
        assertEquals("Launch", installOrLaunch.getText().toString());
        installOrLaunch.performClick();
        // Launch starts exactly the registered component.
        assertEquals(gameDay, shadowOf(athletics).getNextStartedActivity().getComponent());
    }
}
