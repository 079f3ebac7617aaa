/*
 * Runs on its own thread as a polling loop that wakes every 500 ms until its tick budget reaches
 * zero. On each tick where the device's current SSID differs from the target, it asks the hold
 * listener to re-join. When the loop ends it reports the stored connect flag to the timeout
 * listener. stop(...) records that flag and zeroes the budget.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import android.content.Context;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

public class APConnectHolder implements Runnable {
    private final Context ctx;
    private final String ssid;
    private final OnAPConnectTimeoutListener onApConnectTimeoutListener;
    private final OnAPConnectHoldListener onApConnectHoldListener;

    // number of 500 ms ticks left
    private volatile int timeout = 30;

    private volatile boolean isConnect;

    APConnectHolder(Context context, String ssid, OnAPConnectTimeoutListener listener, OnAPConnectHoldListener holdListener) {
        ctx = context;
        this.ssid = ssid;
        onApConnectTimeoutListener = listener;
        onApConnectHoldListener = holdListener;
    }

    public void setTimeout(final int second) {
        // Seconds become 500 ms ticks, e.g. 15 s gives 30 ticks.
        timeout = second * 2;
    }

    @Override
    public void run() {
        int count = 0;
        while (timeout > 0) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();    //打印运行异常信息
            }
            // A null target SSID skips every re-join, so the loop only waits.
            if (ssid != null && !ssid.equals(WifiProtocolConfig.getCurrentSsid())) {
                onApConnectHoldListener.onAPConnectHold();
                count += 1;
            }
            synchronized (this) {
                timeout--;
            }
        }
        Log.logger().debug("BindingDevice APConnector loop times={}", count);
        // Reports false unless stop(true) ran before the loop ended.
        onApConnectTimeoutListener.onAPConnectTimeout(isConnect);
    }

    public synchronized void stop(Boolean isConnect) {
        // The next loop check sees zero and exits, after at most one more sleep and tick.
        this.isConnect = isConnect;
        timeout = 0;
    }
}
