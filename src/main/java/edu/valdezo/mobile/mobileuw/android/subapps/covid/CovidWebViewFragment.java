package edu.valdezo.mobile.mobileuw.android.subapps.covid;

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

/**
 * Web view for the COVID page. tel: and mailto: links go to other apps through intents, http and
 * https links load in this view, and any other link is left to the WebView.
 */
public class CovidWebViewFragment extends WebViewFragment {

    //                          constructing / task starting
    //-----------------------------------------------------------------------------------------
    /**
     * No-arg constructor, so the framework can re-create the fragment.
     */
    public CovidWebViewFragment() {
        // The URL is fixed in the no-arg constructor, so a fragment re-created by the framework
        // opens the same page.
        super(R.string.analyticsVoteWebView, null, ProxyServerRESTClient.getAbsoluteUrl(
                "sharedservices/weblink/COVID-ANDROID"));
    }

    //                      fragments' life cycle
    //-----------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myView = super.onCreateView(inflater, container, savedInstanceState);

        // Create a special subclass of WebViewClient to capture when we need to switch
        // special mailto:, and tel: links to another app, by intent.
        final CovidScreenActivity activity = (CovidScreenActivity) this.getActivity();
        // The host is captured once here and used for both the intents and the progress bar. The
        // cast requires CovidScreenActivity.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlLink) {
                // Prefix checks are on the lower-cased link, so "TEL:" and "Tel:" take this branch
                // too.
                if (urlLink.toLowerCase().startsWith("tel:")){ // Try to dial the phone number.

                    String phoneNumber = urlLink.substring(4);
                    Log.i(getClass().getCanonicalName(),
                            "It's a phone number so try calling the following phone number: '" + phoneNumber + "'");
                    ActivityUtils.fireIntentToMakePhoneCall(activity, phoneNumber);
                    // Returning true stops the WebView from also trying to load the tel: link.
                    return true;
                } else if (urlLink.toLowerCase().startsWith("mailto:")){ // Try to send email.

                    String emailAddress = urlLink.substring(7);
                    Log.i(getClass().getCanonicalName(),
                            "It's an email address so try emailing the following address: '" + emailAddress + "'");
                    ActivityUtils.fireIntentToSendEmail(activity, emailAddress);
                    // As with tel:, true keeps the WebView from loading the mailto: link itself.
                    return true;
                } else { // Continue to process the URL as a regular one.

                    // Reached only after the tel: and mailto: checks, so those schemes never land
                    // here.
                    boolean foundService = urlLink.toLowerCase().startsWith("http:") ||
                            urlLink.toLowerCase().startsWith("https");
                    if (foundService) {
                        // Web links are loaded explicitly into this same view rather than handed
                        // to another app.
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
                // Shown on every page start and hidden in onPageFinished, so each redirect toggles
                // it once.
                activity.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                activity.progressBar.setVisibility(View.GONE);
            }
        });

        return myView;
    }

    //                                      menu
    //-----------------------------------------------------------------------------------------
    // Overridden to add no menu items from this fragment.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Note: Nothing to show here.
    }

}
