/*
 * Lets activities that show a WebViewFragment step back through page history before leaving, and
 * sends every options-menu selection to the parent activity. Subclasses assign webViewFragment;
 * the reference is stored with the fragment manager on save and looked up again on create, so back
 * handling still works after recreation.
 */
package edu.valdezo.mobile.mobileuw.android.ui;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;

public abstract class WebAppCompatActivity extends BaseAppCompatActivity {
    protected WebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            webViewFragment = (WebViewFragment) getSupportFragmentManager().getFragment(savedInstanceState, "webViewFragment");
        }
    }

    @Override
    public void onBackPressed() {
        if(webViewFragment == null) {
            Log.w(getLocalClassName(), "onBackPressed | webViewFragment is null");
            super.onBackPressed();
            return;
        }
        // Only when the WebView has no earlier page does the activity itself handle back.
        if (webViewFragment.getWebView().canGoBack()) {
            webViewFragment.getWebView().goBack();
        } else {
            // Let the system handle the back button
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "webViewFragment", webViewFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, not only home or up, navigates up; NavUtils needs a parent activity declared
        // for this activity.
        NavUtils.navigateUpFromSameTask(this);
        return true;
    }
}
