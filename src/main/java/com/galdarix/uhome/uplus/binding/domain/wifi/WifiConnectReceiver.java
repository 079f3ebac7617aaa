/*
 * Tracks the phone's Wi-Fi connection and tells listeners only when it changes between connected
 * and disconnected. register first reads the current state from ConnectivityManager into
 * isWifiConnected and then starts listening for network-state broadcasts. Each broadcast reads the
 * supplicant state and the current SSID and BSSID through WifiHelper, then hands them to the
 * connect or disconnect handler. Because the flag is set before registering, a broadcast that only
 * confirms the known state fires no callback. unregister does nothing unless register ran first.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class WifiConnectReceiver extends BroadcastReceiver {
    private Context context;
    private OnConnectListener onConnectListener;
    private OnDisconnectListener onDisconnectListener;
    /**
     * Guards unregister, because Android's unregisterReceiver throws IllegalArgumentException for
     * a receiver that is not registered; this makes repeated unregister calls harmless.
     */
    private boolean isReceive;
    /**
     * Last reported state; the handlers fire a callback only when this flag flips, so a run of
     * identical broadcasts yields one callback.
     */
    private boolean isWifiConnected;

    public WifiConnectReceiver(Context context) {
        this.context = context;
    }

    public void register(OnConnectListener connectListener, OnDisconnectListener disconnectListener) {
        onConnectListener = connectListener;
        onDisconnectListener = disconnectListener;
        // Seeded before registerReceiver so the first broadcast is compared against the real
        // current state rather than the default false.
        initWifiConnectState();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, intentFilter);
        isReceive = true;
    }

    public void unregister() {
        if (isReceive) {
            context.unregisterReceiver(this);
            onConnectListener = null;
            onDisconnectListener = null;
            isReceive = false;
        }
    }

    public void initWifiConnectState() {
        ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service or the Wi-Fi NetworkInfo is null, the flag keeps its previous value,
        // which is false on a fresh receiver.
        NetworkInfo info = manger != null ? manger.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        if (info != null) {
            isWifiConnected = info.isConnected();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            WifiInfo info = WifiHelper.getConnectionInfo(context);
            if (info == null) {
                return;
            }
            WiFiBaseInfo wiFiBaseInfo = WifiHelper.getCurrentWifiInfo(context);
            // Missing base info gives an empty SSID, which sends the event down the disconnect
            // path.
            String ssid = wiFiBaseInfo == null ? "" : wiFiBaseInfo.getSsid();
            String bssid = wiFiBaseInfo == null ? "" : wiFiBaseInfo.getBssid();
            doWifiConnectOrDisconnect(info.getSupplicantState(), ssid, bssid);
        }
    }

    private void doWifiConnectOrDisconnect(SupplicantState state, String ssid, String bssid) {
        // Counts as connected only when the supplicant reports COMPLETED and an SSID is known;
        // COMPLETED with an empty SSID, or any other state, is handled as a disconnect.
        if (state == SupplicantState.COMPLETED && !TextUtils.isEmpty(ssid)) {
            doWifiConnect(ssid, bssid);
        } else {
            doWifiDisconnect();
        }
    }

    private void doWifiConnect(String ssid, String bssid) {
        if (!isWifiConnected) {
            if (onConnectListener != null) {
                onConnectListener.onWifiConnect(ssid, bssid);
            }
            // Set even when no listener is attached, so the state stays current for later
            // transitions.
            isWifiConnected = true;
        }
    }

    private void doWifiDisconnect() {
        if (isWifiConnected) {
            if (onDisconnectListener != null) {
                onDisconnectListener.onWifiDisconnect();
            }
            isWifiConnected = false;
        }
    }
}
