/*
 * Loads the giving page into a WebViewFragment. The page URL comes from
 * ProxyServerRESTClient.getAbsoluteUrl for a fixed weblink path. When the view is created, it sets
 * a WebViewClient that hands tel: and mailto: links to other apps through ActivityUtils intents.
 * Links starting with http: or https are loaded in this same web view. Page start and finish show
 * and hide the progress bar of the host GiveToUWScreenActivity, which that activity sets in
 * onCreate before it adds this fragment.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.givetouw;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.WebViewFragment;
import edu.valdezo.mobile.mobileuw.android.util.ActivityUtils;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

public class GiveToUWWebViewFragment extends WebViewFragment {

    //                         constructing / task starting
    //-----------------------------------------------------------------------------------------
    /**
     * No-arg constructor, so the framework can re-create the fragment.
     */
    public GiveToUWWebViewFragment() {
        // No title is passed; the URL is fixed, so every instance, including a re-created one,
        // opens the same page.
        super(R.string.analyticGiveToUWWebView, null, ProxyServerRESTClient.getAbsoluteUrl
                ("sharedservices/weblink/MOBILEGIVINGANDROID"));
    }

    //                      fragments' life cycle
    //-----------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myView = super.onCreateView(inflater, container, savedInstanceState);

        // Create a special subclass of WebViewClient to capture when we need to switch
        // special mailto:, and tel: links to another app, by intent.
        final GiveToUWScreenActivity  activity = (GiveToUWScreenActivity) this.getActivity();
        // The cast just above means only a GiveToUWScreenActivity can host this fragment; any
        // other host throws ClassCastException.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlLink) {
                // The prefix test uses the lowercased link, so "TEL:5551234" also matches, but the
                // number is taken from the link as written.
                if (urlLink.toLowerCase().startsWith("tel:")){ // Try to dial the phone number.

                    // 4 is the length of "tel:", so "tel:5551234" gives "5551234".
                    String phoneNumber = urlLink.substring(4);
                    Log.i(getClass().getCanonicalName(),
                            "It's a phone number so try calling the following phone number: '" + phoneNumber + "'");
                    ActivityUtils.fireIntentToMakePhoneCall(activity, phoneNumber);
                    return true;
                } else if (urlLink.toLowerCase().startsWith("mailto:")){ // Try to send email.

                    // 7 is the length of "mailto:", so "mailto:x" gives "x"; anything after the
                    // address, such as a query, stays in the string.
                    String emailAddress = urlLink.substring(7);
                    Log.i(getClass().getCanonicalName(),
                            "It's an email address so try emailing the following address: '" + emailAddress + "'");
                    ActivityUtils.fireIntentToSendEmail(activity, emailAddress);
                    return true;
                } else { // Continue to process the URL as a regular one.

                    // Only the first five letters are tested for https, so any link that begins
                    // with "https" counts as a web link.
                    boolean foundService = urlLink.toLowerCase().startsWith("http:")  ||
                            urlLink.toLowerCase().startsWith("https");
                    if (foundService) {
                        // Returning true cancels the WebView's own handling; this loadUrl loads
                        // the link again in this same view, so the client's page callbacks still
                        // run.
                        view.loadUrl(urlLink);
                        return true;
                    } else {
                        // Let the WebView handle any other url.
                        return false;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, including links followed inside the page.
                activity.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden when a page finishes.
                activity.progressBar.setVisibility(View.GONE);
            }
        });

        return myView;
    }

}
