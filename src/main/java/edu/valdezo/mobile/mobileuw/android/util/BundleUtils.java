/*
 * String constants for keys, so every place that writes or reads a value under one of these names
 * matches exact text.
 */
package edu.valdezo.mobile.mobileuw.android.util;

public class BundleUtils {
	
	public static final String LEARNATUW_SERVICETYPE = "serviceType";
	public static final String BUNDLEID_PEOPLEDIRECTORYPERSON = "peopleDirectoryPerson";
	public static final String CAMPUSMAP_LOADDINING = "loadDining";
	public static final String CAMPUSMAP_LOADPERSONBUILDING = "loadPerson";

}
