/*
 * Sends a screen-view hit to Google Analytics on every resume, naming the screen after the string
 * resource passed as trackingId or, without one, after the concrete subclass. The id is written to
 * the saved-state bundle and read back on create, so it survives recreation.
 */
package edu.valdezo.mobile.mobileuw.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Base Fragment class to provide analytics
 */
public abstract class BaseFragment extends Fragment {
    private Integer trackingId;
    private Tracker tracker;

    protected BaseFragment(Integer trackingId){
        this.trackingId = trackingId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = EasyTracker.getInstance(getActivity());
        if (savedInstanceState != null){
            // The saved value replaces whatever the constructor set, including replacing it with
            // null if null was saved.
            trackingId = (Integer) savedInstanceState.getSerializable("trackingId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(trackingId != null) {
            // &cd is the analytics screen-name field; setting it on the tracker before send makes
            // the hit carry this name.
            tracker.set("&cd", getString(trackingId));
        } else {
            // super.getClass() still returns the runtime class, so this is the subclass name.
            tracker.set("&cd", super.getClass().getSimpleName());
        }
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("trackingId", trackingId);
    }
}
