/*
 * Checks the news screen, with the video screen alongside it, by opening each from its main-list
 * entry and reading the list shown in its container. The news flow goes from a list of feeds to a
 * feed's articles and then to an article's web page. The other tests check that lists survive
 * rotation and re-creation, that they empty after a reload, and that an error answer reaches a
 * dialog. Loading, row taps and fragment lookup use helpers inherited from the base test case.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import edu.valdezo.mobile.mobileuw.android.AppTestCase;
import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.subapps.video.VideoScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CampusNewsScreenActivityTest extends AppTestCase {

    /**
     * Set by the tests that call the no-argument loadedList, which reads from it.
     */
    private CampusNewsScreenActivity news;

    private ListView loadedList() throws Exception {
        return loadedList(news, R.id.campusNewFeedContainer);
    }

    @Test
    public void feedsThenArticlesThenAnArticlesPage() throws Exception {
        news = Robolectric.buildActivity(CampusNewsScreenActivity.class, tapMainListEntry("News")).setup().get();
        ListView feeds = loadedList();
        assertEquals(2, feeds.getCount());
        // Tapping the first feed replaces the feed list with its articles, so the next loadedList
        // call returns the article list.
        TextView feedName = tapRow(feeds, 0).findViewById(R.id.campusNewsFeedName);
        assertEquals("Campus News", feedName.getText().toString());

        ListView articles = loadedList();
        assertEquals(2, articles.getCount());
        View row = tapRow(articles, 1);
        assertEquals("Library extends study hours",
                ((TextView) row.findViewById(R.id.campusNewsArticleTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.campusNewsArticleDate)).getText().toString().contains("2025"));

        // Tapping an article shows a fragment whose view is a WebView loaded with the article's
        // address.
        assertEquals("https://news.example.edu/2002", ((WebView) shownFragment(news, R.id.campusNewFeedContainer).getView()).getUrl());
    }

    @Test
    public void turningThePhoneOrReCreatingKeepsTheNewsAndTheVideoFeedsListed() throws Exception {
        ActivityController<CampusNewsScreenActivity> newsScreen = Robolectric.buildActivity(
                CampusNewsScreenActivity.class, tapMainListEntry("News")).setup();
        assertEquals(2, loadedList(newsScreen.get(), R.id.campusNewFeedContainer).getCount());
        // After rotation and re-creation the count is read through a fresh get(), so it comes from
        // the new activity instance.
        newsScreen.configurationChange(landscape(newsScreen.get()));
        assertEquals(2, loadedList(newsScreen.get(), R.id.campusNewFeedContainer).getCount());
        newsScreen.recreate();
        assertEquals(2, loadedList(newsScreen.get(), R.id.campusNewFeedContainer).getCount());

        ActivityController<VideoScreenActivity> videoScreen = Robolectric.buildActivity(
                VideoScreenActivity.class, tapMainListEntry("Video")).setup();
        assertEquals(2, loadedList(videoScreen.get(), R.id.videoContainer).getCount());
        videoScreen.configurationChange(landscape(videoScreen.get()));
        assertEquals(2, loadedList(videoScreen.get(), R.id.videoContainer).getCount());
        videoScreen.recreate();
        assertEquals(2, loadedList(videoScreen.get(), R.id.videoContainer).getCount());
    }

    @Test
    public void articlesAndVideosReloadedEmptyShowNoRowsOfTheLastLoad() throws Exception {
        ActivityController<CampusNewsScreenActivity> newsScreen = Robolectric.buildActivity(
                CampusNewsScreenActivity.class, tapMainListEntry("News")).setup();
        tapRow(loadedList(newsScreen.get(), R.id.campusNewFeedContainer), 0);
        ListView articles = loadedList(newsScreen.get(), R.id.campusNewFeedContainer);
        ActivityController<VideoScreenActivity> videoScreen = Robolectric.buildActivity(
                VideoScreenActivity.class, tapMainListEntry("Video")).setup();
        tapRow(loadedList(videoScreen.get(), R.id.videoContainer), 0);
        ListView videos = loadedList(videoScreen.get(), R.id.videoContainer);

        // The article and video list views are held from before the reload, so the wait checks
        // that those same lists drop to no rows.
        comeBackToAnEmptyService(newsScreen, videoScreen);
        idleUntil(() -> articles.getCount() == 0 && videos.getCount() == 0);
        assertEquals(0, articles.getCount());
        assertEquals(0, videos.getCount());
    }

    private static Configuration landscape(Activity activity) {
        // Copying leaves the activity's own configuration untouched. The dimensions are swapped,
        // so a 360 by 640 dp portrait becomes 640 by 360 dp.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = activity.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        return turned;
    }

    @Test
    public void anErrorAnswerIsShownInTheErrorDialog() throws Exception {
        // The error is set before the screen is built because the feed list is loaded during
        // setup.
        serviceAnswersWithError("Feeds are unavailable");
        news = Robolectric.buildActivity(CampusNewsScreenActivity.class, tapMainListEntry("News")).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
                .toString().contains("Feeds are unavailable"));
    }
}
