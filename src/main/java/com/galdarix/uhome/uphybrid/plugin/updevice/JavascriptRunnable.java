/*
 * Base for tasks that push a JavaScript call into a Cordova WebView. Subclasses build a
 * "javascript:" string in createJavaScript, and run loads it through the WebView.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.util.LOG;

import org.apache.cordova.CordovaWebView;

abstract class JavascriptRunnable implements Runnable {

    protected final CordovaWebView cordovaWebView;

    public JavascriptRunnable(CordovaWebView cordovaWebView) {
        this.cordovaWebView = cordovaWebView;
    }

    /**
     * Final, so every subclass goes through the same checks.
     */
    @Override
    public final void run() {
        // A null view or a null or empty script only logs and aborts, which is how subclasses
        // signal that there is nothing to send.
        if (cordovaWebView == null) {
            LOG.logger().error("The CordovaWebView is NULL. Abort.");
        } else {
            String js = createJavaScript();
            if (TextUtils.isEmpty(js)) {
                LOG.logger().error("The JavaScript string is EMPTY. Abort.");
            } else {
                LOG.logger().info("JavascriptRunnable.run() : js = {}", js);
                cordovaWebView.loadUrl(js);
            }
        }
    }

    protected abstract String createJavaScript();
}
