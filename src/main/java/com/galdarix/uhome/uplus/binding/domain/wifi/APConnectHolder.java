/*
 * Polls the current Wi-Fi SSID every 500 ms on its own thread until a countdown runs out or stop()
 * ends it early. On each tick where the SSID differs from the target, the hold listener is called
 * and the event counted. When the loop ends, the timeout listener receives the result recorded by
 * stop(), or false if the countdown simply ran out. setTimeout takes seconds and must be called
 * before the thread starts.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.util.Log;

public class APConnectHolder implements Runnable {
    private final String ssid;
    /**
     * Counts 500 ms ticks, not seconds: the default of 30 ticks is about 15 seconds.
     */
    private volatile int timeout = 30;
    /**
     * Stays false unless stop(true) runs; it is read only after the loop has ended.
     */
    private volatile boolean isConnect;
    private final Context ctx;
    private final OnAPConnectTimeoutListener onApConnectTimeoutListener;
    private final OnAPConnectHoldListener onApConnectHoldListener;

    APConnectHolder(Context context, String ssid, OnAPConnectTimeoutListener timeoutListener, OnAPConnectHoldListener holdListener) {
        ctx = context;
        this.ssid = ssid;
        onApConnectTimeoutListener = timeoutListener;
        onApConnectHoldListener = holdListener;
    }

    public void setTimeout(int timeout) {
        // Doubled because each loop pass sleeps 500 ms, so setTimeout(15) gives 30 ticks. An
        // argument above Integer.MAX_VALUE / 2 overflows to a negative count, and then the loop
        // does not run at all.
        this.timeout = timeout * 2;
    }

    @Override
    public void run() {
        // Counts the ticks on which the hold listener fired; it is only logged.
        int count = 0;
        while (timeout > 0) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A null target skips the check, so the loop just counts down.
            if (ssid != null && !ssid.equals(WifiHelper.getSsid(ctx))) {
                onApConnectHoldListener.onAPConnectHold();
                count++;
            }
            // Locking against stop() keeps this read-modify-write from overwriting stop's zero.
            // Without it, a read of 5 followed by stop() writing 0 would be replaced by 4, and the
            // loop would keep going.
            synchronized (this) {
                timeout--;
            }
        }
        Log.logger().debug("BindingDevice APConnector loop times={}", count);
        // Runs exactly once per run(), whether the countdown expired or stop() was called.
        onApConnectTimeoutListener.onAPConnectTimeout(isConnect);
    }

    /**
     * The result is written before the countdown is zeroed, so the loop sees the result once it
     * sees zero. The loop can still finish one more 500 ms sleep before it reports.
     */
    public synchronized void stop(Boolean result) {
        isConnect = result;
        timeout = 0;
    }
}
