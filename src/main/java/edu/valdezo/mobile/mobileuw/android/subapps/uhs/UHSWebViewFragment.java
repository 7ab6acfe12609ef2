/*
 * Loads the proxy server's UHS link in the inherited WebView and installs a WebViewClient that
 * routes links. tel: and mailto: links go to the phone and email apps, http and https links load
 * in the same WebView, and anything else is left to the WebView. Page start and finish show and
 * hide the progress bar owned by the hosting UHSScreenActivity, so this fragment only works inside
 * that activity.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.uhs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebViewFragment;
import edu.valdezo.mobile.mobileuw.android.util.ActivityUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

public class UHSWebViewFragment extends WebViewFragment {

    public UHSWebViewFragment() {
        super(R.string.analyticsTVWebView, null, ProxyServerRESTClient.getAbsoluteUrl("sharedservices/weblink/UHS-ANDROID"));
    }

    /**
     * Adds no menu items; the host activity inflates the action bar menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater,container,savedInstanceState);

        // The cast throws ClassCastException under any other host; the reference is captured for
        // the callbacks below.
        final UHSScreenActivity activity = (UHSScreenActivity)getActivity();

        this.webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix test is case-insensitive but substring works on the original URL, so
                // 'TEL:123' yields '123'; returning true tells the WebView the link is handled.
                if (url.toLowerCase().startsWith("tel:")) {
                    String phoneNumber = url.substring(4);
                    Log.i(getClass().getCanonicalName(), "It's a phone number so try calling the following phone number: '" + phoneNumber + "'");
                    ActivityUtils.fireIntentToMakePhoneCall(activity, phoneNumber);
                    return true;
                }
                if (url.toLowerCase().startsWith("mailto:")) {
                    String emailAddress = url.substring(7);
                    Log.i(getClass().getCanonicalName(), "It's an email address so try emailing the following address: '" + emailAddress + "'");
                    ActivityUtils.fireIntentToSendEmail(activity, emailAddress);
                    return true;
                }
                // Other schemes return false so the WebView handles them itself; web links fall
                // through and load in this same WebView.
                if (!(url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https"))) {
                    return false;
                }
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                activity.progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                activity.progressBar.setVisibility(View.GONE);
            }
        });

        return rootView;
    }
}
