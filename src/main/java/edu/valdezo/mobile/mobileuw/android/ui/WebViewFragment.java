package edu.valdezo.mobile.mobileuw.android.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.util.ActivityUtils;

/**
 * Shows one page in a WebView. The title, when given, becomes the host activity's title. Title
 * and url are kept across re-creation, since the framework re-creates subclasses through their
 * no-arg constructors.
 *
 * The default client hands tel: and mailto: links to the phone and mail apps, loads http(s) links
 * in the same view, and shows the host's navBarProgressBar while a page loads. Subclasses may
 * replace it after super.onCreateView.
 */
public class WebViewFragment extends BaseFragment {

    protected WebView webView;
    protected String url;
    private String title;

    public WebViewFragment() {
        this(null, null, null);
    }

    public WebViewFragment(Integer trackingId, String title, String url) {
        super(trackingId);
        this.title = title;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        if (title != null) {
            activity.setTitle(title);
        }
        final View progressBar = activity.findViewById(R.id.navBarProgressBar);

        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                String lowerCaseLink = link.toLowerCase();
                if (lowerCaseLink.startsWith("tel:")) {
                    ActivityUtils.fireIntentToMakePhoneCall(activity, link.substring(4));
                    return true;
                }
                if (lowerCaseLink.startsWith("mailto:")) {
                    ActivityUtils.fireIntentToSendEmail(activity, link.substring(7));
                    return true;
                }
                if (!(lowerCaseLink.startsWith("http:") || lowerCaseLink.startsWith("https:"))) {
                    return false;
                }
                view.loadUrl(link);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(url);
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("url", url);
    }
}
