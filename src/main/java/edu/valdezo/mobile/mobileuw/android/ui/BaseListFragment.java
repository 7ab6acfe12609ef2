/*
 * Sends a screen-view hit on every resume, named from the trackingId string resource or from the
 * concrete subclass name. Unlike BaseFragment, trackingId is not written to saved state, so its
 * value comes only from the constructor or a subclass.
 */
package edu.valdezo.mobile.mobileuw.android.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Base ListFragment class to provide analytics
 */
public abstract class BaseListFragment extends ListFragment {
    protected Integer trackingId;
    private Tracker tracker;

    protected BaseListFragment(Integer trackingId){
        if(trackingId != null) {
            this.trackingId = trackingId;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume uses this tracker, relying on onCreate having run first in the fragment
        // lifecycle.
        tracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(trackingId != null) {
            tracker.set("&cd", getString(trackingId));
        } else {
            tracker.set("&cd", super.getClass().getSimpleName());
        }
        tracker.send(MapBuilder.createAppView().build());
    }
}
