/*
 * Gives subclass activities a common setup: it hides the up arrow and sets a spacer icon on the
 * support action bar, reports start and stop to EasyTracker, and ties the shared
 * AppLocationTracker to the resume and pause cycle when a subclass opts in through
 * setLocationServicesEnabled. It also shows modal error and no-results dialogs. Two fields steer
 * the error path: mIsRunning, set in onStart and onResume and cleared in onPause, decides whether
 * an error dialog may appear, and lastErrorTime limits errors to one dialog per second across both
 * displayError overloads.
 */
package edu.valdezo.mobile.mobileuw.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.common.base.Strings;
import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.util.AppLocationTracker;

import java.net.SocketTimeoutException;

import org.joda.time.DateTime;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

	/**
	 * Read in onResume and onPause, so a subclass must set it before onResume runs, for example in
	 * its own onCreate, for the tracker to be registered on the first resume.
	 */
	private boolean locationServicesEnabled = false;
	private boolean mIsRunning = false;
	/**
	 * Time the last error dialog was requested; each displayError compares the current time
	 * against it plus 1000 ms.
	 */
	private DateTime lastErrorTime;
	private final static String TAG = "BaseAppCompatActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastErrorTime = DateTime.now();
		// Backdating by 10 seconds puts the last error well outside the 1000 ms window, so the
		// first error after creation is shown.
		lastErrorTime = lastErrorTime.minusSeconds(10);
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setIcon(R.drawable.spacer);
		} else {
			Log.w(TAG, "Error configuring the support action bar; failed to get support ActionBar");
		}
	}

	@Override
	public void onStart() {
	    super.onStart();
		mIsRunning = true;
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsRunning = true;
		this.lastErrorTime = DateTime.now();
		// Reset on each resume for the same reason, so an error reported just before a pause
		// cannot suppress one right after resuming.
		this.lastErrorTime = this.lastErrorTime.minusSeconds(10);

		if (locationServicesEnabled) {
			AppLocationTracker.getInstance().setupLocationManagement(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Also releases when the shared tracker has a manager with an enabled provider, so updates
		// registered through the singleton stop when this activity pauses even if it never opted
		// in.
		if ((locationServicesEnabled)
				|| (AppLocationTracker.getInstance().isLocationEnabled())) {
			AppLocationTracker.getInstance().releaseLocationManagement();
		}
		mIsRunning = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * @return the locationServicesEnabled
	 */
	public boolean isLocationServicesEnabled() {
		return locationServicesEnabled;
	}

	/**
	 * @param locationServicesEnabled
	 *            the locationServicesEnabled to set
	 */
	public void setLocationServicesEnabled(boolean locationServicesEnabled) {
		this.locationServicesEnabled = locationServicesEnabled;
	}

	public void displayNoResultsFound() {
		Log.i(this.getLocalClassName(), "displayNoResultsFound():");
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// Not cancelable, so only the OK button closes the dialog.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(getResources().getString(R.string.okButtonText),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		dialogBuilder.setMessage(getResources().getString(R.string.noResultsFoundDialogMessageText));
		dialogBuilder.setTitle(getResources().getString(R.string.noResultsFoundDialogTitleText));
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}

	public void displayError(Throwable throwable) {
		Log.e(this.getLocalClassName(), "displayError():", throwable);
		// prevent dialog spam
		if (lastErrorTime.getMillis() + 1000 > DateTime.now().getMillis()) {
			// Example: an error at t=0 s is shown and stamps lastErrorTime; one at t=0.4 s is only
			// logged; one at t=1.2 s passes because 0 + 1000 ms is already past.
			return;
		}
		lastErrorTime = DateTime.now();
		String errorMessage = throwable.getLocalizedMessage();
		// A timeout gets a fixed English text; any other throwable with a null or empty localized
		// message gets the generic text from resources.
		if (throwable instanceof SocketTimeoutException) {
			errorMessage = "Connection Timed out.  Please try again.";
		} else if (Strings.isNullOrEmpty(errorMessage)) {
			errorMessage = getString(R.string.errorDialogMessageUnknownText);
		}



		// The errorDialogMessageText resource must contain a {message} key, which Phrase requires
		// for put.
		CharSequence text = Phrase.from(getResources(), R.string.errorDialogMessageText).
				put("message", errorMessage).
				format();

		displayErrorAlert(text);
	}

	public void displayError(String message) {
		// message should be localized...
		Log.e(this.getLocalClassName(), "displayError(): " + message);
		// prevent dialog spam
		if (lastErrorTime.getMillis() + 1000 > DateTime.now().getMillis()) {
			return;
		}
		// Both overloads share lastErrorTime, so an error of either kind suppresses the other for
		// one second.
		lastErrorTime = DateTime.now();
		CharSequence text = Phrase.from(getResources(), R.string.errorDialogMessageText).
				put("message", message).
				format();
		displayErrorAlert(text);
	}

	private void displayErrorAlert(CharSequence errorMessage) {
		// The caller has already stamped lastErrorTime, so an error dropped here while the
		// activity is not running still starts the one-second window.
		if (!mIsRunning) {
			Log.w(TAG, "displayErrorAlert called while activity isn't running/visible");
			return;
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(getResources().getString(R.string.okButtonText),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		dialogBuilder.setMessage(errorMessage);
		dialogBuilder.setTitle(getResources().getString(R.string.errorDialogTitleText));
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
}
