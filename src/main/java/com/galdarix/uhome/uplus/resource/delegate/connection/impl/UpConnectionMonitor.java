/*
 * Answers network questions from the active NetworkInfo, read again on every call; a missing
 * ConnectivityManager or no active network makes both answers false.
 */
package com.galdarix.uhome.uplus.resource.delegate.connection.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;

/**
 * 通过 ConnectivityManager 读取当前网络状态。
 */
public class UpConnectionMonitor implements ConnectionDelegate {
    private final Context context;

    public UpConnectionMonitor(Context context) {
        // Prefers the application context so the monitor does not keep a short-lived context such
        // as an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @Override
    public boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    @Override
    public boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
