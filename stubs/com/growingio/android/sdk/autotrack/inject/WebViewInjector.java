// Stand-in for com.growingio.android.sdk.autotrack.inject.WebViewInjector of the GrowingIO autotracker.
// The served autotracker-core 3.3.4 has this class, but it hands every call on to tracker-core, which is
// not on the class path, and its UC WebView overloads name a class that isn't either (the JVM's verifier
// refuses the class, so every page that loads a URL through it failed); this file takes the served
// class's place. The woven calls only bridge the page to the GrowingIO tracker, which is not part of this
// build: the stand-in logs the call and lets the app run.
package com.growingio.android.sdk.autotrack.inject;

import android.util.Log;
import android.webkit.WebView;

import java.util.Map;

public class WebViewInjector {
    private static final String TAG = "GrowingIO";

    public static void webkitWebViewLoadUrl(WebView webView, String url) {
        Log.v(TAG, "webkitWebViewLoadUrl " + url);
    }

    public static void x5WebViewLoadUrl(com.tencent.smtt.sdk.WebView webView, String url) {
        Log.v(TAG, "x5WebViewLoadUrl " + url);
    }

    public static void x5WebViewLoadUrl(com.tencent.smtt.sdk.WebView webView, String url, Map<String, String> headers) {
        Log.v(TAG, "x5WebViewLoadUrl " + url + " " + headers);
    }

    public static void x5WebViewLoadDataWithBaseURL(com.tencent.smtt.sdk.WebView webView, String baseUrl, String data,
            String mimeType, String encoding, String historyUrl) {
        Log.v(TAG, "x5WebViewLoadDataWithBaseURL " + baseUrl);
    }
}
