package edu.valdezo.mobile.mobileuw.android.subapps.buses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.common.primitives.Ints;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.TransitRealTimeStopTime;
import edu.valdezo.mobile.mobileuw.android.data.TransitRoute;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Row adapter for real-time arrivals at a stop. Each row shows a route color square, the route
 * number with its destination, and the arrival time.
 */
public class BusesStopRealTimeAdapter extends ArrayAdapter<TransitRealTimeStopTime>{
	
	private ArrayList<TransitRealTimeStopTime> items;
	private ArrayList<TransitRoute> routes;
	private int resourceId;
	private int currentRouteNum;

	public BusesStopRealTimeAdapter(Context context, int resourceId, ArrayList<TransitRealTimeStopTime> items, ArrayList<TransitRoute> routes, Integer routeNum) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
		this.items = items;
		this.routes = routes;
		// routeNum is unboxed here, so it must not be null.
		this.currentRouteNum = routeNum;
	} // end constructor
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(this.resourceId, parent, false);
		} // end of if
		TransitRealTimeStopTime stopTime = items.get(position);
		if (stopTime != null) {
			String routeColor = this.getColor(stopTime.getRouteID());
			ImageView imgView = (ImageView)v.findViewById(R.id.routeSquareColor);
			imgView.setColorFilter(Color.parseColor("#"+routeColor),PorterDuff.Mode.MULTIPLY);
			TextView stopInfo= (TextView)v.findViewById(R.id.stopInfo);
			// Clears any bus icon left on a recycled row before the current-route check below adds
			// it back.
			stopInfo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			// The route ID is compared as a number, so "02" matches current route 2. A non-numeric
			// ID, such as a lettered route's, matches no current route.
			Integer routeNumId = Ints.tryParse(stopTime.getRouteID());
			if(routeNumId != null && routeNumId == currentRouteNum){
				stopInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.bus,0,0,0);
			}
			else{
				stopInfo.setText("");
			}
			
			String strStopInfo = "#"+stopTime.getRouteID();
			if (!Strings.isNullOrEmpty(stopTime.getDestination()))
				strStopInfo += " " + stopTime.getDestination().toUpperCase(Locale.US);
			stopInfo.setText(strStopInfo);

			if (!Strings.isNullOrEmpty(stopTime.getArrivalTime())) {
				TextView stopTimeInfo = (TextView)v.findViewById(R.id.stopTimeInfo);
				stopTimeInfo.setText(" " + stopTime.getArrivalTime().toUpperCase(Locale.US));
			} else {
				((TextView)v.findViewById(R.id.stopTimeInfo)).setText("");
			}
			
		} // end of if
		return v;
	}//end of method

	/**
	 * Matches the short name of each route against the given ID, as numbers when the ID is one and
	 * as text when it is not. Returns black "000000" when no route matches, which the MULTIPLY
	 * filter shows as a dark square.
	 */
	private String getColor(String routeIdOrShortName){
		Integer routeNum = Ints.tryParse(routeIdOrShortName);
		for(TransitRoute route : routes)
			{
			if(routeNum != null ? routeNum.equals(Ints.tryParse(route.getShortName())) : routeIdOrShortName.equals(route.getShortName())){
				return route.getColor();
			}
		}
		return "000000";
	}
}
