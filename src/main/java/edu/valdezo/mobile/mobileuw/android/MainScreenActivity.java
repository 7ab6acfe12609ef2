/*
 * Builds the app's home screen: a list of sub-app names over a randomly chosen background image
 * that BlurTint blurs and tints as the list scrolls, and a tap on a row opens the matching sub-app
 * activity. onCreate fills the list and sizes a blank header row so that about three rows show at
 * the bottom of the screen. It also counts launches for the rating dialog and, on a fresh start
 * only, logs device metrics. The application object holds a flag saying whether the intro scroll
 * has played: onWindowFocusChanged posts the scroll only while the flag is false, and both the
 * scroll and any row tap set it. Each resume registers crash reporting and runs a background
 * connectivity check that shows an alert when no network is active.
 */
package edu.valdezo.mobile.mobileuw.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.common.base.Strings;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.subapps.aboutapp.AboutAppScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.alumni.AlumniScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.athelticsweb.AthleticsWebScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.buses.BusesScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.campusevents.CampusEventsScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.campusmap.CampusMapScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.campusnews.CampusNewsScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.covid.CovidScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.givetouw.GiveToUWScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.learnatuw.LearnAtUWScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.library.LibraryScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.myuw.MyUWScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.peopledirectory.PeopleDirectoryActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.recsports.RecSportsScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.safety.SafetyScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.tv.TVScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.uhs.UHSScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.union.UnionScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.video.VideoScreenActivity;
import edu.valdezo.mobile.mobileuw.android.subapps.vote.VoteScreenActivity;
import edu.valdezo.mobile.mobileuw.android.ui.BounceListView;
import edu.valdezo.mobile.mobileuw.android.util.ActivityUtils;
import edu.valdezo.mobile.mobileuw.android.util.AppUtils;
import edu.valdezo.mobile.mobileuw.android.util.BundleUtils;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;
import edu.valdezo.mobile.mobileuw.android.util.ui.BlurTint;
import edu.valdezo.mobile.mobileuw.android.util.ui.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.hockeyapp.android.CrashManager;

/**
 * Main choice screen activity which is displayed when the app is first brought up.
 */
public class MainScreenActivity extends Activity {
    private static final String TAG = "MainScreenActivity";

    private static final String PACKAGE_NAME = "edu.valdezo.mobile.mobileuw.android";
    /**
     * Store link made by putting the package name into the {pn} placeholder; the Rate Now button
     * opens it.
     */
    private static final String PLAY_STORE_URI = Phrase.from("market://details?id={pn}").put("pn",PACKAGE_NAME).format().toString();

    /**
     * Preference file and keys for the rating prompt: once PREF_NEVER is true, launches stop being
     * counted, and PREF_LAUNCH_COUNT holds the launches counted so far.
     */
    private final static String PREFS_NAME = "PREFS_RATER";
    private final static String PREF_NEVER = "PREF_NEVER";
    private final static String PREF_LAUNCH_COUNT = "PREF_LAUNCH_COUNT";

    /**
     * This determines how often the app should nag the user for a review on the app store.
     */
    private static final int LAUNCH_FREQUENCY = 50;

    private BounceListView listView;
    /**
     * Pixel sizes read from dimension resources in onCreate; they are used only to work out the
     * header height.
     */
    private float mainNavigationListCellHeight;
    private float mainActivityVerticalMargin;
    /**
     * Screen height in pixels; the scroll listener divides the header's scrolled-off distance by
     * it to get the blur amount.
     */
    private int screenHeight;
    /**
     * Blank, non-selectable first row whose top edge shows how far the list has scrolled.
     */
    private TextView listHeader;
    private ImageView blurredImageView;
    private BlurTint blurTint;

    /**
     * Blur amount from 0 to 1, worked out again on every scroll callback.
     */
    private float alpha;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This cast only works if the manifest names MobileUWApplicationContext as the application
        // class; any other class throws ClassCastException.
        MobileUWApplicationContext app = (MobileUWApplicationContext) getApplicationContext();

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_main_screen);

        // Runs on every onCreate, so a recreated activity (for example after rotation) is also
        // counted as a launch.
        appLaunched();

        mainNavigationListCellHeight = getResources().getDimension(R.dimen.mainNavigationListCellHeight);
        mainActivityVerticalMargin = getResources().getDimension(R.dimen.activity_vertical_margin);

        //list top offset
        screenHeight = ImageUtils.getScreenHeight(this);
        screenWidth = ImageUtils.getScreenWidth(this);

        listView = (BounceListView) findViewById(R.id.listView);

        blurredImageView = (ImageView) findViewById(R.id.mainImageBlurred);

        // pick a random element from the background images
        int[] imResource = new int[]{
                R.drawable.main_screen,
                R.drawable.main_screen_1,
                R.drawable.main_screen_2};

        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2, so each background is equally likely, and a recreated
        // activity may pick a different one.
        int pickedImage = imResource[rand.nextInt(imResource.length)];

        // BlurTint gets the image view and the same drawable shown in it; the scroll listener
        // drives it and onDestroy forwards to it.
        blurTint = new BlurTint(this, blurredImageView, pickedImage, 8);

        blurredImageView.setImageResource(pickedImage);

        //set header view (leave room for the top half which has the main nav buttons)
        listHeader = new TextView(getBaseContext());
        // Passing false makes the header unselectable; ListView wraps the adapter so that
        // positions count the header, and getItemAtPosition in the click listener uses that same
        // numbering.
        listView.addHeaderView(listHeader, null, false);

        //set adapter (navigation)
        List<String> mainEntryList = new ArrayList<>();
        // Subtitles are handed to the adapter, but getView hides the subtitle view on every row.
        List<String> subtitleList = new ArrayList<>();

        // Rows appear in the order they are added here. The row text is also the key the click
        // listener matches to choose an activity, so a new entry needs a matching branch there or
        // it only shows a toast.
        mainEntryList.add(getString(R.string.subappCOVID));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappBuses));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappCampusMap));
        subtitleList.add(null);

        // Dining has no activity of its own; the click listener opens the campus map with a dining
        // extra.
        mainEntryList.add(getString(R.string.subappDining));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappAlumni));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappAthletics));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappLearnAtUW));

        mainEntryList.add(getString(R.string.subappEvents));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappPeopleDirectory));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappGiveToUW));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappUHS));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappLibrary));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappMyUW));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappNews));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappRecSports));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappSafety));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappTV));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappUnion));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappVote));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappVideo));
        subtitleList.add(null);

        mainEntryList.add(getString(R.string.subappAboutApp));
        subtitleList.add(null);

        MainNavigationListAdapter adapter = new MainNavigationListAdapter(MainScreenActivity.this, R.layout.listview_main_navigation, mainEntryList, subtitleList);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListItemClickListener(this));

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header's top goes negative as it scrolls up, so -top / screenHeight is the
                // fraction of a screen scrolled, plus a 0.05 base. For example, top = -960 on a
                // 1920-pixel screen gives 0.5 + 0.05 = 0.55 before clamping to 0..1.
                alpha = (float) -listHeader.getTop() / screenHeight + 0.05f;

                // alpha shouldn't be more than one
                if (alpha > 1) alpha = 1;

                // alpha shouldn't be less than zero
                if (alpha < 0) alpha = 0;

                // The image view is set fully opaque, which replaces the starting alpha from
                // onCreate; the visible effect comes from the blur and tint calls.
                ViewHelper.setAlpha(blurredImageView, 1);
                blurTint.blur(alpha);

                // this scales the tint
                float divisor = 1.5f;
                // The tint falls from 1 at no scroll to 1 - 1/1.5 ≈ 0.33 at full blur; alpha 0.55
                // gives 1 - 0.367 ≈ 0.63.
                float tintAlpha = 1 - alpha / divisor;

                blurTint.tint(tintAlpha);
            }

        });

        //init header height
        float listHeaderHeight = screenHeight - ((mainNavigationListCellHeight * 3) + (3 * listView.getDividerHeight()) + mainActivityVerticalMargin);
        // The header takes the screen height minus three cells, three dividers and the margin: for
        // example 1920 - (3*150 + 3*2 + 32) = 1432 px. This leaves about three rows visible below
        // it; intValue drops the fraction.
        listHeader.setHeight(Float.valueOf(listHeaderHeight).intValue());

        // Starts from the alpha kept in the application object, which is 0 at first; later scroll
        // callbacks set the view back to 1.
        ViewHelper.setAlpha(blurredImageView, app.getMainScreenLastBackgroundAlpha());

        // Metrics are logged and sent to analytics only on a fresh start, not when the activity is
        // rebuilt from saved state.
        if (savedInstanceState == null) {
            String apiLevel = String.valueOf(Build.VERSION.SDK_INT);
            // density is a scale factor relative to 160 dpi, so multiplying gives dpi as a float
            // string: 2.0 becomes "320.0".
            String density = String.valueOf(getResources().getDisplayMetrics().density * 160);
            String densityName = ActivityUtils.getDensityName(this);
            String screenSizeName = ActivityUtils.getScreenSizeName(this);
            String densityAndSizeCombo = densityName + "-" + screenSizeName;

            Log.i(TAG, Phrase.from("API LEVEL = '{apilevel}'")
                    .put("apilevel", apiLevel)
                    .format().toString());

            Log.i(TAG, Phrase.from("DENSITY LEVEL = '{density}'")
                    .put("density", density)
                    .format().toString());

            Log.i(TAG, Phrase.from("DENSITY NAME = '{density}'")
                    .put("density", densityName)
                    .format().toString());

            Log.i(TAG, Phrase.from("SCREEN SIZE NAME = '{sizename}'")
                    .put("sizename", screenSizeName)
                    .format().toString());

            Log.i(TAG, Phrase.from("DENSITY AND SCREEN COMBO = '{ds}'")
                    .put("ds", densityAndSizeCombo)
                    .format().toString());

            AnalyticsUtils.trackEvent(this, "categoryApplication", "actionAndroiAPILevel", apiLevel);
            AnalyticsUtils.trackEvent(this, "categoryApplication", "actionScreenDensity", density);
            AnalyticsUtils.trackEvent(this, "categoryApplication", "actionScreenDensityName", densityName);
            AnalyticsUtils.trackEvent(this, "categoryApplication", "actionScreenSizeName", screenSizeName);
            AnalyticsUtils.trackEvent(this, "categoryApplication", "actionScreenDensitySizeCombo", densityAndSizeCombo);
        }


    }

    @Override
    public void onStart() {
        // Paired with activityStop in onStop, so analytics sees the time this screen is visible.
        super.onStart();

        //Register view with Google Analytics
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so crash reporting is registered again each
        // time the screen comes back.
        checkForCrashes();
        checkForUpdates();

        // A new task is made each time because an AsyncTask instance can run only once; its result
        // comes to onPostExecute on the main thread.
        new NetworkConnectionCheckTask(this).execute();
    }

    @Override
    public void onStop() {
        super.onStop();

        //Unregister view with Google Analytics
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // blurTint is always set in onCreate, so it is non-null by the time this runs.
        blurTint.onDestroy();
    }

    private void checkForCrashes() {
        CrashManager.register(this, getString(R.string.hockeyAppKey));
    }

    private void checkForUpdates() {
    }

    //Use onWindowFocusChanged instead of onResume which is called earlier...for the delay to work properly
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus arrives after the window is shown, so the delayed scroll runs against a list that
        // is already laid out; the flag stops it from replaying on later focus changes once it has
        // been set.
        super.onWindowFocusChanged(hasFocus);

        MobileUWApplicationContext app = (MobileUWApplicationContext) getApplicationContext();

        if (!app.hasMainScreenAnimated())
        {
            Handler handler = new Handler();
            // Waits 100 ms on the main thread; the flag is set when the runnable runs, not when it
            // is posted.
            handler.postDelayed(animatedScrollRunnable, 100);
        }
    }

    /**
     * Intro scroll that marks itself done in the application object, so the main screen does not
     * animate again during this process.
     */
    Runnable animatedScrollRunnable = new Runnable() {
        public void run() {
            MobileUWApplicationContext app = (MobileUWApplicationContext) getApplicationContext();
            app.setHasMainScreenAnimated(true);
            // Scrolls the list 500 pixels over 2000 ms; this moves the header up and sends the
            // scroll listener through its blur and tint updates.
            listView.smoothScrollBy(500,2000);
        }
    };

    /**
     * Has the public, single-View signature that a layout onClick attribute requires. On Jelly
     * Bean and later, the About screen scales up from the centre of the tapped view.
     */
    @SuppressLint("NewApi")
    public void handleAboutAppClick(View view) {
        Intent intent = new Intent(this, AboutAppScreenActivity.class);

        if (AppUtils.isPreJellyBean()) {
            startActivity(intent);
        }
        else {
            // The scale starts at the view's centre with a start size of zero.
            Bundle transitionScale = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0).toBundle();
            startActivity(intent, transitionScale);
        }

    }

    /**
     * Counts launches in private preferences and shows the rating dialog on every fiftieth one,
     * until the user picks Rate Now or Never.
     */
    public void appLaunched() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();

        boolean neverAskAgain = prefs.getBoolean(PREF_NEVER, false);
        // Once never-ask is set, the method returns early and the count is not changed again.
        if(neverAskAgain) return;

        // Increment launch counter
        long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1;
        editor.putLong(PREF_LAUNCH_COUNT, launch_count);

        if(launch_count % LAUNCH_FREQUENCY == 0) {
            showRateDialog();
        }

        // The new count is saved whether or not the dialog was shown.
        editor.apply();
    }

    /**
     * Shows a three-button dialog: Rate Now and Never both set PREF_NEVER through this method's
     * own editor, and Remind only closes the dialog.
     */
    public void showRateDialog() {
        final SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
        final String appName = getResources().getString(R.string.app_name);

        final Dialog dialog = new Dialog(MainScreenActivity.this);
        dialog.setTitle("Rate " + appName);

        dialog.setContentView(R.layout.dialog_rating_reminder);

        Button btnRateNow = (Button) dialog.findViewById(R.id.btnRateNow);
        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editor != null) {
                    editor.putBoolean(PREF_NEVER, true);
                    editor.apply();
                }

                // Never-ask is saved before the store page opens, so the prompt stops whether or
                // not the user goes on to rate.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URI)));
                dialog.dismiss();
            }
        });

        Button btnRateRemind = (Button) dialog.findViewById(R.id.btnRateRemind);
        btnRateRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remind leaves the launch count running, so the dialog comes back after another
                // 50 counted launches.
                dialog.dismiss();
            }
        });

        Button btnRateNever = (Button) dialog.findViewById(R.id.btnRateNever);
        btnRateNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editor != null) {
                    // Does the same thing as btnRateNow, without opening the store
                    editor.putBoolean(PREF_NEVER, true);
                    editor.apply();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //Launches the correct subapp activity when a subapp list item is clicked.
    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        private Activity parentActivity;

        private ListItemClickListener(Activity activity) {
            parentActivity = activity;
        }

        /**
         * Sets the intro-scroll flag, matches the tapped row's text against the sub-app string
         * resources to build an intent, then records the launch and starts the activity.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Set the animation status...
            MobileUWApplicationContext appContext = (MobileUWApplicationContext) getApplicationContext();
            // Any tap marks the intro scroll as done, so it does not start when the user returns
            // to this screen.
            appContext.setHasMainScreenAnimated(true);

            String selectedSubappName = parent.getItemAtPosition(position).toString();
            Intent selectedSubappActivityIntent;

            // A null or empty label does nothing: nothing is launched or tracked.
            if(Strings.isNullOrEmpty(selectedSubappName)) {
                return;
            }
            else if(selectedSubappName.equals(getString(R.string.subappAlumni))) {
                selectedSubappActivityIntent = new Intent(parentActivity, AlumniScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappRecSports))) {
                selectedSubappActivityIntent = new Intent(parentActivity, RecSportsScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappAthletics))) {
                selectedSubappActivityIntent = new Intent(parentActivity, AthleticsWebScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappBuses))) {
                selectedSubappActivityIntent = new Intent(parentActivity, BusesScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappCampusMap))) {
                selectedSubappActivityIntent = new Intent(parentActivity, CampusMapScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappDining))) {
                selectedSubappActivityIntent = new Intent(parentActivity, CampusMapScreenActivity.class);
                // Same activity as Campus Map, with an extra telling it to load dining.
                selectedSubappActivityIntent.putExtra(BundleUtils.CAMPUSMAP_LOADDINING, true);
            }
            else if(selectedSubappName.equals(getString(R.string.subappPeopleDirectory))) {
                selectedSubappActivityIntent = new Intent(parentActivity, PeopleDirectoryActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappEvents))) {
                selectedSubappActivityIntent = new Intent(parentActivity, CampusEventsScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappGiveToUW))) {
                selectedSubappActivityIntent = new Intent(parentActivity, GiveToUWScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappLearnAtUWD2L))) {
                selectedSubappActivityIntent = new Intent(parentActivity, LearnAtUWScreenActivity.class);
                selectedSubappActivityIntent.putExtra(BundleUtils.LEARNATUW_SERVICETYPE, LearnAtUWScreenActivity.LearnAtUWService.DESIRE_TO_LEARN);
            }
            else if(selectedSubappName.equals(getString(R.string.subappLearnAtUWMoodle))) {
                selectedSubappActivityIntent = new Intent(parentActivity, LearnAtUWScreenActivity.class);
                selectedSubappActivityIntent.putExtra(BundleUtils.LEARNATUW_SERVICETYPE, LearnAtUWScreenActivity.LearnAtUWService.MOODLE);
            }
            else if(selectedSubappName.equals(getString(R.string.subappLearnAtUW))) {
                selectedSubappActivityIntent = new Intent(parentActivity, LearnAtUWScreenActivity.class);
                // The shared LearnAtUW activity is told which service to show through the
                // LEARNATUW_SERVICETYPE extra.
                selectedSubappActivityIntent.putExtra(BundleUtils.LEARNATUW_SERVICETYPE, LearnAtUWScreenActivity.LearnAtUWService.LEARNATUW);
            }
            else if(selectedSubappName.equals(getString(R.string.subappLibrary))) {
                selectedSubappActivityIntent = new Intent(parentActivity, LibraryScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappMyUW))) {
                selectedSubappActivityIntent = new Intent(parentActivity, MyUWScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappNews))) {
                selectedSubappActivityIntent = new Intent(parentActivity, CampusNewsScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappVideo))) {
                selectedSubappActivityIntent = new Intent(parentActivity, VideoScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappUnion))) {
                selectedSubappActivityIntent = new Intent(parentActivity, UnionScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappSafety))) {
                selectedSubappActivityIntent = new Intent(parentActivity, SafetyScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappAboutApp))) {
                selectedSubappActivityIntent = new Intent(parentActivity, AboutAppScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappVote))) {
                selectedSubappActivityIntent = new Intent(parentActivity, VoteScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappTV))) {
                selectedSubappActivityIntent = new Intent(parentActivity, TVScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappUHS))) {
                selectedSubappActivityIntent = new Intent(parentActivity, UHSScreenActivity.class);
            }
            else if(selectedSubappName.equals(getString(R.string.subappCOVID))) {
                selectedSubappActivityIntent = new Intent(parentActivity, CovidScreenActivity.class);
            }
            else {
                // A label with no matching branch ends here: a long toast names it, and nothing is
                // launched or tracked.
                Toast.makeText(parentActivity, Phrase.from("{sa} is not implemented yet.  Please check back in the next build.")
                                .put("sa", selectedSubappName)
                                .format(),
                        Toast.LENGTH_LONG).show();

                return;
            }

            // Only labels that produced an intent are counted in analytics.
            AnalyticsUtils.trackEvent(parentActivity, "categoryApplication", "actionLaunchSubApp", selectedSubappName);

            if(AppUtils.isPreJellyBean()) {
                startActivity(selectedSubappActivityIntent);
            }
            else {
                // Before Jelly Bean the activity opens with no custom animation; from Jelly Bean
                // on it scales up from the centre of the tapped row.
                Bundle transitionScale = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0).toBundle();
                startActivity(selectedSubappActivityIntent, transitionScale);
            }
        }
    }

    /**
     * Builds each row from the title list only; the subtitle list is stored but never read.
     */
    private class MainNavigationListAdapter extends ArrayAdapter<String> {
        Context context;
        int layoutResourceId;
        List<String> data;
        List<String> subtitles;

        public MainNavigationListAdapter(Context context, int layoutResourceId, List<String> data, List<String> subtitles) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.data = data;
            this.subtitles = subtitles;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                // Inflates a new row only when no recycled one is passed in; this cast needs the
                // context to be an Activity.
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                view = inflater.inflate(layoutResourceId, parent, false);
            }

            TextView navTextView = (TextView) view.findViewById(R.id.mainNavTextView);
            navTextView.setText(data.get(position));

            TextView subtitleTextView = (TextView) view.findViewById(R.id.mainNavSubtitleTextView);
            // GONE rather than INVISIBLE, so the hidden subtitle takes up no space in the row.
            subtitleTextView.setVisibility(View.GONE);

            return view;
        }
    }

    public class NetworkConnectionCheckTask extends AsyncTask<Void, Void, Boolean> {
        private Activity activity;

        public NetworkConnectionCheckTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread; getActiveNetworkInfo returns null when no network is
            // active, which counts as not connected.
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, so no alert is shown for it.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }

        @Override
        protected void onPostExecute(Boolean isConnectedToTheInternet) {
            if (!isConnectedToTheInternet) {
                Log.w(TAG, "Device isn't connected to the network so show a warning message to the user.");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog cannot be cancelled, so back or a tap outside will not close it; only
                // the OK button does.
                builder.setCancelable(false);
                // getResources and getString come from the outer activity, not from the activity
                // field.
                builder.setPositiveButton(getResources().getString(R.string.okButtonText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setTitle(getString(R.string.noInternetConnectionTitleText));
                builder.setMessage(getString(R.string.noInternetConnectionTitleMessage));
                builder.create().show();
            } else {
                Log.i(TAG, "Connected to the Internet.");
            }
        }
    }
}
