/*
 * Shows one video: an embedded YouTube player cued to it, plus its title, description, view count
 * and a share action. The video arrives through the constructor and survives re-creation under the
 * bundle key "video". onSaveInstanceState writes that key, and onCreate and onViewStateRestored
 * read it back. onCreateView starts the player child fragment with this fragment as its listener,
 * and the initialization callbacks then cue the video or report the failure.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.common.base.Strings;
import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.Video;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.ui.BaseFragment;
import edu.valdezo.mobile.mobileuw.android.util.IntentUtils;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;

public class VideoDetailFragment extends BaseFragment implements YouTubePlayer.OnInitializedListener {

    /**
     * Must be non-null by onCreate, which reads its title; the no-argument constructor leaves it
     * null, so in that case it has to come from saved state.
     */
    private Video video;

    public VideoDetailFragment() {
        this(null);
    }

    public VideoDetailFragment(Video video) {
        super(R.string.analyticCampusVideoDetail);
        this.video = video;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        Log.i(getClass().getCanonicalName(), Phrase.from("onInitializationSuccess() with wasRestored = {wr}").put("wr",Boolean.toString(wasRestored)).format().toString());
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

        if (!wasRestored) {
            // cueVideo() loads the video without starting playback
            player.cueVideo(this.video.getVideoId());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Recoverable errors get the library's own dialog with request code 1; any other result
        // goes to the host's error display, so the host must be a BaseAppCompatActivity.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(getActivity(), 1).show();
        } else {
            ((BaseAppCompatActivity)getActivity()).displayError(result.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored as Serializable under the same key that both restore paths read.
        savedInstanceState.putSerializable("video", this.video);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(getActivity().getLocalClassName(), "onViewStateRestored() called.");
        if (savedInstanceState != null) {
            this.video = (Video)savedInstanceState.get("video");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and the share item below are never called.
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            Log.d(getActivity().getLocalClassName(), "onCreate() savedInstanceState not null");
            this.video = (Video)savedInstanceState.get("video");
        }

        // Logs a detail-view event labelled with the video title on every creation, including
        // re-creation.
        AnalyticsUtils.trackEvent(getActivity(),"categoryCampusVideos","actionCVVideoDetail",this.video.getTitle());
    }

    /**
     * Sets the blurred background on the activity's layout; VideoFeedsFragment sets the plain one
     * when it resumes, so the background follows whichever fragment is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FrameLayout)getActivity().findViewById(R.id.videoScreenLayout)).setBackgroundResource(R.drawable.video_screen_blur);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_video_detail, container, false);
        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        youTubePlayerFragment.initialize(getString(R.string.youTubeDeveloperKey), this);
        // replace, not add: a player restored with the view would otherwise stay under this one.
        getChildFragmentManager().beginTransaction().replace(R.id.videoYouTubeFragmentContainer, youTubePlayerFragment).commit();

        TextView titleView = (TextView)layout.findViewById(R.id.videoTitle);
        titleView.setText(this.video.getTitle());

        TextView descriptionView = (TextView)layout.findViewById(R.id.videoDescription);
        // A null or empty description hides the view entirely rather than leaving a blank line.
        if (Strings.isNullOrEmpty(this.video.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(this.video.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        }

        TextView viewCountView = (TextView)layout.findViewById(R.id.videoViewCount);
        // getViewCount returns an object, and its toString text is what gets displayed.
        viewCountView.setText(this.video.getViewCount().toString());

        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(getClass().getCanonicalName(), "onCreateOptionsMenu() called...");

        inflater.inflate(R.menu.menu_video_share_actionbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item logs an analytics event, then opens a chooser for a share intent built
        // from the title and web player URL; any other item goes to the superclass.
        if (item.getItemId() == R.id.videoShareItem) {
            AnalyticsUtils.trackEvent(getActivity(),"categoryCampusVideos","actionCVVideoShared",this.video.getTitle());
            startActivity(Intent.createChooser(IntentUtils.createShareIntent(this.video.getTitle(),this.video.getWebPlayerURL()), getString(R.string.shareChooserTitleText)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
