/*
 * Keeps one process-wide broadcast receiver that listens for connectivity changes and relays each
 * one to registered observers. Callers attach the receiver to a Context with registerReceiver and
 * add listeners with registerObserver. On each matching broadcast, onReceive asks NetworkUtils for
 * the current NetworkType. notifyObservers then calls onNetworkDisconnected for NETWORK_NO, or
 * onNetworkConnected with the type otherwise. The observer list lives in the singleton, so
 * observers stay registered while the receiver is detached and re-attached.
 */
package com.qiniu.droid.camplayer.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangedReceiver extends BroadcastReceiver {
    /**
     * The holder defers building the singleton until getInstance first reads it, and JVM class
     * initialization ensures it is built once.
     */
    private static class NetworkChangedReceiverHolder {
        private static final NetworkChangedReceiver mInstance = new NetworkChangedReceiver();
    }

    private List<NetworkChangedObserver> mObservers = new ArrayList<>();

    private static NetworkChangedReceiver getInstance() {
        return NetworkChangedReceiverHolder.mInstance;
    }

    private void notifyObservers(NetworkType networkType) {
        if (networkType == NetworkType.NETWORK_NO) {
            for (NetworkChangedObserver observer : mObservers) {
                observer.onNetworkDisconnected();
            }
        } else {
            for (NetworkChangedObserver observer : mObservers) {
                observer.onNetworkConnected(networkType);
            }
        }
    }

    public static void registerObserver(NetworkChangedObserver observer) {
        if (observer == null) {
            return;
        }
        // The contains check skips duplicates by equals, so an observer added twice is notified
        // once per broadcast and one unregisterObserver call removes it.
        if (!getInstance().mObservers.contains(observer)) {
            getInstance().mObservers.add(observer);
        }
    }

    public static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(getInstance(), filter);
    }

    public static void unregisterObserver(NetworkChangedObserver observer) {
        if (observer == null) {
            return;
        }
        if (getInstance().mObservers == null) {
            return;
        }
        getInstance().mObservers.remove(observer);
    }

    public static void unregisterReceiver(Context context) {
        context.unregisterReceiver(getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType networkType = NetworkUtils.getNetworkType(context);
            notifyObservers(networkType);
        }
    }
}
