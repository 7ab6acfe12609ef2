package edu.valdezo.mobile.mobileuw.android;

import android.widget.ListView;

import edu.valdezo.mobile.mobileuw.android.proxy.ProxyStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as its host would do it: the proxy stand-in up, the app pointed at it, the
 * main screen created, started and resumed, and what it shows printed. Left out of the normal test
 * run; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ProxyStandIn proxy = ProxyStandIn.start(0);
        System.setProperty("mobileuw.proxy.url", proxy.getBaseUrl());
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class)
                .create().start().resume().visible().get();
        ListView list = activity.findViewById(R.id.listView);
        System.out.println("Main screen of " + activity.getString(R.string.app_name) + ":");
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
        proxy.stop();
    }
}
