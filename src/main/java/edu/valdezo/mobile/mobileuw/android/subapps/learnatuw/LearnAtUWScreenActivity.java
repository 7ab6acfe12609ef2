package edu.valdezo.mobile.mobileuw.android.subapps.learnatuw;

import edu.valdezo.mobile.mobileuw.android.ui.WebLinkScreenActivity;
import edu.valdezo.mobile.mobileuw.android.util.BundleUtils;

/**
 * Shows the page of the learning service named by the serviceType extra, weblink NAME-ANDROID.
 */
public class LearnAtUWScreenActivity extends WebLinkScreenActivity {

    public enum LearnAtUWService {LEARNATUW, DESIRE_TO_LEARN, MOODLE}

    public LearnAtUWScreenActivity() {
        super(null);
    }

    @Override
    protected String getWebLinkName() {
        return ((LearnAtUWService) getIntent().getSerializableExtra(BundleUtils.LEARNATUW_SERVICETYPE)).name() + "-ANDROID";
    }
}
