/*
 * Object a WebView page reaches from JavaScript; close finishes the hosting Activity.
 */
package com.galdarix.user.center.OAuth;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 授权网页通过"android"对象调用的本地方法：close()关闭承载授权网页的Activity。
 */
public class JSHook {
    private final Context context;

    private final WebView webView;

    public JSHook(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void close() {
        if (context instanceof Activity) {
            // JavaScript-interface calls arrive on a background thread, so finish is posted to the
            // WebView's thread; a context that is not an Activity does nothing.
            webView.post(((Activity) context)::finish);
        }
    }
}
