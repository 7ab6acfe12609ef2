package edu.valdezo.mobile.mobileuw.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import edu.valdezo.mobile.mobileuw.android.proxy.ProxyStandIn;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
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
