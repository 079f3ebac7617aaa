/*
 * Watches network changes through a broadcast receiver for connectivity, hotspot and Wi-Fi state
 * actions, and forwards each change to every registered observer. The receiver is registered when
 * the first observer joins and unregistered when the last one leaves, both under the instance
 * lock. Hotspot-enabled and connectivity broadcasts become a ConnectStatus, which is cached for
 * getConnectStatus, and lost connectivity is rechecked a few times before it is reported. Wi-Fi
 * state broadcasts are mapped to WifiState.
 */
package com.galdarix.library.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreLollipopNetworkObservingPolicy extends BroadcastReceiver implements NetworkObservingPolicy {


    /**
     * Delay between rechecks of lost connectivity, in milliseconds.
     */
    private static final long WIFI_SHAKE_AVOID_TIME = 1000;

    /**
     * Number of rechecks before a loss is reported; at 1000 ms apart, a drop that does not recover
     * is reported after about three seconds.
     */
    private static final int WIFI_SHAKE_ENDURANCE_NUMBER = 3;

    private ConnectStatus mConnectStatus;

    private int wifiShake = 0;

    /**
     * Hotspot flag; while it is true, connectivity changes are reported without rechecking.
     */
    private AtomicBoolean isWifiApEnable = new AtomicBoolean(false);

    /**
     * The copy-on-write list lets observers be notified while others are added or removed; an
     * observer added twice is notified twice.
     */
    private List<IConnectStatusObserver> mIConnectStatusObservers = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void observing(Context applicationContext, IConnectStatusObserver iConnectStatusObserver) {
        if (applicationContext == null) {
            uSDKLogger.e("registerNetworkReceiver error context is null");
            return;
        }

        mIConnectStatusObservers.add(iConnectStatusObserver);

        // Registers only for the first observer, so one receiver serves all of them.
        if (mIConnectStatusObservers.size() == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            applicationContext.registerReceiver(this, filter);
        }
    }


    @Override
    public void onWifiStateChange(WifiState wifiState) {
        uSDKLogger.d("onWifiStateChange state<%s>", wifiState);
        if (mIConnectStatusObservers == null) return;
        for (IConnectStatusObserver mIConnectStatusObserver : mIConnectStatusObservers) {
            mIConnectStatusObserver.onWifiStateChange(wifiState);
        }
    }

    @Override
    public synchronized void stopObserving(Context applicationContext, IConnectStatusObserver iConnectStatusObserver) {
        if (applicationContext == null) {
            uSDKLogger.e("unRegisterNetworkReceiver error context is null");
            return;
        }
        // Only the leaving of the last observer that observing() counted unregisters the receiver;
        // an observer that never observed (a failed start, a repeated stop) leaves it as it is.
        if (mIConnectStatusObservers.remove(iConnectStatusObserver) && mIConnectStatusObservers.isEmpty()) {
            applicationContext.unregisterReceiver(this);
        }
    }

    @Override
    public void onNetworkStateChange(ConnectStatus connectStatus) {
        // Cached before the null check, so a null status also clears what getConnectStatus
        // returns.
        mConnectStatus = connectStatus;
        if (mConnectStatus == null) {
            uSDKLogger.e("onNetworkStateChange connectStatus is null");
            return;
        }
        uSDKLogger.d("onNetworkStateChange <%s>", connectStatus.toString());
        if (mIConnectStatusObservers == null) return;
        for (IConnectStatusObserver mIConnectStatusObserver : mIConnectStatusObservers) {
            mIConnectStatusObserver.onNetworkStateChange(mConnectStatus);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        uSDKLogger.d("NetworkMonitor onReceive <%s>", action);
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            int wifiState = intent.getIntExtra("wifi_state", 0);
            if (wifiState == 13) {//wifi热点成功开启
                isWifiApEnable.set(true);
                onNetworkStateChange(ConnectStatus.create(context, isWifiApEnable.get(), true));
            } else if (wifiState == 11) {  //wifi热点关闭
                isWifiApEnable.set(false);
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            if (isWifiApEnable.get() || NetworkMonitor.getSingleInstance().isNetworkAvailable(context)) {
                // A connected state resets the recheck counter.
                wifiShake = 0;
                onNetworkStateChange(ConnectStatus.create(context, isWifiApEnable.get(), true));
            } else {
                // Re-runs onReceive with the same intent one second later, and reports the lost
                // state only after three failed rechecks. The counter then stays at 3, so the next
                // loss reports at once unless a connected event resets it.
                if (wifiShake < WIFI_SHAKE_ENDURANCE_NUMBER) {
                    wifiShake++;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> onReceive(context, intent), WIFI_SHAKE_AVOID_TIME);
                } else {
                    onNetworkStateChange(ConnectStatus.create(context, isWifiApEnable.get(), true));
                }
            }
        } else if (StringUtil.equals("android.net.wifi.WIFI_STATE_CHANGED", action)) {
            int wifiState = intent.getIntExtra("wifi_state", 0);
            // A missing extra reads as 0 and is ignored.
            if (wifiState != 0) {
                onWifiStateChange(WifiState.valueOfSystem(wifiState));
            }
        }
    }

    @Override
    public ConnectStatus getConnectStatus() {
        return mConnectStatus;
    }
}
