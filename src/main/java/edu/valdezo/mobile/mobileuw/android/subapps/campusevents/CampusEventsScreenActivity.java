package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.BaseData;
import edu.valdezo.mobile.mobileuw.android.ui.BaseAppCompatActivity;
import edu.valdezo.mobile.mobileuw.android.util.AppUtils;
import edu.valdezo.mobile.mobileuw.android.util.ui.BlurTint;

import java.util.ArrayList;

/**
 * Campus Events screen Activity.
 */
public class CampusEventsScreenActivity extends BaseAppCompatActivity implements ActionBar.TabListener {

    private ViewPager viewPager;

    private ActionBar actionBar;

    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setLocationServicesEnabled(true);

        setContentView(R.layout.activity_campusevents_screen);

        progressBar = (ProgressBar) findViewById(R.id.navBarProgressBar);

        this.viewPager = (ViewPager) findViewById(R.id.safetyViewPage);
        // Page order here (category, calendar, today's map) must match the order the tabs are
        // added below. Tab positions and page indices are used interchangeably in both directions.
        this.viewPager.setAdapter(new CampusEventsFragmentPagerAdapter() );
        // All three pages are made at once, so the Today's Map page asks for the location
        // permission as soon as the screen opens.
        this.viewPager.setOffscreenPageLimit(2);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Zero margins keep the pager filling its parent on every side.
        layoutParams.setMargins(0, 0, 0, 0);
        viewPager.setLayoutParams(layoutParams);

        // Blur and tint the background image.
        BlurTint bt = new BlurTint(this, (ImageView)this.findViewById(R.id.campusevent_screen), R.drawable.campusevents_screen,
                1);
        bt.blur(0.7f);
        bt.tint(0.7f);

        // Set ActionBar
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Every tab's listener is this activity, so selecting a tab moves the pager to the same
        // index in onTabSelected.
        ActionBar.Tab tab = actionBar.newTab().setText(this.getString(R.string.campusEventsNavTabCategory))
                .setContentDescription(this.getString(R.string.campusEventsNavTabCategory))
                .setTabListener(this);
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText(this.getString(R.string.campusEventsNavTabCalendar))
                .setContentDescription(this.getString(R.string.campusEventsNavTabCalendar))
                .setTabListener(this);
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText(this.getString(R.string.campusEventsNavTabTodaysMap))
                .setContentDescription(this.getString(R.string.campusEventsNavTabTodaysMap))
                .setTabListener(this);
        actionBar.addTab(tab);

        // Swiping the pager selects the matching tab. Together with onTabSelected this keeps tab
        // and page in step.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Establish the Adapter used by the underlying ViewPage which manages the screen's various data views.
     */
    private class CampusEventsFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each fragment is created once per adapter and returned by index. Only positions 0 to 2
         * are valid; any other index throws IndexOutOfBoundsException.
         */
        private ArrayList<Fragment> fragments = new ArrayList<>();

        private CampusEventsFragmentPagerAdapter() {
            super(CampusEventsScreenActivity.this.getSupportFragmentManager() );

            this.fragments.add(new CampusEventsCategoryFragment() );

            this.fragments.add(new CampusEventsCalendarFragment() );

            this.fragments.add(new CampusEventsTodaysMapFragment() );
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_campusevents_actionbar, menu);

        return true;
    }

    /**
     * Respond to user selected menu item. Just goes back to the previous level.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NavUtils.navigateUpFromSameTask(this);
        return true;
    }

    /**
     * Launches the campus events detail view for the selected item, using a scale-up ActivityOptionsCompat
     * animation when the platform supports it.
     *
     * @param fragment the tab fragment the item was selected from
     * @param itemData the selected item
     */
    protected void launchDetailScreen(Fragment fragment, BaseData itemData) {
        Intent intent = new Intent(CampusEventsScreenActivity.this, CampusEventsScreenDetailActivity.class);

        // "data" carries the item and "tab" carries a string resource id naming the source tab.
        // The detail activity switches on that id to pick the fragment and the type to cast "data"
        // to. A fragment of any other type adds no "tab", so the detail screen adds no fragment.
        intent.putExtra("data", itemData);
        if (fragment instanceof CampusEventsCategoryFragment) {
            intent.putExtra("tab", R.string.campusEventsNavTabCategory);
        }
        else if (fragment instanceof CampusEventsCalendarFragment) {
            intent.putExtra("tab", R.string.campusEventsNavTabCalendar);
        }
        else if (fragment instanceof CampusEventsTodaysMapFragment){
            intent.putExtra("tab", R.string.campusEventsNavTabTodaysMap);
        }

        if (AppUtils.isPreJellyBean()) {
            // Standard transition; no animation.
            startActivity(intent);
        } else {

            View intentLaunchedView = findViewById(R.id.campusEventsScreenLayout);
            // Gets the center of the view from which the ActivityOptions animation pass-through will proceed.
            int centerX = intentLaunchedView.getWidth() / 2;
            int centerY = intentLaunchedView.getHeight() / 2;

            // ActivityOptionsCompat to work around minSdkVersion directives by using a handler layer for differentiating between sdk levels.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(intentLaunchedView, centerX, centerY, 0, 0);

            // Start Activity with scaled transition animation.
            startActivity(intent, options.toBundle());
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // tab.getPosition() equals the page index only because tabs and fragments are added in the
        // same order.
        this.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
}
