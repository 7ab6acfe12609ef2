package edu.valdezo.mobile.mobileuw.android.subapps.campusnews;

import android.os.Bundle;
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
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsArticle;
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsFeed;
import edu.valdezo.mobile.mobileuw.android.ui.BaseListFragment;
import edu.valdezo.mobile.mobileuw.android.util.DataProcessingUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Campus News Fragment which lists the articles of a single news feed.
 */
public class CampusNewsArticlesFragment extends BaseListFragment {

    /**
     * CampusNewsFeed which identifies which articles to fetch.
     */
    private CampusNewsFeed newsFeed;

    private ArrayList<CampusNewsArticle> articles;

    public CampusNewsArticlesFragment()
    {
        // The framework uses this constructor on recreation. newsFeed stays null until restored
        // from saved state, and loadFeedArticles returns early while it is null.
        this(null);
    }

    public CampusNewsArticlesFragment(CampusNewsFeed newsFeed)
    {
        super(R.string.analyticCampusNewsArticles);

        this.newsFeed = newsFeed;

        // One list lives for the fragment's lifetime. It is refilled in place and handed to the
        // adapter.
        this.articles = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Restore data saved on rotation or pause.
        if (state != null) {
            Log.i(getActivity().getLocalClassName(), "onCreate() savedInstanceState not null");

            // The key must match onSaveInstanceState. newsFeed must be non-null by the tracking
            // call below, because it reads getFeedName().
            this.newsFeed = (CampusNewsFeed) state.get("newsFeed");
        }

        AnalyticsUtils.trackEvent(getActivity(), "categoryCampusNews",
                "actionCNLoadCategoryArticles", this.newsFeed.getFeedName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_campusnews_articleslist, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host layout must contain campusNewsLayout. Articles are fetched on every resume, so
        // returning to this fragment reloads the list.
        FrameLayout campusNewsLayout = (FrameLayout) getActivity().findViewById(R.id.campusNewsLayout);
        campusNewsLayout.setBackgroundResource(R.drawable.campusnews_screen);

        // should be rehydrated on rotation.
        this.loadFeedArticles();
    }

    /**
    * State save on rotation or other such user or user forced termination, e.g. minimizing the app so it is in background and
     * terminated if memory needs freeing up for the application's main task of the moment.
    */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("newsFeed", this.newsFeed);
    }

    /**
     * Restores the news feed from the saved state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        Log.i(getActivity().getLocalClassName(), "onViewStateRestored() called.");

        // Restore data saved on rotation or pause.
        if (savedInstanceState != null) {
            // Runs after onCreate and reads the same "newsFeed" key again.
            this.newsFeed = (CampusNewsFeed) savedInstanceState.get("newsFeed");
        }
    }


    @Override
    public void onListItemClick(ListView l, View selectedListItemView, int position, long id) {
        Log.i(CampusNewsArticlesFragment.class.getCanonicalName(), Phrase.from("onListItemClick() with position = {pos}").put("pos", position).format().toString() );

        // position indexes the adapter set in loadFeedArticles, which wraps the articles list.
        CampusNewsArticle selectedArticle = (CampusNewsArticle) getListAdapter().getItem(position);

        CampusNewsWebViewFragment campusNewsWebViewFragment =
                new CampusNewsWebViewFragment(selectedArticle.getTitle(), selectedArticle.getUrl() );
        // The article page replaces this list in campusNewFeedContainer. The back-stack entry
        // makes Back return here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.campusNewFeedContainer, campusNewsWebViewFragment )
                .addToBackStack(null)
                .commit();
    }

    private void loadFeedArticles() {
        if (this.newsFeed == null) {
            Log.i(CampusNewsArticlesFragment.class.getCanonicalName(),
                    "newsFeed is null, so returning from loadFeedArticles().");
            return;
        }

        // The activity is captured now for use in the callbacks. The host must be a
        // CampusNewsScreenActivity.
        final CampusNewsScreenActivity activity = (CampusNewsScreenActivity) this.getActivity();

        // GET campusnews/feedarticles/{feedId}
        String articlesURL = "campusnews/feedarticles/" + this.newsFeed.getFeedId();

        ProxyServerRESTClient.get(articlesURL, null, new JsonHttpResponseHandler() {

            /**
             * onSuccess is called when the web response and JSON conversion to
             * assumed JSONArray succeed.
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONArray response) {
                try {
                    if (DataProcessingUtils.isErrorDataResponse(response) ) {
                        // An error response carries its message in the "error" field of the first
                        // array element.
                        activity.displayError(response.getJSONObject(0).getString("error") );
                    } else {
                        // Clearing first keeps repeated loads, one per resume, from duplicating
                        // articles.
                        articles.clear();
                        // A list already shown over articles is told, as nothing may be added
                        // back below.
                        if (CampusNewsArticlesFragment.this.getListAdapter() != null) {
                            ((ArrayAdapter<?>) CampusNewsArticlesFragment.this.getListAdapter()).notifyDataSetChanged();
                        }
                        articles.addAll( DataProcessingUtils.processCampusNewsFeedArticles(response) );

                        if (articles.size() > 0) {
                            CampusNewsArticlesListAdapter campusNewsArticlesListAdapter =
                                    new CampusNewsArticlesListAdapter(
                                            activity, R.layout.listview_campusnews_articles, articles);
                            CampusNewsArticlesFragment.this.setListAdapter(campusNewsArticlesListAdapter);
                        } else {
                            // An empty result shows the no-results state instead of setting an
                            // adapter.
                            activity.displayNoResultsFound();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the response is reported instead of propagating
                    // into the HTTP callback.
                    activity.displayError(e);
                }
            }

            /**
             * onFailure is called when the web response fails.
             */
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResources) {
                activity.displayError(throwable);
            }

            /**
             * onStart is called when the connection has started, thus allowing
             * the creation of a progress dialog.
             */
            @Override
            public void onStart() {
                // The progress bar shows for the whole request. onFinish runs after both success
                // and failure, so it is always hidden again.
                activity.progressBar.setVisibility(View.VISIBLE);
            }

            /**
             * onFinish is called when the connection finishes.
             */
            @Override
            public void onFinish() {
                activity.progressBar.setVisibility(View.GONE);
            }
        });
    }
}
