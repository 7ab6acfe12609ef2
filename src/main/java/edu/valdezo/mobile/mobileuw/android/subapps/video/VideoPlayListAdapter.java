/*
 * Binds each Video to a row with its title and a thumbnail that Picasso loads from the video's
 * thumbnail URL.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.Video;

import java.util.List;

public class VideoPlayListAdapter extends ArrayAdapter<Video> {

    /**
     * Cast to Activity in getView, so the adapter must be built with an Activity context.
     */
    Context context;
    int layoutResourceId;
    List<Video> data = null;

    public VideoPlayListAdapter(Context context, int layoutResourceId, List<Video> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Inflate only when there is no recycled row; a reused row has its text and image replaced
        // below.
        if(row == null) {
            LayoutInflater inflator = ((Activity)this.context).getLayoutInflater();
            row = inflator.inflate(this.layoutResourceId, parent, false);
        }

        TextView titleTextView = (TextView)row.findViewById(R.id.videoName);
        titleTextView.setText(this.data.get(position).getTitle());

        ImageView thumbnailImageView = (ImageView)row.findViewById(R.id.videoThumbnail);
        // The placeholder appears at once, so a recycled row does not show the previous video's
        // thumbnail while the new one downloads.
        Picasso.with(getContext()).load(data.get(position).getThumbNailURL()).placeholder(R.drawable.thumbnail_loading_placeholder).into(thumbnailImageView);

        return row;
    }
}
