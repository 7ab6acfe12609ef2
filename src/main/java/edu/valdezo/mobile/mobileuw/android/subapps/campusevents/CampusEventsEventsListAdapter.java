/*
 * Binds a list of CampusEvent to rows that each show the event title and its formatted start date,
 * hiding the date line when there is no start date.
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
import edu.valdezo.mobile.mobileuw.android.data.CampusEvent;
import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;

import java.util.Date;
import java.util.List;

public class CampusEventsEventsListAdapter extends ArrayAdapter<CampusEvent> {

	private Context context;
    private int layoutResourceId; 
    /**
     * The same list passed to super, so getView reads the list that backs the adapter and changes
     * made to it show after notifyDataSetChanged.
     */
    private List<CampusEvent> data;
	
	public CampusEventsEventsListAdapter(Context context, int layoutResourceId, List<CampusEvent> data) {
		super(context, layoutResourceId, data);
        
		this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	// A recycled row keeps the visibility it had for an earlier event, so both date branches
    	// set the visibility explicitly.
    	View row = convertView;
        if(row == null){
        	// The context must be an Activity, or this cast throws ClassCastException.
        	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }
        
        TextView title = (TextView)row.findViewById(R.id.campusEventsTitle);
        title.setText(data.get(position).getTitle());
        
        TextView date = (TextView)row.findViewById(R.id.campusEventsDate);
        Date startDate = data.get(position).getStartDate();
        if(startDate != null) {
        	date.setText(FormatUtils.formatDateTime(startDate));
        	date.setVisibility(View.VISIBLE);
        } else {
        	date.setVisibility(View.GONE);
        }
       
        return row;
    }
	
	
}
