package com.galdarix.library.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the phone's network for the SDK and tells the observers added here of every change.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final NetworkObservingPolicy policy = new PreLollipopNetworkObservingPolicy();

    public static NetworkMonitor getSingleInstance() {
        return INSTANCE;
    }

    public void addNetworkObserve(Context context, IConnectStatusObserver observer) {
        if (context == null || observer == null) {
            return;
        }
        policy.observing(context.getApplicationContext(), observer);
    }

    public void rmNetworkObserve(Context context, IConnectStatusObserver observer) {
        if (context == null || observer == null) {
            return;
        }
        policy.stopObserving(context.getApplicationContext(), observer);
    }

    /** The last status the observers were told; null before the first change. */
    public ConnectStatus getConnectStatus() {
        return policy.getConnectStatus();
    }

    /** True while a network is connected. */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
