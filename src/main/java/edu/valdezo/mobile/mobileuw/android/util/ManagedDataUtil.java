/*
 * Keeps the user's favorite bus stops in the FavoriteBusStops table of the app database and reads
 * them back. One shared instance, created on the first getInstance call, owns the database
 * handler; each public method opens a writable database, runs one insert, delete or query and
 * closes it before returning. Dates are written as text through
 * FormatUtils.formatDateTimeForManagedData and parsed back with formatManagedDataDateTimeToDate,
 * so a stored value that fails to parse comes back as a null date. The TransitStop and Integer
 * overloads only build a FavoriteBusStop and pass it to the main save or delete method.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import edu.valdezo.mobile.mobileuw.android.data.FavoriteBusStop;
import edu.valdezo.mobile.mobileuw.android.data.TransitStop;
import edu.valdezo.mobile.mobileuw.android.util.appdatabase.AppDatabaseHandler;

import java.util.ArrayList;
import java.util.Date;

public class ManagedDataUtil {

    private static ManagedDataUtil instance;

    private AppDatabaseHandler appDatabaseHandler;

    private ManagedDataUtil(Context context) {
        appDatabaseHandler = new AppDatabaseHandler(context);
    }

    /**
     * The Context from the first call builds the database handler; Contexts passed on later calls
     * are ignored.
     */
    public static ManagedDataUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ManagedDataUtil(context);
        }

        return instance;
    }

    public void saveFavoriteBusStop(FavoriteBusStop favoriteBusStop) {
        // Gets the data repository in write mode
        SQLiteDatabase db = appDatabaseHandler.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("dateAdded", FormatUtils.formatDateTimeForManagedData(favoriteBusStop.getDateAdded()));
        values.put("transitStopNumber", favoriteBusStop.getTransitStopNumber());
        values.put("transitStopName", favoriteBusStop.getTransitStopName());

        // Insert the new row
        db.insert("FavoriteBusStops", null, values);

        // No check for an existing row is made first, so saving the same stop twice adds a second
        // row.
        db.close();
    }

    public void saveFavoriteBusStop(TransitStop transitStop) {
        FavoriteBusStop fbs = new FavoriteBusStop();
        fbs.setTransitStopNumber(transitStop.getStopId());
        fbs.setTransitStopName(transitStop.getStopName());
        // The current time is stored, cut to whole seconds by the stored date pattern.
        fbs.setDateAdded(new Date());

        saveFavoriteBusStop(fbs);
    }

    /**
     * Deletes every row with a matching stop number, so repeated saves of one stop are all removed
     * at once; only the stop number is read from the argument.
     */
    public void deleteFavoriteBusStop(FavoriteBusStop favoriteBusStop) {
        // Gets the data repository in write mode
        SQLiteDatabase db = appDatabaseHandler.getWritableDatabase();

        // Define 'where' part of query.
        String selection = "transitStopNumber = " + favoriteBusStop.getTransitStopNumber();

        // Issue SQL statement.
        db.delete("FavoriteBusStops", selection, null);

        db.close();
    }

    public void deleteFavoriteBusStop(Integer transitStopNumber) {
        FavoriteBusStop fbs = new FavoriteBusStop();
        fbs.setTransitStopNumber(transitStopNumber);
        fbs.setDateAdded(new Date());

        // The date set above does not reach the delete's where clause; only the stop number
        // matters.
        deleteFavoriteBusStop(fbs);
    }

    public FavoriteBusStop getFavoriteBusStopByStopNumber(Integer stopNumber) {

        FavoriteBusStop foundBusStop = null;

        // The number is concatenated into the SQL text; a null stopNumber gives "= null", which
        // matches no row, so null is returned.
        String selectQuery = "SELECT * FROM FavoriteBusStops WHERE transitStopNumber = " + stopNumber;

        SQLiteDatabase db = appDatabaseHandler.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Only the first matching row is read, even when the stop was saved more than once.
        if (cursor.moveToFirst()) {
            foundBusStop = new FavoriteBusStop();

            foundBusStop.setDateAdded(FormatUtils.formatManagedDataDateTimeToDate(cursor.getString(cursor.getColumnIndex("dateAdded"))));
            // The stop number comes back as text and is parsed, so a stored value that is not a
            // whole number throws NumberFormatException.
            foundBusStop.setTransitStopNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("transitStopNumber"))));
            foundBusStop.setTransitStopName(cursor.getString(cursor.getColumnIndex("transitStopName")));
        } else {
            Log.i(this.getClass().getCanonicalName(), "Favorite Stop Not Found for Stop Number = '" + stopNumber + "', will return null.");
        }

        cursor.close();
        db.close();

        return foundBusStop;

    }

    public ArrayList<FavoriteBusStop> getAllFavoriteBusStops() {
        ArrayList<FavoriteBusStop> returnList = new ArrayList<FavoriteBusStop>();

        // Rows come back sorted by stop number; an empty table gives an empty list, never null.
        String selectQuery = "SELECT * FROM FavoriteBusStops ORDER BY transitStopNumber";

        SQLiteDatabase db = appDatabaseHandler.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            FavoriteBusStop favoriteBusStop = null;
            do {
                favoriteBusStop = new FavoriteBusStop();

                favoriteBusStop.setDateAdded(FormatUtils.formatManagedDataDateTimeToDate(cursor.getString(cursor.getColumnIndex("dateAdded"))));
                favoriteBusStop.setTransitStopNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("transitStopNumber"))));
                favoriteBusStop.setTransitStopName(cursor.getString(cursor.getColumnIndex("transitStopName")));

                returnList.add(favoriteBusStop);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return returnList;
    }

}
