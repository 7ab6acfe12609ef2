/*
 * Keeps one process-wide listener that collects location fixes from the GPS and network providers,
 * and lets screens read the latest fix or prompt the user toward the location settings.
 * setupLocationManagement stores the LocationManager and registers this object for updates,
 * onLocationChanged caches each delivered fix in currentLocation, and releaseLocationManagement
 * unregisters it. getCurrentLocation and getLocationOrSettings read that cache, gated by
 * isLocationEnabled and isGPSEnabled, which ask the stored manager about provider state. Setup
 * must run before any read can return a location, and release uses the manager that setup stored.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import edu.valdezo.mobile.mobileuw.android.R;

import java.util.List;

public class AppLocationTracker implements LocationListener {

    private LocationManager locationManager;
    /**
     * Created by getInstance on first use and shared by every caller, so the stored manager and
     * cached fix outlive any single activity.
     */
    private static AppLocationTracker instance;
    // the location we are going to return

    private Location currentLocation;
    /**
     * 120000 ms, two minutes; passed with MIN_REFRESH_DIST_METERS as the minimum time and distance
     * between updates for both providers.
     */
    private static final long MIN_REFRESH_TIME_MS = 1000 * 60 * 2;
	// 10 meters
	private static final float MIN_REFRESH_DIST_METERS = 10;


    private AppLocationTracker() {
    }

    public static AppLocationTracker getInstance() {
        if (instance == null) {
            instance = new AppLocationTracker();
        }
        return instance;
    }

	public void setupLocationManagement(Context ctx) {

        Log.i(AppLocationTracker.class.getCanonicalName(), "setLocationManagementCalled()...");
        // The manager is stored before the permission check, so isLocationEnabled and isGPSEnabled
        // can report provider state even when no listener gets registered.
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        // Setup continues when either fine or coarse permission is granted; it returns early only
        // when both are denied.
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // no location permission granted
            return;
        }


        boolean gps_enabled = false;
		boolean network_enabled = false;

		// An exception from either provider query leaves that flag false, so the provider counts
		// as disabled.
		try {
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
        }
		try {
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
        }

		// With both providers off, only a dialog offering the system location settings is shown
		// and nothing is registered; a later call, such as the next resume of an activity that
		// opted in, has to register. ctx must be able to host a dialog, such as an Activity.
		if (!gps_enabled && !network_enabled) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
            dialog.setMessage(ctx.getResources().getString(
                    R.string.gps_network_not_enabled));
            dialog.setPositiveButton(
                    ctx.getResources().getString(
                            R.string.open_location_settings),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                            Intent myIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            ctx.startActivity(myIntent);
                        }
                    });
            dialog.setNegativeButton(ctx.getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                        }
                    });
            dialog.show();
        } else {
            // at least one provider is enabled
			List<String> providers = locationManager.getAllProviders();
			for (String provider : providers) {
				Log.i(AppLocationTracker.class.getCanonicalName(),
						"Available Provider: '" + provider + "'");
			}
            // Each provider is registered whenever its provider object exists, even if only the
            // other passed the enabled check; for example, GPS off with network on still registers
            // both.
            LocationProvider locProvider = locationManager
                    .getProvider(LocationManager.GPS_PROVIDER);
            if (locProvider == null) {
                Log.i(AppLocationTracker.class.getCanonicalName(),
                        "GPS locationProvder is NULL");
            } else {
                // One listener serves both providers, so currentLocation holds whichever fix
                // arrived last, not the more accurate one.
                locationManager.requestLocationUpdates(locProvider.getName(),
						AppLocationTracker.MIN_REFRESH_TIME_MS,
						AppLocationTracker.MIN_REFRESH_DIST_METERS, this);
			}
			locProvider = locationManager
					.getProvider(LocationManager.NETWORK_PROVIDER);
			if (locProvider == null) {
				Log.i(AppLocationTracker.class.getCanonicalName(),
						"Network locationProvder is NULL");
			} else {
				locationManager.requestLocationUpdates(locProvider.getName(),
						AppLocationTracker.MIN_REFRESH_TIME_MS,
						AppLocationTracker.MIN_REFRESH_DIST_METERS, this);
			}
		}

	}

	/**
	 * so that when user leaves, we don't keep updating their location
	 */
	public void releaseLocationManagement() {
		// The cached currentLocation is kept after release, so later reads may return a fix from
		// before this call.
		locationManager.removeUpdates(this);
	}

	/**
	 * Returns the current location, as last delivered via
	 * onLocationChanged.
	 * 
	 * @return Location or null if location is not enabled, the location
	 *         manager was never set up, or no location update was received yet.
	 */
	public Location getCurrentLocation() {
		Location newLoc = null;
		// A cached fix is withheld, and null returned, whenever no provider is enabled, and also
		// when no manager was ever stored.
		if (isLocationEnabled()) {
			Log.i(AppLocationTracker.class.getCanonicalName(),
					"getCurrentLocation() returning the following value for currentLocation: '"
							+ this.currentLocation + "'");
			if (locationManager != null) {
                newLoc = this.currentLocation;
            } else {
                Log.w(AppLocationTracker.class.getCanonicalName(),
                        "Location manager was never set up so unable to obtain current location");
            }
		}
		return newLoc;
	}

    /**
     * Get a fairly accurate location, or displays locationServices settings, or a warning message.
     */
    public static Location getLocationOrSettings(final Context appContext, final boolean goBack,final boolean approxOkay) {
        AppLocationTracker appTracker = AppLocationTracker.getInstance();
        Location loc = appTracker.getCurrentLocation();
        // Outcomes: a fix with GPS on is returned with no dialog; all providers off shows the
        // services-off dialog and returns null; GPS off with network on shows the
        // approximate-location dialog unless approxOkay, then returns the cached fix or, if there
        // is none, also shows the cannot-find dialog; GPS on with no fix yet shows the cannot-find
        // dialog and returns null.
        if (loc==null || !appTracker.isGPSEnabled()) {
            Log.i(AppLocationTracker.class.getCanonicalName(),"Current Location is NULL, so warn user to turn on GPS.");
            if (!appTracker.isLocationEnabled()) {
                // location services are not even enabled, so show them
                // location/settings dialog window
                showLocationServicesAlert(appContext, goBack, appTracker,
                        R.string.locationServicesAreOffTitle, R.string.locationServicesAreOffMessage);
                Log.i(AppLocationTracker.class.getCanonicalName(),"Location Services are not enabled, just showed 'em a dialog.  They'll have to try again, but first we return NULL.");
                return null;
            }
            else if (!appTracker.isGPSEnabled()&& !approxOkay) {
                // location is enabled, but maybe we should warn the user that
                // this location may not be accurate
                showLocationServicesAlert(appContext,goBack,appTracker,R.string.approxLocationDialogTitle,R.string.approxLocationDialogMessage);
            }
            // The dialogs above return at once without waiting for the user, so this re-read sees
            // the same provider state as the first read.
            if (appTracker.isLocationEnabled()) {
                loc = appTracker.getCurrentLocation();
            } else {
                loc = null;
            }
        }
        // either because we couldn't get loc on the first try or after loc
        // services were turned on
        if (loc == null) {
            // some other problem, like GPS is on, but we can't get a location
            // for some reason
            showLocationServicesAlert(appContext, goBack, appTracker,
                    R.string.cannotFindLocationDialogTitle, R.string.cannotFindLocationDialogMessage);
        }
        if (loc!=null) {
            Log.i(AppLocationTracker.class.getCanonicalName(), "Accuracy of Location found == '" + loc + "'");
        }
        return loc;
    }

    /**
     * alert about location services being off
     * @param context the activity from which this method is called.
     */
    private static void showLocationServicesAlert(final Context context, final boolean goToPreviousActivity, final AppLocationTracker positionHandler, final int title, final int message) {
        // When goToPreviousActivity is true, both button handlers cast context to Activity, so it
        // must then be an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final int denySettingsButtonTextId=R.string.cancelButtonText;
        final int allowSettingsButtonTextId=R.string.settingsButtonText;
        builder.setTitle(context.getResources().getString(title));
        builder.setMessage(context.getResources().getString(message));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(allowSettingsButtonTextId), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                final Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(myIntent);
                // This check runs right after the settings screen is launched, before the user can
                // change anything there, so with providers still off the calling activity is
                // backed out at once.
                if (goToPreviousActivity && !positionHandler.isLocationEnabled()) {
                    ((Activity) context).onBackPressed();
                }

            }
        });
        builder.setNegativeButton(
                context.getResources().getString(denySettingsButtonTextId),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (goToPreviousActivity) {
                            ((Activity) context).onBackPressed();
                        }
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean isLocationEnabled() {
        boolean enabled = false;

        boolean network_enabled = false;
        boolean gps_enabled = false;
        // Until setupLocationManagement stores a manager, this reports false whatever the device
        // settings are.
        if (locationManager != null) {
            network_enabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            gps_enabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (network_enabled || gps_enabled) {
                enabled = true;
            }

        }
        return enabled;
    }

	public boolean isGPSEnabled() {
		boolean enabled = false;
         // Checks GPS alone, with the same rule as isLocationEnabled when no manager is stored.
         if (locationManager != null) {
            enabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
		         return enabled;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(AppLocationTracker.class.getCanonicalName(),
				"onLocationChanged() with new location = '" + location + "'");
		// Each fix from either provider replaces the cache, with no comparison of accuracy or age.
		this.currentLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

		// The text is used only for the log line; an unrecognised status keeps this default.
		String statusText = "Default Choice - Don't Know Status";
        switch (status) {
            case LocationProvider.AVAILABLE:
				statusText = "Available";
                break;
            case LocationProvider.OUT_OF_SERVICE:
				statusText = "Out Of Service";
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
				statusText = "Temporarily Unavailable";
                break;
            default:

		}
		Log.i(AppLocationTracker.class.getCanonicalName(),
				"onStatusChanged(): Provider = '" + provider + "'; Status = '"
						+ statusText + "'");
    }

    @Override
	public void onProviderEnabled(String provider) {
		// Logging only; registration happens solely in setupLocationManagement, not when a
		// provider comes on here.
		Log.i(AppLocationTracker.class.getCanonicalName(),
				"onProviderEnabled(): '" + provider + "'");
    }

    @Override
	public void onProviderDisabled(String provider) {
		Log.i(AppLocationTracker.class.getCanonicalName(),
				"onProviderDisabled(): '" + provider + "'");
    }

}
