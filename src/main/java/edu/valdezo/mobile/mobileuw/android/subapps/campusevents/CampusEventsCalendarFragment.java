/*
 * Shows a date picker that runs from today to three months ahead, with today selected. Its button
 * hands the chosen date, wrapped in a CampusEventDate, to the host activity's detail screen.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusevents;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarPickerView;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventDate;
import edu.valdezo.mobile.mobileuw.android.ui.BaseFragment;

import java.util.Calendar;
import java.util.Date;

public class CampusEventsCalendarFragment extends BaseFragment {


	private CalendarPickerView calendar;

	public CampusEventsCalendarFragment() {
		super(R.string.analyticCampusEventsCalendar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_campusevents_calendar, container,false);
	    Calendar maxDate = Calendar.getInstance();
	    // The picker's upper bound is the current time plus three calendar months, so the range
	    // moves with the day the view is created.
	    maxDate.add(Calendar.MONTH, 3);
	    
	    calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
	    // Set the current selected date as today's date
	    Date currentDate = new Date();
	    calendar.init(currentDate, maxDate.getTime())
	            .withSelectedDate(currentDate);
	    View getDayBtn = view.findViewById(R.id.ecGetDayEvents);
	    getDayBtn.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		handleGetEvents(v);
	    	}
	    });
		return view;
	}
	
    private void handleGetEvents(View view) {
    	// getSelectedDate is read again below. Both reads run on the same click, so they give the
    	// same date.
    	Log.i(this.getClass().getCanonicalName(), "handleGetEvents() called with day = ' " + calendar.getSelectedDate().toString() + "'");
    	// The cast throws ClassCastException unless the fragment is hosted by a
    	// CampusEventsScreenActivity.
    	CampusEventsScreenActivity cesa = (CampusEventsScreenActivity)this.getActivity();
        // .. show detail view
    	cesa.launchDetailScreen(this,  new CampusEventDate( calendar.getSelectedDate() ) );
    }
}
