/*
 * Saves two favourite bus stops through the ManagedDataUtil instance for the Robolectric
 * application. It then checks their listed order and display names, lookup by stop number, and
 * that a deleted stop is gone.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import edu.valdezo.mobile.mobileuw.android.data.FavoriteBusStop;
import edu.valdezo.mobile.mobileuw.android.data.TransitStop;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagedDataUtilTest {

    private static TransitStop stop(int number, String name) {
        TransitStop stop = new TransitStop();
        stop.setStopId(number);
        stop.setStopName(name);
        return stop;
    }

    @Test
    public void favoriteStopsAreSavedListedInOrderAndRemoved() {
        ManagedDataUtil data = ManagedDataUtil.getInstance(RuntimeEnvironment.getApplication());
        data.saveFavoriteBusStop(stop(1505, "University & Park"));
        data.saveFavoriteBusStop(stop(42, "Park & Langdon"));

        // The stop saved second is listed first, so the list is not in the order the stops were
        // saved.
        ArrayList<FavoriteBusStop> all = data.getAllFavoriteBusStops();
        assertEquals(2, all.size());
        // The display name is a hash sign, the stop number, a spaced dash, then the stop name.
        assertEquals("#42 - Park & Langdon", all.get(0).getDisplayName());
        assertNotNull(all.get(0).getDateAdded());
        assertEquals("University & Park", data.getFavoriteBusStopByStopNumber(1505).getTransitStopName());

        data.deleteFavoriteBusStop(42);
        // Looking up a deleted stop number returns null rather than throwing.
        assertNull(data.getFavoriteBusStopByStopNumber(42));
        assertEquals(1, data.getAllFavoriteBusStops().size());
    }
}
