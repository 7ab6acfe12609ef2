/*
 * Static helpers with no shared state: the current time in the app's configured zone, API-level
 * checks, package version lookups that fall back to fixed values on failure, URI component
 * encoding, and a rewrite of dining thumbnail URLs to their medium variant.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import edu.valdezo.mobile.mobileuw.android.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AppUtils {

    public static DateTime getCurrentDateTime(Context context) {
        if(context == null) {
            // A null context falls back to a fixed zone; otherwise the zone id comes from the
            // app_timezone string resource, and Joda rejects an unknown id with
            // IllegalArgumentException.
            return new DateTime(DateTimeZone.forID("America/Chicago"));
        }
        return new DateTime(DateTimeZone.forID(context.getResources().getString(R.string.app_timezone)));
    }

	public static boolean isPreHoneycomb() {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		return currentApiVersion < Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isPreJellyBean() {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		return currentApiVersion < Build.VERSION_CODES.JELLY_BEAN;

}

    public static String getVersionName(Context appContext) {
        try {
            String versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            return versionName;
        } catch(Exception e) {
			Log.e(AppUtils.class.getCanonicalName(),
					"Error getting Version Name: " + e.toString());
            // On any lookup failure the error is logged and an empty string is returned, just as
            // getVersionCode returns -1.
            return "";
        }
    }

    public static int getVersionCode(Context appContext) {
		try {
			int versionCode = appContext.getPackageManager()
					.getPackageInfo(appContext.getPackageName(), 0).versionCode;
			return versionCode;
		} catch (Exception e) {
			Log.e(AppUtils.class.getCanonicalName(),
					"Error getting Version Code: " + e.toString());
			return -1;
		}
	}
	
    public static String urlEncode(String string) {
        // Uri.encode encodes a component, so a space becomes %20 rather than a plus sign.
        return Uri.encode(string);
    }

    public static String buildDiningLocationImageUrl(String thumbURL) {
        if (thumbURL.toLowerCase().startsWith("//")) {
            thumbURL = "https:"+thumbURL;
        }
        return thumbURL.replace("thumb", "medium");
    }
}
