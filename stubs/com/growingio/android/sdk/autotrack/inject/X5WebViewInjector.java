// Stand-in for com.growingio.android.sdk.autotrack.inject.X5WebViewInjector of the GrowingIO autotracker,
// which the served autotracker-core 3.3.4 lacks. The woven
// calls only report an event to the GrowingIO tracker, which is not part of this build
// (tracker-core is not on the class path): the stand-in logs the event and lets the app run.
package com.growingio.android.sdk.autotrack.inject;

import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class X5WebViewInjector {
    private static final String TAG = "GrowingIO";

    public static void x5WebViewLoadUrl(WebView webView, String url) {
        Log.v(TAG, "x5WebViewLoadUrl " + url);
    }

    public static void x5WebViewLoadUrl(WebView webView, String url, Map<String, String> headers) {
        Log.v(TAG, "x5WebViewLoadUrl " + url);
    }

    public static void x5WebViewLoadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType,
                                                    String encoding, String historyUrl) {
        Log.v(TAG, "x5WebViewLoadDataWithBaseURL " + baseUrl);
    }
}
