/*
 * Shows each transit route as a colored button in a list row and records a tapped route as
 * recently used. getView inflates a row only when none is passed in for reuse, and it keeps the
 * row's Button in a ViewHolder stored as the row's tag. It then paints the button with the route's
 * background and text colors and gives it a click listener that reaches back into the owning
 * BusesScreenActivity.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.buses;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.TransitRoute;
import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;

import java.util.ArrayList;

public class BusesTransitRouteAdapter extends ArrayAdapter<TransitRoute> {
	
	/**
	 * Holds the holder of the row being bound. Each getView call reassigns it before use, so it
	 * carries nothing from one call to the next.
	 */
	ViewHolder viewHolder;
	/**
	 * The owning screen, which click handlers need in order to look up route colors and reach the
	 * routes view.
	 */
	BusesScreenActivity busesScreenActivity;

	public BusesTransitRouteAdapter(BusesScreenActivity busesScreenActivity, int textViewResourceId,
			ArrayList<TransitRoute> items) {
		super(busesScreenActivity, textViewResourceId, items);
		this.busesScreenActivity = busesScreenActivity;
	}
	
	private static class ViewHolder {
		private Button routeButton;
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.listview_buses_routes, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.routeButton = (Button) v.findViewById(R.id.routeButton);
            
            v.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) v.getTag();
        }
		
		final TransitRoute routeItem = getItem(position);
		
		if(routeItem != null) {
			// Both color strings go through hexColorStringCheck before Color.parseColor, which
			// throws IllegalArgumentException on a string it cannot parse.
			int color = Color.parseColor( FormatUtils.hexColorStringCheck( routeItem.getColor() ) );
			int color_txt = Color.parseColor( FormatUtils.hexColorStringCheck( routeItem.getRouteTextColor() ) );
			
			viewHolder.routeButton.setBackgroundColor(color);
			viewHolder.routeButton.setTextColor(color_txt);
			viewHolder.routeButton.setText(routeItem.getShortName());
			viewHolder.routeButton.setGravity(Gravity.CENTER);
			
			
			// The listener is replaced on every bind, so a recycled button always acts on the
			// route it now shows, captured here as the final routeItem.
			viewHolder.routeButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					String pickedRoute = routeItem.getShortName();
					// This color comes from the activity's lookup by short name, not from
					// routeItem, and is used only in the log line below.
					String colorStr = FormatUtils.androidColorsToHex( busesScreenActivity.getColorForRoute(pickedRoute) );
					Log.i("BUSES_ROUTE_GRID", Phrase.from("Route Button '{routeid}' Clicked, with Color String = '{cs}'").put("routeid", pickedRoute).put("cs", colorStr).format().toString());
					
					// Update Recently Used Routes
					busesScreenActivity.getRoutesView().updateRecentRoutes(routeItem);
					
				}
				
			});
		}
		
		return v;
	}
}
