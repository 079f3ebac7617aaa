/*
 * Keeps one process-wide instance, created lazily, that holds whatever delegate the app last set.
 * Each window call copies the field into a local once, so the null check and the forwarded call
 * see the same delegate even if the field is replaced between them.
 */
package com.galdarix.uhome.uplus.plugins.live;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

/**
 * The live video plugin: hands the pages' requests for the floating live window to the app's delegate;
 * without a delegate the request is only logged.
 */
public class UpLivePlugin {

    /**
     * Null until setLivePluginDelegate is called; setting it to null again makes both window calls
     * log and return.
     */
    private UpLivePluginDelegate livePluginDelegate;

    /**
     * Private, so the Singleton holder below is the only place an instance comes from.
     */
    private UpLivePlugin() {
    }

    public static UpLivePlugin getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Only logs; the instance itself is built on the first getInstance call, not here.
     */
    public static void initialize() {
        UpPluginLog.logger().info("UpLivePlugin initialized");
    }

    public void setLivePluginDelegate(UpLivePluginDelegate livePluginDelegate) {
        this.livePluginDelegate = livePluginDelegate;
    }

    public void showFloatWindow(Activity activity) {
        UpLivePluginDelegate delegate = livePluginDelegate;
        if (delegate == null) {
            UpPluginLog.logger().warn("UpLivePlugin showFloatWindow without delegate");
            return;
        }
        delegate.showFloatWindow(activity);
    }

    public void closeFloatWindow() {
        UpLivePluginDelegate delegate = livePluginDelegate;
        if (delegate == null) {
            UpPluginLog.logger().warn("UpLivePlugin closeFloatWindow without delegate");
            return;
        }
        delegate.closeFloatWindow();
    }

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this class, under the
     * JVM's class initialization lock.
     */
    private static class Singleton {
        static final UpLivePlugin INSTANCE = new UpLivePlugin();
    }
}
