/*
 * Tracks whether the screen is on as a process-wide broadcast receiver and forwards changes to the
 * SDK's system listeners. onReceive updates the cached flag from screen-on and screen-off
 * broadcasts and notifies listeners on a background task. isScreenOn checks the cached flag
 * against the power service and, when they disagree, corrects it and notifies listeners.
 */
package com.galdarix.uhome.usdk.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.usdk.base.api.SDKManager;
import com.galdarix.uhome.usdk.base.api.SystemListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 屏幕监听
 */
public class ScreenMonitor extends BroadcastReceiver {

    /**
     * Assumed on until a broadcast or a power-service check says otherwise; atomic because the
     * receiver, background tasks and callers of isScreenOn read and write it from different
     * threads.
     */
    private final AtomicBoolean isScreenOn = new AtomicBoolean(true);

    private ScreenMonitor() {
    }

    static final class ScreenMonitorHolder {
        private static final ScreenMonitor instance = new ScreenMonitor();
    }

    public static ScreenMonitor getSingleInstance() {
        return ScreenMonitorHolder.instance;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        uSDKLogger.d("Monitor: SystemEventReceiver.onReceive " + action);

        if (Intent.ACTION_SCREEN_ON.equals(action)) {

            isScreenOn.set(true);

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

            isScreenOn.set(false);
        }

        // Listeners are notified for every broadcast received, including actions other than screen
        // on or off, which leave the cached state unchanged.
        uSDKAsyncTask.execute(this::onScreenStateChanged);
    }

    private void onScreenStateChanged() {

        boolean isOn = isScreenOn.get();

        for (SystemListener listener : SDKManager.getInstance().getSystemListeners()) {

            if (listener != null) {
                listener.onScreenStateChanged(isOn);
            }
        }
    }

    public boolean isScreenOn() {

        Context context = SDKRuntime.getInstance().getContext();

        if (context != null) {

            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {

                    boolean interactive = pm.isInteractive();

                    if (interactive != isScreenOn.get()) {

                        uSDKLogger.w("Monitor: fix screen state interactive = %s, isScreenOn = %s", interactive, isScreenOn.get());

                        isScreenOn.set(interactive);
                        // This correction notifies listeners synchronously on the calling thread,
                        // unlike onReceive.
                        onScreenStateChanged();
                    }

                    return isScreenOn.get();
                }

            } catch (Exception e) {
                // ignore.
            }
        }

        // Without a context or power service, or if the query throws, the cached flag is returned
        // unverified.
        return isScreenOn.get();
    }
}
