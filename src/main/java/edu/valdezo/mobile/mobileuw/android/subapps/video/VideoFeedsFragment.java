/*
 * Lists the video feeds and, on a tap, swaps in a VideoPlayListFragment for the chosen feed;
 * onResume sets the plain background on the activity's video screen layout.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.video;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.BaseListFragment;

public class VideoFeedsFragment extends BaseListFragment {

    public VideoFeedsFragment() {
        super(R.string.analyticCampusVideoFeeds);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FrameLayout)getActivity().findViewById(R.id.videoScreenLayout)).setBackgroundResource(R.drawable.video_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_feedlist, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.i(VideoFeedsFragment.class.getCanonicalName(), Phrase.from("onListItemClick() with position = {pos}").put("pos",position).format().toString());

        // The cast requires the list adapter to be a VideoFeedsListAdapter; getItem gives the feed
        // at the tapped position.
        VideoPlayListFragment videoPlayListFragment = new VideoPlayListFragment(((VideoFeedsListAdapter)getListAdapter()).getItem(position));

        // Replacing videoContainer and adding the step to the back stack lets Back return to this
        // list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.videoContainer, videoPlayListFragment)
                .addToBackStack(null).commit();
    }
}
