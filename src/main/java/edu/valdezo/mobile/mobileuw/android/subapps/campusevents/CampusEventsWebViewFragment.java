/*
 * Loads a campus event's page in a web view and shows the detail activity's progress bar while
 * each page loads. The title and URL pass straight to WebViewFragment along with the analytics
 * string id.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebViewFragment;

/**
 * A WebView fragment which simply loads a URL to the fragment.
 */
public class CampusEventsWebViewFragment extends WebViewFragment {
    /**
     * Android re-creates fragments through a public no-argument constructor; this one passes a
     * null title and URL.
     */
    public CampusEventsWebViewFragment() {

        this(null, null);
    }

    public CampusEventsWebViewFragment(String title, String url) {
        super(R.string.analyticCampusEventsWebView, title, url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The cast means this fragment must be hosted by CampusEventsScreenDetailActivity, which
        // adds it for the Today's Map tab.
        final CampusEventsScreenDetailActivity activity = (CampusEventsScreenDetailActivity) getActivity();

        // Set after the superclass call returns, since that call builds the view; this client
        // replaces any one set earlier.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                activity.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                activity.progressBar.setVisibility(View.GONE);
            }
        });

        return rootView;
    }
}
