/*
 * Shows one campus news article in a WebViewFragment, passing it the analytics string id, a title
 * and a URL. When the view is created, it sets a WebViewClient that shows the host
 * CampusNewsScreenActivity's progress bar while a page loads and hides it when the page finishes.
 * It also logs an article event with the URL.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusnews;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebViewFragment;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;

public class CampusNewsWebViewFragment extends WebViewFragment {

    /**
     * No-arg constructor, so the framework can re-create the fragment.
     */
    public CampusNewsWebViewFragment() {
        // Passes null for both the title and the URL.
        this(null, null);
    }

    public CampusNewsWebViewFragment(String title, String url) {

        super(R.string.analyticCampusNewsWebView, title, url);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myView = super.onCreateView(inflater, container, savedInstanceState);

        // Show the progress bar while a page is loading.
        final CampusNewsScreenActivity activity = (CampusNewsScreenActivity) this.getActivity();
        // The cast just above means only a CampusNewsScreenActivity can host this fragment; any
        // other host throws ClassCastException.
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

        // Track each article click.
        AnalyticsUtils.trackEvent(this.getActivity(), "categoryCampusNews", "actionCNNewsArticle", this.url);

        // Because tracking runs in onCreateView, it fires each time the view is created, including
        // after re-creation, not only on the first open.
        return myView;
    }

}
