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
import edu.valdezo.mobile.mobileuw.android.data.TransitRoute;
import edu.valdezo.mobile.mobileuw.android.data.TransitStopTime;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Row adapter for scheduled stop times. Unlike the real-time adapter, it keys routes by short name
 * and shows the trip headsign instead of a destination.
 */
public class BusesStopScheduleTimeAdapter extends ArrayAdapter<TransitStopTime>{
	
	private ArrayList<TransitStopTime> items;
	private ArrayList<TransitRoute> routes;
	private int resourceId;
	private int currentRouteNum;
	
	/**
	 * Constructor.
	 *
	 * @param context - Current context
	 * @param resourceId - ListView layout for an element of the list
	 * @param items - Stop times to show
	 * @param routes - Known routes, used for route colors
	 * @param routeNum - Number of the current route
	 */
	public BusesStopScheduleTimeAdapter(Context context, int resourceId, ArrayList<TransitStopTime> items, ArrayList<TransitRoute> routes, Integer routeNum) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
		this.items = items;
		this.routes = routes;
		// routeNum is unboxed here, so it must not be null.
		this.currentRouteNum = routeNum;
	} // end constructor

	/**
	 * Method for retrieving each element of the list.
	 *
	 * @param position - position of item in list
	 * @param convertView - view to reuse, or null
	 * @param parent - Parent
	 * @return - Each element of the list
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(this.resourceId, parent, false);
		} // end of if
		TransitStopTime stopTime = items.get(position);
		if (stopTime != null) {
			TextView stopInfo = (TextView)v.findViewById(R.id.stopInfo);
			// Clears any bus icon left on a recycled row, since the code below only sets the icon
			// and never removes it.
			stopInfo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			//Show bus icon if this stop time belongs to the current route
			Integer routeNumId = Ints.tryParse(stopTime.getRouteShortName());
			if(routeNumId != null && routeNumId == currentRouteNum){
				stopInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.bus,0,0,0);
			}
			
			String routeColor = this.getColor(stopTime.getRouteShortName());
			ImageView imgView = (ImageView) v.findViewById(R.id.routeSquareColor);
			imgView.setColorFilter(Color.parseColor("#"+routeColor),PorterDuff.Mode.MULTIPLY);
			String strStopInfo = "# " + stopTime.getTripHeadSign();
			
			String serviceID = stopTime.getServiceId();
			// Weekday service is left unlabeled, and the check ignores case. Any other service ID,
			// including an empty or null one, is appended in parentheses. For example "SAT" gives
			// "# Headsign (SAT)", while "wkd1" adds nothing.
			if (Strings.isNullOrEmpty(serviceID) || !serviceID.toUpperCase(Locale.US).contains("WKD"))
				strStopInfo += " (" + stopTime.getServiceId() + ")";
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
	 * Returns the color of the first route whose short name equals the given one, as numbers when
	 * the given one is a number and as text when it is not. Returns black "000000" if none does.
	 */
	private String getColor(String routeShortName){
		Integer routeNum = Ints.tryParse(routeShortName);
		for(TransitRoute route : routes)
		{
			if(routeNum != null ? routeNum.equals(Ints.tryParse(route.getShortName())) : routeShortName.equals(route.getShortName())){
				return route.getColor();
			}
		}
		return "000000";
	}
}
