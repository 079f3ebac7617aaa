/*
 * A polling loop that runs as a task while APConnector joins a network. Every 500 ms it asks for a
 * reconnect if the current SSID is not the target. When its tick count runs out, or stop() sets it
 * to zero, it reports isConnect to the timeout listener once.
 */
package com.galdarix.library.common.util.wifi;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;

public class APConnectHolder implements Runnable {

    private String ssid;

    private Context ctx;

    /**
     * Counted in 500 ms ticks, so the default of 30 ticks is 15 seconds.
     */
    private volatile int timeout = 30;

    private volatile boolean isConnect;

    private OnAPConnectTimeoutListener onAPConnectTimeoutListener;
    private OnAPConnectHoldListener onAPConnectHoldListener;


    APConnectHolder(Context ctx, String ssid, OnAPConnectTimeoutListener onAPConnectTimeoutListener, OnAPConnectHoldListener onAPConnectHoldListener) {
        this.ctx = ctx;
        this.ssid = ssid;
        this.onAPConnectTimeoutListener = onAPConnectTimeoutListener;
        this.onAPConnectHoldListener = onAPConnectHoldListener;
    }

    public void setTimeout(int second) {
        // Converts seconds to ticks, for example 15 s becomes 30.
        this.timeout = second * 2;
    }

    @Override
    public void run() {
        int count = 0;
        while (timeout > 0) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short; the loop keeps running.
                e.printStackTrace();
            }
            if (!ssid.equals(WifiHelper.getSsid(ctx))) {
                onAPConnectHoldListener.onAPConnectHold();
                count++;
            }
            synchronized (this) {
                timeout--;
            }
        }
        uSDKLogger.d("BindingDevice APConnector loop times=%d", count);

        onAPConnectTimeoutListener.onAPConnectTimeout(isConnect);

    }

    public void stop(Boolean isConnect) {
        synchronized (this) {
            this.isConnect = isConnect;
            this.timeout = 0;
        }
    }

}
