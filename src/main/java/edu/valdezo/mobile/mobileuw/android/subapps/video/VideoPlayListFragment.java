/*
 * Shows the videos of one feed as a tappable list. The feed comes from the constructor or, after
 * recreation, from the saved state under "videoFeed". Each resume blurs the host screen's
 * background and requests that feed's playlist from the proxy server, and the response refills the
 * shared videos list and backs it with a new adapter. Tapping a row swaps in a detail fragment for
 * that video on the back stack. The host must be VideoScreenActivity, since the request callbacks
 * use its error display and progress bar.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.video;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.phrase.Phrase;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.Video;
import edu.valdezo.mobile.mobileuw.android.data.VideoFeed;
import edu.valdezo.mobile.mobileuw.android.ui.BaseListFragment;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayListFragment
    extends BaseListFragment
{
    /**
     * The feed whose playlist is listed; saved under "videoFeed" so it survives recreation, and
     * while it is null no request is made.
     */
    private VideoFeed videoFeed;
    /**
     * One list is kept for the fragment's life and is cleared and refilled on each successful
     * load, so any adapter built over it sees the new contents.
     */
    private ArrayList<Video> videos;
    
    /**
     * Leaves the feed null, so until the feed is restored from saved state, loadPlayListVideos
     * returns without a request.
     */
    public VideoPlayListFragment()
    {
        this(null);
    }

    public VideoPlayListFragment(VideoFeed videoFeed)
    {
        // Hands the analytics screen name resource to the base list fragment.
        super(R.string.analyticCampusVideoPlayList);
        
        this.videoFeed = videoFeed;
        videos = new ArrayList<>();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Restoring here, before the trackEvent call below, gives the event the feed's title after
        // recreation.
        if(null != savedInstanceState){
            Log.i(getActivity().getLocalClassName(), "onCreate() savedInstanceState not null");
            this.videoFeed = (VideoFeed)savedInstanceState.get("videoFeed");
        }
        
        AnalyticsUtils.trackEvent(getActivity(), "categoryCampusVideos", "actionCVVideoLoadPlaylist", videoFeed.getTitle());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_video_playlist, container, false);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Give the FrameLayout in the main activity a background...make it look like the screen is blurred behind the form...the blur is achieved by putting an image in drawables.
        FrameLayout videoScreenLayout = (FrameLayout)getActivity().findViewById(R.id.videoScreenLayout);
        videoScreenLayout.setBackgroundResource(R.drawable.video_screen_blur);
        
        // Runs on every resume, including a return from the detail fragment by Back, so the
        // playlist is fetched again each time.
        loadPlayListVideos();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The key matches the one read in onCreate and onViewStateRestored; the feed is stored as
        // a Serializable.
        outState.putSerializable("videoFeed", this.videoFeed);
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        Log.i(getActivity().getLocalClassName(), "onViewStateRestored() called.");

        // This callback runs after onCreate and before onResume, so the restored feed is in place
        // before loadPlayListVideos reads it.
        if(null != savedInstanceState){
            this.videoFeed = (VideoFeed)savedInstanceState.get("videoFeed");
        }
    }
    
    @Override
    public void onListItemClick(ListView list, View v, int position, long id)
    {
        Log.i(VideoPlayListFragment.class.getCanonicalName(), Phrase.from("onListItemClick() with position = {pos}").put("pos", position).format().toString());
        
        // The cast holds because the only adapter this fragment sets is the VideoPlayListAdapter
        // built in loadPlayListVideos, and rows exist only once it is set.
        Video video = ((VideoPlayListAdapter)getListAdapter()).getItem(position);
        VideoDetailFragment vdf = new VideoDetailFragment(video);
        
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // replace removes this list from videoContainer; with addToBackStack(null), Back pops the
        // detail fragment and brings the list back.
        trans.replace(R.id.videoContainer, vdf);
        trans.addToBackStack(null);
        trans.commit();
    }
    
    private void loadPlayListVideos()
    {
        if(null == videoFeed){
            Log.i(VideoPlayListFragment.class.getCanonicalName(), "videoFeed is null, so returning from loadPlayListVideos().");
            return;
        }
        
        // Captured as final so the anonymous handler can reach the host's error display and
        // progress bar.
        final VideoScreenActivity activity = (VideoScreenActivity)this.getActivity();

        // The handler's callbacks come as onStart, then onSuccess or onFailure, then onFinish, so
        // the progress bar is visible for the whole request.
        ProxyServerRESTClient.get("video/playlistvideos/?playListURL=" + videoFeed.getUrl(), null , new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response)
            {
                try{
                    // An error reply is a JSON array whose first object carries an "error" string,
                    // and that message is shown in place of the list.
                    if(DataProcessingUtils.isErrorDataResponse(response)){
                        activity.displayError(response.getJSONObject(0).getString("error"));
                    }
                    else{
                        videos.clear();
                        // A list already shown over videos is told, as nothing may be added back
                        // below.
                        if(getListAdapter() != null){
                            ((ArrayAdapter<?>)getListAdapter()).notifyDataSetChanged();
                        }
                        // Any parse exception skips the code below and reaches the catch, which
                        // shows it through the activity.
                        ArrayList<Video> videosListResponses = DataProcessingUtils.processVideoPlayListJSON(response);
                        videos.addAll(videosListResponses);

                        // An empty array parses to zero videos, so no adapter is set and the
                        // no-results message is shown instead.
                        if(videos.size() > 0){
                            // A new adapter is built on each load over the same shared videos
                            // list.
                            VideoPlayListAdapter playListAdaptor = new VideoPlayListAdapter(activity, R.layout.listview_video_playlist, videos);
                            setListAdapter(playListAdaptor);
                        }
                        else{
                            activity.displayNoResultsFound();
                        }
                    }
                }
                catch(Exception e){
                    // Also catches a failure to read the "error" field from a malformed error
                    // reply.
                    activity.displayError(e);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response)
            {
                activity.displayError(e);
            }
            
            @Override
            public void onStart()
            {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onFinish()
            {
                activity.progressBar.setVisibility(View.GONE);
            }

        });
    }
}
