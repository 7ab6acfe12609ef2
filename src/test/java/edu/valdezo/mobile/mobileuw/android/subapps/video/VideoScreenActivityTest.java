/*
 * Drives the video screen from the main list's Video entry through three levels in videoContainer:
 * a feed list, then that feed's video list, then a detail fragment whose child fragment holds the
 * player. The first test checks each level's content, the video id cued in the player and the
 * share chooser's intent. The second recreates the activity while the detail is shown and checks
 * that its player container then holds one view.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.valdezo.mobile.mobileuw.android.AppTestCase;
import edu.valdezo.mobile.mobileuw.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoScreenActivityTest extends AppTestCase {

    /**
     * Reassigned after recreate(), so shown() and loadedList() look inside the new activity
     * instead of the destroyed one.
     */
    private VideoScreenActivity video;

    /**
     * Looked up again on every call, so after each tap it returns whatever fragment now fills
     * videoContainer.
     */
    private Fragment shown() {
        return shownFragment(video, R.id.videoContainer);
    }

    private ListView loadedList() throws Exception {
        return loadedList(video, R.id.videoContainer);
    }

    /**
     * Throws if the id is absent from the shown fragment's view or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void feedsThenVideosThenADetailWithThePlayerCuedAndShare() throws Exception {
        video = Robolectric.buildActivity(VideoScreenActivity.class, tapMainListEntry("Video")).setup().get();
        ListView feeds = loadedList();
        assertEquals(2, feeds.getCount());
        assertEquals("Campus Life", ((TextView) tapRow(feeds, 0).findViewById(R.id.videoFeedName)).getText().toString());

        // Same call as for the feeds: after row 0 is tapped, the container holds the Campus Life
        // video list.
        ListView videos = loadedList();
        assertEquals(2, videos.getCount());
        View row = tapRow(videos, 0);
        assertEquals("A Day on the Terrace", ((TextView) row.findViewById(R.id.videoName)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.videoThumbnail)).getDrawable());

        // Runs the detail's pending child transactions so the player fragment exists and has a
        // view before the checks read it.
        shown().getChildFragmentManager().executePendingTransactions();
        assertEquals("A Day on the Terrace", text(R.id.videoTitle));
        assertEquals("Sunset chairs, music and the lake.", text(R.id.videoDescription));
        // The count is expected as bare digits, with no grouping separators.
        assertEquals("15230", text(R.id.videoViewCount));
        // The player stand-in shows the id of the video it has cued.
        assertEquals("cmpLife0001", ((TextView) shown().getChildFragmentManager().getFragments().get(0).getView())
                .getText().toString());

        // The share item is not in the toolbar menu at once, so the test idles until it appears
        // before invoking it.
        idleUntil(() -> findView(video, Toolbar.class).getMenu().findItem(R.id.videoShareItem) != null);
        findView(video, Toolbar.class).getMenu().performIdentifierAction(R.id.videoShareItem, 0);
        Intent chooser = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A Day on the Terrace", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://video.example.edu/watch/cmpLife0001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aReCreatedDetailShowsOnePlayer() throws Exception {
        ActivityController<VideoScreenActivity> screen = Robolectric.buildActivity(
                VideoScreenActivity.class, tapMainListEntry("Video")).setup();
        video = screen.get();
        // The first tap opens a feed and the second opens that feed's first video.
        tapRow(loadedList(), 0);
        tapRow(loadedList(), 0);
        screen.recreate();
        video = screen.get();
        shown().getChildFragmentManager().executePendingTransactions();
        // The restored detail must show one player view, not a new player beside a restored one.
        assertEquals(1, ((ViewGroup) shown().getView().findViewById(R.id.videoYouTubeFragmentContainer)).getChildCount());
    }
}
