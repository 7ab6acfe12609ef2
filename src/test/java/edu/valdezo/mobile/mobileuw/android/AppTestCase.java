package edu.valdezo.mobile.mobileuw.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import edu.valdezo.mobile.mobileuw.android.proxy.ProxyStandIn;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the proxy stand-in once per test class and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static ProxyStandIn proxy;

    @BeforeClass
    public static void startProxy() throws Exception {
        proxy = ProxyStandIn.start(0);
        System.setProperty("mobileuw.proxy.url", proxy.getBaseUrl());
    }

    @AfterClass
    public static void stopProxy() {
        proxy.stop();
    }

    /**
     * Starts the main screen, taps the entry with this label and returns the intent it started.
     */
    protected static Intent tapMainListEntry(String label) {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (label.equals(adapter.getItem(position))) {
                list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("No main list entry " + label);
    }

    /**
     * Runs the main looper until the condition holds (an answer from the stand-in is in), for at
     * most five seconds.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
