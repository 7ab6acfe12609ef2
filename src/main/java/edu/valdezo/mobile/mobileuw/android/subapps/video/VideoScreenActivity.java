/*
 * Hosts the campus video screen. On first creation it adds a feeds list fragment tagged
 * "videoFeeds" to videoContainer, and after recreation it finds that fragment by the same tag; in
 * both cases it then fetches the feed list from the proxy server. A successful response refills
 * the feeds list and gives the fragment a new adapter, while an error reply or an empty result
 * goes to the base activity's displays. The progressBar field is shared with
 * VideoPlayListFragment, which shows and hides it around its own request.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.video;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.VideoFeed;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoScreenActivity
    extends BaseAppCompatActivity
{
    /**
     * Must be assigned before loadFeeds, whose success callback sets this fragment's adapter.
     */
    private VideoFeedsFragment videoFeedsFragment;
    /**
     * Kept for the activity's life and cleared before each refill, so the adapter always reflects
     * the latest response.
     */
    private ArrayList<VideoFeed> feeds;
    /**
     * Protected so this screen's fragments can toggle it during their own requests.
     */
    protected ProgressBar progressBar;
    
    public VideoScreenActivity()
    {
        feeds = new ArrayList<>();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_video_screen);
        
        // Looked up before loadFeeds, whose onStart callback makes it visible.
        progressBar = (ProgressBar)findViewById(R.id.navBarProgressBar);
        
        // Runs only on first creation. After recreation the fragment manager restores the
        // fragments, and the feeds are loaded again into the restored feeds fragment.
        if(null == savedInstanceState){
            videoFeedsFragment = new VideoFeedsFragment();
            
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            // The tag "videoFeeds" is the key the recreation branch uses to find this fragment
            // again.
            trans.add(R.id.videoContainer, videoFeedsFragment, "videoFeeds");
            trans.commit();
            
            loadFeeds();
        }
        else{
            videoFeedsFragment = (VideoFeedsFragment)getSupportFragmentManager().findFragmentByTag("videoFeeds");
            loadFeeds();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_video_actionbar, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        
        // Only action_main is handled; any other id returns false so default menu handling runs.
        switch(item.getItemId()){
            case R.id.action_main:
                // NavUtils returns to the parent activity declared for this one, within the same
                // task.
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
        }
        
        return handled;
    }
    
    private void loadFeeds()
    {
        // Inside the anonymous handler "this" is the handler, so the activity is captured here for
        // the adapter constructor.
        final BaseAppCompatActivity activity = this;

        // The playlist path is fixed, so every load asks for the same feed set.
        ProxyServerRESTClient.get("video/playlist/UWMADISON", null , new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response)
            {
                try{
                    // Same error format as the playlist request: the first array element holds the
                    // "error" message.
                    if(DataProcessingUtils.isErrorDataResponse(response)){
                        displayError(response.getJSONObject(0).getString("error"));
                    }
                    else{
                        feeds.clear();
                        ArrayList<VideoFeed> feedList = DataProcessingUtils.processVideoFeedsJSON(response);
                        feeds.addAll(feedList);

                        // An empty array parses to zero feeds, so no adapter is set and the
                        // no-results message is shown.
                        if(feeds.size() > 0){
                            VideoFeedsListAdapter feedsAdapter = new VideoFeedsListAdapter(activity, R.layout.listview_video_videofeeds, feeds);
                            videoFeedsFragment.setListAdapter(feedsAdapter);
                        }
                        else{
                            displayNoResultsFound();
                        }
                    }
                }
                catch(Exception e){
                    displayError(e);
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response)
            {
                displayError(e);
            }
            
            @Override
            public void onStart()
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onFinish()
            {
                progressBar.setVisibility(View.GONE);
            }

        });
    }
}
