/*
 * Shows the proxy server's vote web link in a web view and installs a client that decides where
 * each link goes. Links starting with "tel:" or "mailto:" become phone or email intents, http and
 * https links load in the same view, and any other scheme is left to the WebView. Page start and
 * finish show and hide the host's progress bar, so the host must be VoteScreenActivity.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.vote;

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

public class VoteWebViewFragment
    extends WebViewFragment
{
    public VoteWebViewFragment()
    {
        // Passes the analytics screen name and the absolute URL of the vote link on the proxy
        // server to the base fragment.
        super(R.string.analyticsVoteWebView, null, ProxyServerRESTClient.getAbsoluteUrl("sharedservices/weblink/VOTE-ANDROID"));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base onCreateView creates webView, so the client can only be attached after this
        // call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        final VoteScreenActivity activity = (VoteScreenActivity)getActivity();
        
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The scheme is compared in lower case so "TEL:" also matches; substring(4) drops
                // the four-character prefix, e.g. "tel:5551234" gives "5551234".
                if(url.toLowerCase().startsWith("tel:")){
                    String phoneNumber = url.substring(4);
                    Log.i(getClass().getCanonicalName(), "It's a phone number so try calling the following phone number: '" + phoneNumber + "'");
                    ActivityUtils.fireIntentToMakePhoneCall(activity, phoneNumber);
                    return true;
                }
                else if(url.toLowerCase().startsWith("mailto:")){
                    String emailAddress = url.substring(7);
                    Log.i(getClass().getCanonicalName(), "It's an email address so try emailing the following address: '" + emailAddress + "'");
                    ActivityUtils.fireIntentToSendEmail(activity, emailAddress);
                    return true;
                }
                else if((url.toLowerCase().startsWith("http:")) || (url.toLowerCase().startsWith("https"))){
                    // Loading the URL here and returning true keeps navigation inside this web
                    // view.
                    view.loadUrl(url);
                    return true;
                }
                // Returning false lets the WebView handle every other URL itself.
                return false;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                
                // Relies on the host having looked up its progress bar in onCreate before any page
                // loads.
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                
                activity.progressBar.setVisibility(View.GONE);
            }
        });
        
        return view;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Do nothing here so that nothing will display in the action bar.
    }
}
