/*
 * Fills each category row with the feed's name. Rows are inflated from the given layout only when
 * no row is passed in for reuse.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventFeed;

import java.util.List;

public class CampusEventsCategoryListAdapter extends ArrayAdapter<CampusEventFeed> {

    private Context context;
    private int layoutResourceId;
    /**
     * This is the same list handed to the superclass, so positions here agree with the adapter's
     * count. Changes the caller makes to it show up here.
     */
    private List<CampusEventFeed> data = null;

    public CampusEventsCategoryListAdapter(Context context, int layoutResourceId, List<CampusEventFeed> feeds) {
        super(context, layoutResourceId, feeds);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = feeds;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if(row == null)
        {
            // Throws ClassCastException if the adapter was built with a context that is not an
            // Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        TextView textView = (TextView) row.findViewById(R.id.campusEventsCategoryTitle);
        // The item at position is used without a null check, so a null feed in the list throws
        // here.
        CampusEventFeed feed = data.get(position);
        textView.setText(feed.getFeedName());

        return row;
    }
}
