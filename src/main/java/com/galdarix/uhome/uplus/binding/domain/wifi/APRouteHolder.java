/*
 * A process-wide singleton that, while held, routes all of the app process's network traffic over
 * a Wi-Fi network as soon as one becomes available. hold() registers one shared callback for
 * networks with Wi-Fi transport. Each onAvailable binds the process to that network, using
 * bindProcessToNetwork on API 23 and above and setProcessDefaultNetwork below that. relieveHold()
 * unregisters the callback and clears the binding, so the two calls are meant to be paired.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

public class APRouteHolder {

    /**
     * Can be null if the service is unavailable; every use checks for that.
     */
    private ConnectivityManager connectivityManager;

    private ConnectivityManager.NetworkCallback networkCallback
            = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // Each newly available Wi-Fi network replaces the previous binding, so the most recent
            // one wins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (null != connectivityManager) {
                    connectivityManager.bindProcessToNetwork(network);
                }
            } else {
                ConnectivityManager.setProcessDefaultNetwork(network);
            }
        }
    };

    /**
     * The passed context is used only to look up the service from the application context; the
     * context itself is not stored.
     */
    private APRouteHolder(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static volatile APRouteHolder instance;

    /**
     * Uses double-checked locking on the volatile field. Only the first caller's context is used;
     * contexts passed on later calls are ignored.
     */
    public static APRouteHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (APRouteHolder.class) {
                if (instance == null) {
                    instance = new APRouteHolder(context);
                }
            }
        }
        return instance;
    }

    public void hold() {
        if (null != connectivityManager) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
    }

    public void relieveHold() {
        if (null != connectivityManager) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                // If unregistering throws, for example because the callback was never registered,
                // the method returns without clearing the process binding.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Passing null restores default network routing for the process.
                connectivityManager.bindProcessToNetwork(null);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }

        }
    }
}
