package edu.valdezo.mobile.mobileuw.android.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * ProxyServerRESTClient is a wrapper for calls to the MobileProxy RESTful service.
 *
 */
public class ProxyServerRESTClient {

    private static final String BASE_URL = "http://api.example/";

    private static final String TAG = "ProxyServerRESTClient";
    /**
     * One client is shared by all calls. The settings below change it for every request, so post()
     * uses whatever timeout the last get() set.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * With no context passed, earlier requests are never cancelled.
     */
    public static void get(String url, int timeOutSeconds, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        get(null, url, timeOutSeconds, params, responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        get(null, url, 30, params, responseHandler);
    }

    public static void get(Context callingActivitiesContext, String url, int timeOutSeconds, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String processingURL = getAbsoluteUrl(url);
        Log.i(ProxyServerRESTClient.class.getCanonicalName(), "get() URL = '" + processingURL + "'");
        client.setEnableRedirects(true);
        client.setMaxConnections(10);
        // Seconds become milliseconds: the default 30 gives 30000.
        client.setTimeout(timeOutSeconds * 1000);

        // With a caller context, outstanding requests tied to that context are cancelled before the new one is sent.
        if (callingActivitiesContext != null) {
            Log.i(TAG, "get() | Context is not null; canceling the request.");
            // true allows requests already running to be interrupted.
            client.cancelRequests(callingActivitiesContext, true);
        }

        client.get(callingActivitiesContext, processingURL, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        // The base URL is the system property mobileuw.proxy.url when set (read on every call),
        // else BASE_URL. Plain concatenation, so a relative URL that begins with "/" produces a
        // double slash.
        return System.getProperty("mobileuw.proxy.url", BASE_URL) + relativeUrl;
    }
}
