package edu.valdezo.mobile.mobileuw.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import edu.valdezo.mobile.mobileuw.android.proxy.ProxyStandIn;
import edu.valdezo.mobile.mobileuw.android.util.ProxyServerRESTClient;

import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the proxy stand-in once per test class and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static ProxyStandIn proxy;
    private static HttpServer failingService;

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
     * From now until the test ends, the service answers every request with the error form.
     */
    protected static void serviceAnswersWithError(String message) throws IOException {
        serviceAnswers("[{\"error\":\"" + message + "\"}]");
    }

    /**
     * From now until the test ends, the service answers every request with this JSON.
     */
    protected static void serviceAnswers(String json) throws IOException {
        failingService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failingService.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failingService.start();
        System.setProperty("mobileuw.proxy.url", "http://127.0.0.1:" + failingService.getAddress().getPort() + "/");
    }

    /**
     * The screens go to the back and come to the front again once the service has nothing to list.
     */
    protected static void comeBackToAnEmptyService(ActivityController<?>... screens) throws IOException {
        for (ActivityController<?> screen : screens) {
            screen.pause();
        }
        serviceAnswers("[]");
        for (ActivityController<?> screen : screens) {
            screen.resume();
        }
    }

    @After
    public void useTheStandInAgain() {
        if (failingService != null) {
            failingService.stop(0);
            failingService = null;
            System.setProperty("mobileuw.proxy.url", proxy.getBaseUrl());
        }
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
                tapRow(list, position);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("No main list entry " + label);
    }

    /**
     * The list that the fragment shown in the container lists its answer in, once the answer is in.
     */
    protected static ListView loadedList(FragmentActivity activity, int containerId) throws InterruptedException {
        idleUntil(() -> shownFragment(activity, containerId) instanceof ListFragment
                && ((ListFragment) shownFragment(activity, containerId)).getListAdapter() != null);
        return ((ListFragment) shownFragment(activity, containerId)).getListView();
    }

    protected static Fragment shownFragment(FragmentActivity activity, int containerId) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Taps the row at this position and returns the row's view.
     */
    protected static View tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return row;
    }

    /**
     * The user is now at this place, as the GPS reports it.
     */
    protected static void putUserAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /**
     * The first view of this type in the activity's window (the action bar included).
     */
    protected static <T extends View> T findView(Activity activity, Class<T> type) {
        return findView(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The pool that the app's HTTP client runs each request on. */
    protected static ThreadPoolExecutor requestPool() {
        try {
            Field client = ProxyServerRESTClient.class.getDeclaredField("client");
            client.setAccessible(true);
            return (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
