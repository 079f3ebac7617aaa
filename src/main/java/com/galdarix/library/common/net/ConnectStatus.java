/*
 * Takes one snapshot of the phone's network in create and keeps it in final fields that the
 * getters read. create asks ConnectivityManager for the active network, and asks WifiManager for
 * the name and address only when that network is Wi-Fi. When no address came from Wi-Fi but the
 * network is connected, it falls back to the first non-loopback IPv4 address of any interface. The
 * name and address are empty strings when unknown, and the access-point flag is stored just as the
 * caller passes it.
 */
package com.galdarix.library.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

/**
 * The phone's network at one moment: its state and type (ConnectivityManager.TYPE_*), the Wi-Fi
 * name and the phone's IP address.
 */
public class ConnectStatus {

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final NetworkInfo.State state;
    private final int type;
    private final String networkName;
    private final String networkIp;
    private final boolean wifiApEnable;

    private ConnectStatus(NetworkInfo.State state, int type, String networkName, String networkIp,
                          boolean wifiApEnable) {
        this.state = state;
        this.type = type;
        this.networkName = networkName;
        this.networkIp = networkIp;
        this.wifiApEnable = wifiApEnable;
    }

    /**
     * Reads the network now. {@code withWifiName} reads the name of the Wi-Fi too; the name is
     * empty when the phone is not on Wi-Fi or the system hides it.
     */
    public static ConnectStatus create(Context context, boolean wifiApEnable, boolean withWifiName) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // With no active network, the state reads as DISCONNECTED and the type as -1, so the Wi-Fi
        // branch is skipped.
        NetworkInfo.State state = info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
        int type = info == null ? -1 : info.getType();
        String name = "";
        String ip = "";
        if (type == ConnectivityManager.TYPE_WIFI) {
            // Taken from the application context, because a WifiManager obtained from an activity
            // context can hold that activity on older Android.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                if (withWifiName) {
                    name = ssidOf(wifiInfo.getSSID());
                }
                ip = ipOf(wifiInfo.getIpAddress());
            }
        }
        // This also covers Wi-Fi that reports a zero address, and mobile data; a network that is
        // still connecting gets no address.
        if (ip.isEmpty() && state == NetworkInfo.State.CONNECTED) {
            ip = firstIpv4();
        }
        return new ConnectStatus(state, type, name, ip, wifiApEnable);
    }

    private static String ssidOf(String ssid) {
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Only a pair of surrounding quotes is stripped: a name reported as "Home" with its quotes
        // becomes Home, while a lone quote character stays as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The little-endian IPv4 address that WifiInfo gives, as text; empty for none. */
    static String ipOf(int address) {
        // Zero means Wi-Fi has no address yet, which create then treats as none.
        if (address == 0) {
            return "";
        }
        return String.format(Locale.US, "%d.%d.%d.%d", address & 0xff, (address >> 8) & 0xff,
                (address >> 16) & 0xff, (address >> 24) & 0xff);
    }

    private static String firstIpv4() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            // Interfaces and addresses are taken in system order, so with several networks the
            // result is whichever IPv4 address comes first, not necessarily the active network's.
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }

    public NetworkInfo.State getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkIp() {
        return networkIp;
    }

    public boolean isApEnable() {
        return wifiApEnable;
    }

    /** True while the phone has a connected network. */
    public boolean isAvailable() {
        return state == NetworkInfo.State.CONNECTED;
    }

    @Override
    public String toString() {
        return "ConnectStatus{state=" + state + ", type=" + type + ", networkName='" + networkName
                + "', networkIp='" + networkIp + "', wifiApEnable=" + wifiApEnable + '}';
    }
}
