package com.galdarix.uhome.uphybrid.plugin.device;

import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CordovaWebView;

/**
 * Base for tasks that push a JavaScript call into the Cordova WebView.
 */
abstract class JavascriptRunnable implements Runnable {

    /**
     * Cordova WebView
     */
    protected final CordovaWebView cordovaWebView;

    /**
     * Constructor.
     *
     * @param cordovaWebView the Cordova WebView.
     */
    public JavascriptRunnable(CordovaWebView cordovaWebView) {
        this.cordovaWebView = cordovaWebView;
    }

    /**
     * Final, so subclasses only build the script. A null WebView or empty script is logged and
     * nothing is loaded.
     */
    @Override
    public final void run() {
        if (cordovaWebView == null) {
            UpHybridLog.logger().error("The CordovaWebView is NULL. Abort.");
            return;
        }

        String js = createJavaScript();
        if (TextUtils.isEmpty(js)) {
            UpHybridLog.logger().error("The JavaScript string is EMPTY. Abort.");
            return;
        }

        UpHybridLog.logger().info("JavascriptRunnable.run() : js = {}", js);

        // Subclass scripts start with "javascript:", so loadUrl runs them in the current page.
        cordovaWebView.loadUrl(js);
    }

    /**
     * Create the JavaScript string which will be loaded by the CordovaWebView.
     *
     * @return the JavaScript string which will be loaded by the CordovaWebView, null or empty is abort.
     */
    protected abstract String createJavaScript();
}
