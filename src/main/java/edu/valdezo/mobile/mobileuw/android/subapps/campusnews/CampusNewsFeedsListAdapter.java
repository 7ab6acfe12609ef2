/*
 * Renders campus news feeds in a list, one row per feed showing its name; counting and item lookup
 * come from ArrayAdapter over the same list.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusnews;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsFeed;

import java.util.List;

/**
 * A concrete ArrayAdapter implementation which takes the campus news feed data and renders
 * each feed's name.
 */
public class CampusNewsFeedsListAdapter extends ArrayAdapter<CampusNewsFeed> {

        Context context;
        int layoutResourceId;
        List<CampusNewsFeed> data = null;

        public CampusNewsFeedsListAdapter(Context context, int layoutResourceId,
                                                  List<CampusNewsFeed> data) {
            super(context, layoutResourceId, data);

            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a null convertView is inflated and recycled rows are reused; the cast requires
            // an Activity context.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            TextView newsFeedNameView = (TextView) convertView.findViewById(R.id.campusNewsFeedName);
            // Set on every call so a recycled row never keeps another feed's name.
            newsFeedNameView.setText(data.get(position).getFeedName() );

            return convertView;
        }
}
