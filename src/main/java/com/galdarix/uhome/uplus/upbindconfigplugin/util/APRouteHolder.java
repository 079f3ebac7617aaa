/*
 * Keeps the whole app process bound to a Wi-Fi network. hold() registers a callback for Wi-Fi
 * networks, and each network reported available becomes the process default. relieveHold()
 * unregisters that callback and clears the binding. There is one instance per process, created
 * lazily from the application context.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

public class APRouteHolder {

    private ConnectivityManager connectivityManager;

    /**
     * Runs for each matching network that becomes available, so the last one reported wins. API 23
     * and later use bindProcessToNetwork; older releases use the static setProcessDefaultNetwork.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager != null) {
                    connectivityManager.bindProcessToNetwork(network);
                }
            } else {
                ConnectivityManager.setProcessDefaultNetwork(network);
            }
        }
    };

    /**
     * Double-checked locking on the volatile field. The Context is read only on the first call,
     * and later arguments are ignored.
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

    private static volatile APRouteHolder instance;

    private APRouteHolder(Context context) {

        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    public void hold() {
        if (connectivityManager != null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
    }

    public void relieveHold() {
        if (connectivityManager != null) {
            // If unregistering throws, for example when hold() was never called, the method
            // returns and leaves the process binding as it was.
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.bindProcessToNetwork(null);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

}
