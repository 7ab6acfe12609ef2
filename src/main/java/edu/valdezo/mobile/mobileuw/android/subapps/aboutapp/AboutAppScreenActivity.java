/*
 * Builds the About screen: it inflates the layout, fills in the app's version name and code, and
 * wires four text views to open a website or compose an email. Each click first logs an analytics
 * event under the About category, using the target string as its label, and then fires the
 * matching intent. The header image is blurred and tinted once on creation. Any action bar item
 * navigates up to the parent screen.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.aboutapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.util.ActivityUtils;
import edu.valdezo.mobile.mobileuw.android.util.AppUtils;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;
import edu.valdezo.mobile.mobileuw.android.util.ui.BlurTint;

/*
 * Activity class for the About this app screen
 */
public class AboutAppScreenActivity extends BaseAppCompatActivity {
	
	/*
	 * Overridden Android entrypoint set up method
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Set up UI
        setContentView(R.layout.activity_aboutapp_screen);

        //set click listener on DoIT image text
        final Activity activity = this;
        // Views are looked up only after setContentView has inflated the layout. The listeners use
        // the captured activity because inside an anonymous listener, this refers to the listener
        // and not to the screen.
        TextView doitText = (TextView)findViewById(R.id.aaDoITText);
        doitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same string resource serves as the analytics label and as the site to open,
                // so the two stay in step.
                AnalyticsUtils.trackEvent(activity, "categoryAboutApp", "actionLaunchATWebsite", getString(R.string.at_website));
                ActivityUtils.fireIntentToLoadWebSite(activity, getString(R.string.at_website));
            }
        });
        // set click listener on umark image text
        TextView ucText = (TextView)findViewById(R.id.aaUCText);
        ucText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackEvent(activity, "categoryAboutApp", "actionLaunchUMarkWebsite", getString(R.string.umark_website));
                ActivityUtils.fireIntentToLoadWebSite(activity, getString(R.string.umark_website));
            }
        });
        // Set app version number
        TextView versionNumberText = (TextView)findViewById(R.id.aaAppVersionNumberText);
        versionNumberText.setText(AppUtils.getVersionName(this));
        // Set app build version number
        TextView versionBuildNumberText = (TextView)findViewById(R.id.aaAppVersionBuildNumberText);
        // Wraps the version code in parentheses, so code 42 shows as "(42)".
        versionBuildNumberText.setText(Phrase.from("({version})").put("version", AppUtils.getVersionCode(this)).format());

        ImageView aboutImage = (ImageView) findViewById(R.id.aboutImage);

        // Set up click event for the web site link
        TextView webSiteText = (TextView)findViewById(R.id.aaWebSiteLink);
        webSiteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsUtils.trackEvent(activity, "categoryAboutApp", "actionLaunchMobileWiscWebSite", getString(R.string.app_website));
                ActivityUtils.fireIntentToLoadWebSite(activity, getString(R.string.app_website));
			}
		});
        
        // Set up click event for feedback email
        TextView emailText = (TextView)findViewById(R.id.aaEmailLink);
        emailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsUtils.trackEvent(activity, "categoryAboutApp", "actionEmailMobileTeamFeedback", getString(R.string.app_email));
                // Unlike the other links, this one composes an email to the feedback address
                // instead of loading a page.
                ActivityUtils.fireIntentToSendEmail(activity, getString(R.string.app_email));
			}
		});
        // Applies a blur and then a tint to the about image using the new_about_app drawable. The
        // strengths are fixed values set here.
        BlurTint blurTint = new BlurTint(this, aboutImage, R.drawable.new_about_app, 1);
        blurTint.blur(0.3f);
        blurTint.tint(0.70f);

	}

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_aboutapp_actionbar, menu);
        // Inflates this screen's actions first, then lets the parent class add its own items and
        // decide the return value.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every item, whatever its id, navigates up to the parent activity. Returning true marks
        // the selection as handled.
        NavUtils.navigateUpFromSameTask(this);
        return true;
    }

}
