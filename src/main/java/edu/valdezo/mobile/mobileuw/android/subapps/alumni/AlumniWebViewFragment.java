/*
 * Shows the alumni page, whose URL is built from a proxy-server weblink path, in a WebView and
 * routes each link the user follows. tel: links go to a phone intent and mailto: links to an email
 * intent. http and https links load in the same WebView, and any other scheme is left to the
 * WebView's default handling. Page start and finish callbacks toggle the hosting
 * AlumniScreenActivity's progress bar, so the fragment must be attached to that activity. The
 * empty options-menu override adds no items.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.alumni;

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
 * A fragment for displaying alumni information as a web page using WebView.
 */
public class AlumniWebViewFragment extends WebViewFragment {


    //------------------ CONSTRUCTION --------------------

    public AlumniWebViewFragment(){
        // Passes an analytics string resource, null, and the absolute URL that
        // ProxyServerRESTClient builds from the weblink path.
        super(R.string.analyticAlumniWebView, null, ProxyServerRESTClient.getAbsoluteUrl("sharedservices/weblink/ALUMNIANDROID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Any other host activity makes this cast throw ClassCastException; it is final so the
        // anonymous client below can reach progressBar.
        final AlumniScreenActivity activity = (AlumniScreenActivity)getActivity();

        // webView is available here because super.onCreateView has already run.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Lower-casing is used only for the prefix test; the substring keeps the original
                // case, so "TEL:123" matches and yields "123".
                if(url.toLowerCase().startsWith("tel:")) {

                    String phoneNumber = url.substring(4);

                    Log.i(getClass().getCanonicalName(), "It's a phone number so try calling the following phone number: '" + phoneNumber + "'");

                    ActivityUtils.fireIntentToMakePhoneCall(activity, phoneNumber);

                    return true;
                }
                else if(url.toLowerCase().startsWith("mailto:")) {

                    String emailAddress = url.substring(7);

                    Log.i(getClass().getCanonicalName(), "It's an email address so try emailing the following address: '" + emailAddress + "'");

                    ActivityUtils.fireIntentToSendEmail(activity, emailAddress);

                    return true;
                }
                else if(url.toLowerCase().startsWith("http:") || (url.toLowerCase().startsWith("https"))) {
                    // Loading the URL here and returning true keeps navigation inside this
                    // WebView.
                    view.loadUrl(url);

                    return true;
                }

                // False lets the WebView handle any other scheme itself.
                return false;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view,url,favicon);
                activity.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view,String url) {
                super.onPageFinished(view,url);
                activity.progressBar.setVisibility(View.GONE);
            }
        });



        return rootView;
    }

    /**
     * Empty override, so this fragment contributes no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }
}
