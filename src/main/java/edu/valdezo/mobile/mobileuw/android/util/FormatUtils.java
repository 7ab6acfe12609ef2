/*
 * Converts between Date objects and the text layouts the app shows, stores or receives, and holds
 * small string helpers for images, addresses, HTML text and hex colors. Each date formatter or
 * parser builds a fresh SimpleDateFormat from one of the pattern constants or a caller's pattern,
 * so no formatter state carries between calls. Formatting methods answer null input with an empty
 * string and a warning log, while parsers answer bad or empty text with null and a log line, so
 * callers must check for both. formatDateTimeForManagedData and formatManagedDataDateTimeToDate
 * are the write and read sides of one stored layout.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.common.base.Strings;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;

public class FormatUtils {

		public static final String DATEFORMAT_DISPLAYDATE = "EEE, MMM d, yyyy";
		/**
		 * The quotes make "at" print as literal text between the date and the time.
		 */
		public static final String DATEFORMAT_DISPLAYDATETIME = "EEE, MMM d, yyyy 'at' h:mm a";
		public static final String DATEFORMAT_DININGLOCATIONS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		/**
		 * Read by parseServerDate; the trailing z field parses a time zone name or offset, so the
		 * parsed instant does not depend on the device's zone.
		 */
		public static final String DATEFORMAT_PROXYSERVER = "MM/dd/yyyy HH:mm:ss z";

		/**
		 * Written by formatDateTimeForManagedData and parsed by formatManagedDataDateTimeToDate,
		 * so both sides must keep this one pattern for stored dates to round-trip; it has no zone
		 * field, so values are read and written in the device's default zone.
		 */
		public static final String DATEFORMAT_MANAGEDDATA = "yyyy-MM-dd HH:mm:ss";

		/**
		 * Shared by the formatting methods: a null pattern or null date yields "" instead of an
		 * exception, and the caller cannot tell that result apart from a real empty format.
		 */
		private static String applyFormat(Date date, String formatConstant) {
			if ((formatConstant != null) && (date != null)) {
				final SimpleDateFormat sdf = new SimpleDateFormat(formatConstant);
				return sdf.format(date);
			} else {
				Log.w(FormatUtils.class.getCanonicalName(),
						"Returning empty string for FormatUtils.applyFormat() because either formatConstant or date parameters are null.  Values are: formatConstant = '" + formatConstant + "'; date = '" + date + "'");
				return ("");
			}
		}

		public static String formatDateTime(Date date) {
			if (date != null) {
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(date.getTime());

				String returnString = "";
				// Exactly 00:00 in the default zone is taken as "no time given" and only the date
				// is shown; seconds are not checked, so 00:00:45 also shows date only, while 00:01
				// shows date and time.
				if ((cal.get(GregorianCalendar.HOUR_OF_DAY) == 0) && (cal.get(GregorianCalendar.MINUTE) == 0)) {
					returnString = applyFormat(date, DATEFORMAT_DISPLAYDATE);
				} else {
					returnString = applyFormat(date, DATEFORMAT_DISPLAYDATETIME);
				}

				return returnString;
			} else {
				Log.w(FormatUtils.class.getCanonicalName(),
						"Returning empty string for FormatUtils.formatDateTime() because date parameter is NULL.");
				return ("");
			}
		}

		public static String formatDateTimeForManagedData(Date date) {
			if (date != null) {
				return applyFormat(date, DATEFORMAT_MANAGEDDATA);
			} else {
				Log.w(FormatUtils.class.getCanonicalName(),
						"Returning empty string for FormatUtils.formatDateTimeForManagedData() because date parameter is NULL.");
				return ("");
			}
		}

		public static Date formatManagedDataDateTimeToDate(String dateAsString) {
			final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT_MANAGEDDATA);
			// Trimming runs before the try block, so the argument must be non-null; spaces around
			// the stored text are dropped before parsing.
			dateAsString = dateAsString.trim();
			Date formattedDate = null;

			try {
				// Text that does not match the pattern is logged and leaves the result null, which
				// ManagedDataUtil then stores as the favorite's date.
				formattedDate = sdf.parse(dateAsString);
			} catch (Exception e) {
				Log.e(FormatUtils.class.getCanonicalName(), "Error parsing ManagedData Date '" + dateAsString + "'.  Will return null value.  Exception = " + e.toString());
			}

			return formattedDate;
		}

		public static String formatYearMonthDayForCampusEventsProxyServer(Date date) {
			// Year, month and day are taken in the default time zone; date must be non-null.
			DateTime dt = new DateTime(date.getTime());
			return formatYearMonthDayForCampusEventsProxyServer(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
		}

		/**
		 * Builds yyyyMMdd by adding one zero before a month or day below 10: month 3 and day 12
		 * append "03" then "12" after the year digits. The year is not padded.
		 */
		public static String formatYearMonthDayForCampusEventsProxyServer(Integer year, Integer month, Integer day) {
			String returnDate = year + "";
			if (month < 10) {
				returnDate = returnDate + "0";
			}
			returnDate = returnDate + month;
			if (day < 10) {
				returnDate = returnDate + "0";
			}
			returnDate = returnDate + day;
			return returnDate;
		}

		/**
		 * Null or empty text returns null before any formatter is built; otherwise the trimmed
		 * text is parsed and any failure is logged and returns null.
		 */
		public static Date parseServerDate(String dateAsString) {
			if (Strings.isNullOrEmpty(dateAsString)) {
				Log.w(FormatUtils.class.getCanonicalName(),
						"parseServerDate passed a null or empty dateAsString, returning null.  dateAsString = '" + String.valueOf(dateAsString) + "'");
				return null;
			} else {
				Date date = null;

				final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT_PROXYSERVER);
				String trimmedDate = dateAsString.trim();
				try {
					date = sdf.parse(trimmedDate);
				} catch (Exception e) {
					Log.e(FormatUtils.class.getCanonicalName(),
							"Error parsing Server Date Regular: '" + dateAsString + "'; Trim: '" + trimmedDate
									+ "'.  Will return null value.  Exception = " + e.toString());
				}

				return date;
			}
		}

		public static Date parseStringIntoDate(String dateAsString, String dateFormat) {
			if (Strings.isNullOrEmpty(dateAsString) || Strings.isNullOrEmpty(dateFormat)) {
				Log.w(FormatUtils.class.getCanonicalName(),
						"parseStringIntoDate passed a null or empty dateAsString, returning null.  dateAsString = '" + String.valueOf(dateAsString) + "'; " +
								"dateFormat = '" + String.valueOf(dateFormat) + "'");
				return null;
			} else {
				Date date = null;

				// Same flow as parseServerDate with the caller's pattern; a pattern that
				// SimpleDateFormat rejects throws here, before the try block.
				final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				String trimmedDate = dateAsString.trim();
				try {
					date = sdf.parse(trimmedDate);
				} catch (Exception e) {
					Log.e(FormatUtils.class.getCanonicalName(),
							"Error parsing Server Date Regular: '" + dateAsString + "'; Trim: '" + trimmedDate
									+ "'.  Will return null value.  Exception = " + e.toString());
				}

				return date;
			}
		}

		/**
		 * Opens the URL and decodes the whole response into a Bitmap on the calling thread. The
		 * stream is closed in finally even if decoding throws; any exception, such as a malformed
		 * URL or an I/O failure, is logged and returns null, and decodeStream itself returns null
		 * for bytes that are not an image.
		 */
		public static Bitmap downloadImageForDisplay(String urlString) {
			try {
				URL url = new URL(urlString);
				URLConnection connection = url.openConnection();
				InputStream inputStream = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(inputStream);
				} finally {
					inputStream.close();
				}

			} catch (Exception e) {
				Log.e(FormatUtils.class.getCanonicalName(), "Error downloading or decoding image from url " + urlString);
				return null;
			}
		}

		public static String formatIntoAddressString(String address, String city, String state, String zip) {
			// Plain concatenation with two spaces before the zip, so a null part appears as the
			// text "null".
			return address + " " + city + ", " + state + "  " + zip;
		}


		public static String convertHTMLEscapeCharacters(String htmlString) {
			if (htmlString == null) {
				return "";
			} else {
				// Only &amp; is unescaped. replaceAll takes a regex, but this text has no special
				// characters.
				htmlString = htmlString.replaceAll("&amp;", "&");
				return htmlString;
			}
		}


		/**
		 * checks if the hexColor string has a leading #.  If it does it returns the string untouched.  If not it adds
		 * # to the beginning of the string and returns the new String result as hexColor.
		 */
		public static String hexColorStringCheck(String hexColor) {
			// Null or empty gives null rather than a lone "#".
			if (Strings.isNullOrEmpty(hexColor)) {
				return null;
			} else {
				// indexOf is not 0 both when # is missing (-1) and when it appears later, so
				// "12#3" becomes "#12#3".
				if (hexColor.indexOf("#") != 0) {
					return "#" + hexColor;
				} else {
					return hexColor;
				}
			}
		}

		public static String cleanHexColorString(String hexColor) {
			if (Strings.isNullOrEmpty(hexColor)) {
				return null;
			} else {
				// Removes every #, not only a leading one; replace works on literal text, not a
				// regex.
				return hexColor.replace("#", "");
			}
		}

		public static String androidColorsToHex(int color) {
			// Masking with 0xFFFFFF drops the alpha byte and makes negative ints non-negative, so
			// 0x80336699 becomes "#336699"; the result always has six upper-case hex digits.
			return String.format("#%06X", (0xFFFFFF & color));
		}

}
