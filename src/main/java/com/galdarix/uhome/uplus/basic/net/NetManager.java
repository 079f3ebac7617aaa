/*
 * Process-wide network helper, built as a lazily created singleton on the application context. It
 * reads the active connection through ConnectivityManager, and the WiFi SSID and gateway through
 * WifiManager. It shows toasts for no network or no WiFi, and it stores OnNetChangedReceiver
 * listeners. Whoever delivers changes walks the list from getOnNetChangedReceiverList.
 */
package com.galdarix.uhome.uplus.basic.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.NetworkType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态管理：当前网络类型、WiFi信息，以及网络变化监听者（由NetReceiver通知）
 */
public class NetManager {

    /**
     * 网络变化监听
     */
    public interface OnNetChangedReceiver {
        void onNetChange();
    }

    private static NetManager instance;

    protected Context mContext;

    private final List<OnNetChangedReceiver> onNetChangedReceiverList = new CopyOnWriteArrayList<>();

    protected NetManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the Activity that
        // first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so only one instance is created; later calls ignore their context argument.
     */
    public static synchronized NetManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetManager(context);
        }
        return instance;
    }

    /**
     * @return 0 无网络，{@link NetworkType#WIFI} WiFi，{@link NetworkType#OTHER} 其他网络
     */
    public int getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or one still connecting all count as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.OTHER;
    }

    /**
     * @return true (after a toast) when there is no network, so callers go on only on false
     */
    public boolean toastNetworkUnavailable() {
        if (getNetworkState() == 0) {
            new MToast(mContext, R.string.network_none);
            return true;
        }
        return false;
    }

    public void toastNetworkNotWifi() {
        if (getNetworkState() != NetworkType.WIFI) {
            new MToast(mContext, R.string.not_connect_wifi_tip);
        }
    }

    /**
     * @return 当前WiFi的SSID（系统返回的原样，可能带引号），未连WiFi时为null
     */
    public String getSSID() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /**
     * @return 当前WiFi网关的IP，无网关时为null
     */
    public String getGatewayId() {
        DhcpInfo dhcpInfo = getWifiManager().getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        int gw = dhcpInfo.gateway;
        // The DHCP gateway int holds the lowest octet first: 0x0101A8C0 gives 192.168.1.1. Masking
        // after each shift stops sign extension when the top byte is 128 or more.
        return (gw & 0xff) + "." + ((gw >> 8) & 0xff) + "." + ((gw >> 16) & 0xff) + "." + ((gw >> 24) & 0xff);
    }

    private WifiManager getWifiManager() {
        return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public void addOnNetChangedReceiver(OnNetChangedReceiver receiver) {
        // Skips null and already registered receivers, so each listener appears at most once.
        if (receiver != null && !onNetChangedReceiverList.contains(receiver)) {
            onNetChangedReceiverList.add(receiver);
        }
    }

    public void removeOnNetChangedReceiver(OnNetChangedReceiver receiver) {
        onNetChangedReceiverList.remove(receiver);
    }

    public List<OnNetChangedReceiver> getOnNetChangedReceiverList() {
        // Returns the live list itself, so additions through it skip the null and duplicate check.
        // Being copy-on-write, it can be iterated while receivers remove themselves without a
        // ConcurrentModificationException.
        return onNetChangedReceiverList;
    }
}
