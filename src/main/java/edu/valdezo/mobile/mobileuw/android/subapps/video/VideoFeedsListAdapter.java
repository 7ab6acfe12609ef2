/*
 * Binds each VideoFeed to a row showing its title, inflating the row layout only when the list
 * offers no recycled view.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.VideoFeed;

import java.util.List;

public class VideoFeedsListAdapter extends ArrayAdapter<VideoFeed> {

    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    Context context;
    int layoutResourceId;
    List<VideoFeed> data = null;

    public VideoFeedsListAdapter(Context context, int layoutResourceId, List<VideoFeed> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled convertView already has the layout, so only its title text is reset.
        if(row == null) {
            LayoutInflater inflator = ((Activity)context).getLayoutInflater();
            row = inflator.inflate(layoutResourceId, parent, false);
        }

        TextView titleTextView = (TextView)row.findViewById(R.id.videoFeedName);
        // data is the same list given to the superclass, so positions here match getItem and
        // getCount.
        titleTextView.setText(data.get(position).getTitle());

        return row;
    }
}
