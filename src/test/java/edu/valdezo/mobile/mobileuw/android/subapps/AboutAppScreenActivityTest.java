/*
 * Opens About with the intent that tapping its main list entry starts. It then checks the version
 * texts and that each link starts the expected view or send-to intent, built from string
 * resources.
 */
package edu.valdezo.mobile.mobileuw.android.subapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import edu.valdezo.mobile.mobileuw.android.AppTestCase;
import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.subapps.aboutapp.AboutAppScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutAppScreenActivityTest extends AppTestCase {

    @Test
    public void showsTheVersionAndOpensItsLinks() {
        AboutAppScreenActivity about = Robolectric.buildActivity(AboutAppScreenActivity.class,
                tapMainListEntry("About")).setup().get();
        // The version and build texts are compared with fixed strings, so these expectations must
        // change whenever the app's version does.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.aaAppVersionNumberText)).getText().toString());
        assertEquals("(1)", ((TextView) about.findViewById(R.id.aaAppVersionBuildNumberText)).getText().toString());

        about.findViewById(R.id.aaWebSiteLink).performClick();
        Intent website = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(about.getString(R.string.app_website), website.getDataString());

        // The DoIT text acts as a link that opens the at_website address.
        about.findViewById(R.id.aaDoITText).performClick();
        assertEquals(about.getString(R.string.at_website), shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.aaEmailLink).performClick();
        Intent email = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The expected data is the app_email resource with the mailto: prefix, matching how the
        // mail intent builds its URI.
        assertEquals("mailto:" + about.getString(R.string.app_email), email.getDataString());
    }
}
