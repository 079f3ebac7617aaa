/*
 * Keeps one process-wide system network callback and fans its events out to listeners registered
 * through addNetworkCallback. The singleton is built lazily on the first getInstance call. Its
 * constructor fetches ConnectivityManager through the AppContext context and registers the shared
 * callback. onAvailable and onLost go to every listener after a debug log naming the transport,
 * while capability changes are only logged. isNetworkAvailable answers separately by asking for
 * the active network.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.upbase.AppContext;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkManager {
    private static final String TAG = "NetworkManager";
    // 线程安全的HashSet
    final Set<ConnectivityManager.NetworkCallback> callbacks = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * MANAGER is created when Instance is first touched, and class initialization makes that
     * happen only once, even across threads.
     */
    private static class Instance {
        private static final NetworkManager MANAGER = new NetworkManager();
    }

    private NetworkManager() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        // Without a ConnectivityManager no system callback is registered, so added listeners never
        // receive events.
        if (connectivityManager == null) {
            NetworkManagerLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "NetworkManager: System service is null: ConnectivityManager");
            return;
        }
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                NetworkManagerCallbackLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "onAvailable: " + getNetworkType(network));
                for (NetworkCallback callback : callbacks) {
                    callback.onAvailable(network);
                }
            }

            @Override
            public void onLost(Network network) {
                NetworkManagerCallbackLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "onLost: " + getNetworkType(network));
                for (NetworkCallback callback : callbacks) {
                    callback.onLost(network);
                }
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                NetworkManagerCallbackLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "onCapabilitiesChanged: " + getNetworkType(networkCapabilities));
            }

        };
        // API 24 and up follows the default network; older versions use a request built with
        // default settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        }
    }

    public static NetworkManager getInstance() {
        return Instance.MANAGER;
    }

    public void addNetworkCallback(NetworkCallback callback) {
        callbacks.add(callback);
    }

    public void removeNetworkCallback(NetworkCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Any exception while looking up capabilities, such as one caused by a missing manager, yields
     * Unknown.
     */
    private String getNetworkType(Network network) {
        try {
            return getNetworkType(getConnectivityManager().getNetworkCapabilities(network));
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /**
     * Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports reports Wifi;
     * null capabilities give Unknown.
     */
    private String getNetworkType(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "Wifi";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "Cellular";
            }
            return "Other";
        }
        return "Unknown";
    }

    /**
     * Returns false when the manager or the active network is missing; a network that is still
     * connecting already counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = getConnectivityManager();
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private ConnectivityManager getConnectivityManager() {
        return ContextCompat.getSystemService(getContext(), ConnectivityManager.class);
    }

    private Context getContext() {
        return AppContext.getContext();
    }
}
