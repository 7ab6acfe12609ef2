/*
 * Lists campus news feeds and, on a tap, opens the chosen feed's articles. The tap replaces the
 * fragment in the news container with a CampusNewsArticlesFragment for that feed and records a
 * back-stack entry, so Back returns to this list. onResume sets the screen background each time
 * the fragment becomes visible.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusnews;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsFeed;
import edu.valdezo.mobile.mobileuw.android.ui.BaseListFragment;

/**
 * Fragment View for CampusNewsFeed RSS feed category.
 */
public class CampusNewsFeedsFragment extends BaseListFragment {

    public CampusNewsFeedsFragment() {
        super(R.string.analyticCampusNewsFeeds);
    }

    @Override
    public void onResume() {
        super.onResume();

        // CampusNewsArticlesFragment sets the same background; resetting it here also restores it
        // when Back pops to this list. The host layout must contain campusNewsLayout.
        FrameLayout campusNewsLayout = (FrameLayout) getActivity().findViewById(R.id.campusNewsLayout);
        campusNewsLayout.setBackgroundResource(R.drawable.campusnews_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View rootView = inflater.inflate(R.layout.fragment_campusnews_newsfeedslist, container, false);

        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View selectedListItemView, int position, long id) {
        Log.i(CampusNewsFeedsFragment.class.getCanonicalName(), Phrase.from("onListItemClick() with position = {pos}").put("pos", position).format().toString() );

        // The cast requires the list adapter to be a CampusNewsFeedsListAdapter, and position
        // indexes its feeds.
        CampusNewsFeed selectedFeed =
                ((CampusNewsFeedsListAdapter) getListAdapter()).getItem(position);
        CampusNewsArticlesFragment campusNewsArticlesFragment =
                new CampusNewsArticlesFragment(selectedFeed);
        // The articles fragment fetches the selected feed's articles in its own onResume.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.campusNewFeedContainer, campusNewsArticlesFragment )
                .addToBackStack(null)
                .commit();
    }
}
