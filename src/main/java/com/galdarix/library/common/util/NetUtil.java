/*
 * Collects and caches facts about the device's network for an Android app: the active network
 * type, Wi‑Fi SSID, BSSID and RSSI, the gateway and local IPv4 address, and the Wi‑Fi band and
 * channel. notifyNetwork is the only writer of the cached CURRENT_SSDID and CURRENT_IP. getApSSID,
 * getIp, getNetworkName and getNetworkID read those cached values, so they reflect the last
 * notification rather than a live query. Most other methods query WifiManager, ConnectivityManager
 * or TelephonyManager directly and turn a missing service or a caught exception into "", null, 0,
 * false or UNSPECIFIED. Frequency helpers sort MHz values into the 2.4, 5 and 6 GHz ranges, which
 * feed both the band codes and the channel numbers.
 */
package com.galdarix.library.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.galdarix.library.common.logger.uSDKLogger;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so the cached fields and the multicast lock are shared by all callers in
 * the process.
 */
public class NetUtil {
    /**
     * The IPv4 address found by setIp. It stays "" until notifyNetwork reports a connected network
     * and is reset to "" on disconnect.
     */
    public static String CURRENT_IP = "";
    /**
     * Cached network label: an SSID, "mobile", "ethernet" or "". It holds the unknown marker until
     * the first notifyNetwork call.
     */
    public static String CURRENT_SSDID = "<unknown ssid>";
    /**
     * Returned by getCurrentApSSID whenever no SSID can be read; getCurrentSSID turns it into "".
     */
    public static String UNKNOWN_SSID = "<unknown ssid>";
    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final int WIFI_AP_STATE_DISABLED = 11;
    public static final int WIFI_AP_STATE_ENABLED = 13;
    /**
     * Band edges in MHz and first channel numbers. The is24GHz, is5GHz and is6GHz checks use
     * inclusive ranges, and convertFrequencyToChannel counts 5 MHz steps from each start
     * frequency.
     */
    private static final int BAND_24_GHZ_END_FREQ_MHZ = 2484;
    private static final int BAND_24_GHZ_FIRST_CH_NUM = 1;
    private static final int BAND_24_GHZ_LAST_CH_NUM = 14;
    private static final int BAND_24_GHZ_START_FREQ_MHZ = 2412;
    private static final int BAND_5_GHZ_END_FREQ_MHZ = 5865;
    private static final int BAND_5_GHZ_FIRST_CH_NUM = 32;
    private static final int BAND_5_GHZ_LAST_CH_NUM = 173;
    private static final int BAND_5_GHZ_START_FREQ_MHZ = 5160;
    private static final int BAND_6_GHZ_END_FREQ_MHZ = 7105;
    private static final int BAND_6_GHZ_FIRST_CH_NUM = 1;
    private static final int BAND_6_GHZ_LAST_CH_NUM = 233;
    private static final int BAND_6_GHZ_START_FREQ_MHZ = 5945;
    /**
     * Returned when there is no active network or no channel can be derived.
     */
    private static final int UNSPECIFIED = -1;
    /**
     * Created lazily by allowMulticast and then kept; unAllowMulticast only releases it.
     */
    private static WifiManager.MulticastLock multicastLock;

    private NetUtil() {
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, or UNSPECIFIED when the
     * context is null or no network is active.
     */
    public static int getType(Context context) {
        if (context == null) {
            return UNSPECIFIED;
        }
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return UNSPECIFIED;
        }
        return networkInfo.getType();
    }

    /**
     * Refreshes both cached values from a connectivity report. Callers must invoke it before the
     * cache readers return anything meaningful.
     */
    public static void notifyNetwork(Context context, NetworkInfo networkInfo, boolean available) {
        // A missing report or an unavailable network clears both values, so readers get "" instead
        // of stale data.
        if (networkInfo == null || !available) {
            CURRENT_SSDID = "";
            CURRENT_IP = "";
            return;
        }
        if (!networkInfo.isConnected()) {
            CURRENT_SSDID = "";
            CURRENT_IP = "";
            return;
        }
        // Only Wi‑Fi reads a live SSID. Mobile and ethernet get fixed labels, and any other type
        // clears the label.
        switch (networkInfo.getType()) {
            default:
                CURRENT_SSDID = "";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                CURRENT_SSDID = "mobile";
                break;
            case ConnectivityManager.TYPE_WIFI:
                CURRENT_SSDID = getCurrentApSSID(context);
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                CURRENT_SSDID = "ethernet";
                break;
        }
        switch (networkInfo.getType()) {
            case UNSPECIFIED:
                CURRENT_IP = "";
                break;
            default:
                setIp();
                break;
        }
    }

    /**
     * The type comes from a live query, but the Wi‑Fi name comes from the cache. After joining
     * Wi‑Fi without a notifyNetwork call, this can return the previous label.
     */
    public static String getNetworkName(Context context) {
        int i = getType(context);
        switch (i) {
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_WIFI:
                return getApSSID(context);
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
        }
        return "";
    }

    public static String getNetworkID(Context context) {
        return getNetworkName(context) + "_" + getIp();
    }

    public static String getApSSID(Context context) {
        return CURRENT_SSDID;
    }

    /**
     * Reads the SSID of the current connection. A null context, a missing WifiManager, a caught
     * exception or an empty SSID all yield UNKNOWN_SSID.
     */
    private static String getCurrentApSSID(Context context) {
        if (context == null) {
            return UNKNOWN_SSID;
        }
        WifiInfo wifiInfo = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return UNKNOWN_SSID;
            }
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (wifiInfo != null) {
            String str = wifiInfo.getSSID();
            if (TextUtils.isEmpty(str)) {
                return UNKNOWN_SSID;
            }
            // Strips the surrounding quotes the platform adds, so "\"Home\"" becomes "Home". The
            // length check leaves a bare pair of quotes untouched.
            if ((str.length() > 2) && (str.startsWith("\"")) && (str.endsWith("\"")))
                return str.substring(1, str.length() - 1);
            return str;
        }
        return UNKNOWN_SSID;
    }

    /**
     * Same lookup as getCurrentApSSID, but it reports "no SSID" as "" so callers can test with
     * isEmpty.
     */
    public static String getCurrentSSID(Context context) {
        String ssid = getCurrentApSSID(context);
        if (StringUtil.equals(ssid, UNKNOWN_SSID)) {
            ssid = "";
        }
        return ssid;
    }

    /**
     * Signal strength of the current connection as reported by WifiInfo. Zero doubles as the
     * failure value.
     */
    public static int getCurrentSSIDRssi(Context context) {
        if (context == null) {
            return 0;
        }
        int res;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return 0;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return 0;
            }
            res = wifiInfo.getRssi();
        } catch (Exception e) {
            e.getStackTrace();
            res = 0;
        }
        return res;
    }

    /**
     * Raw BSSID as WifiInfo reports it, without the normalization that getBSSID applies. Failures
     * give "".
     */
    public static String getCurrentBSSID(Context context) {
        if (context == null) {
            return "";
        }
        String str;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }
            str = wifiInfo.getBSSID();
        } catch (Exception e) {
            e.getStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * Clears CURRENT_IP first, so an exception or a device without IPv4 leaves "".
     */
    private static void setIp() {
        try {
            CURRENT_IP = "";
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // The first non-loopback IPv4 address in interface enumeration order wins, and
                    // IPv6 addresses are skipped.
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        CURRENT_IP = ip.getHostAddress().toString();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            uSDKLogger.e("getIp get excp %s", e);
        }
    }

    /**
     * Returns the DHCP gateway as dotted text, or null for a null context, a missing service, a
     * zero gateway or a caught exception.
     */
    public static String getRouterIp(Context context) {
        if (context == null) {
            uSDKLogger.w("getRouterIp with a null context");
            return null;
        }
        String str = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            int i = wifiManager.getDhcpInfo().gateway;
            if (i == 0) {
                return null;
            }
            // Formatter.formatIpAddress reads the int low byte first, matching how DhcpInfo stores
            // the address.
            str = Formatter.formatIpAddress(i);
        } catch (Exception e) {
            uSDKLogger.e("getRouterIp get excp %s", e);
        }
        return str;
    }

    public static String getIp() {
        return CURRENT_IP;
    }

    /**
     * Normalizes a MAC-style string to uppercase hex pairs with the separators removed.
     * "a:b:cc:dd:ee:ff" becomes "0A0BCCDDEEFF", and an empty or null input is returned unchanged.
     */
    public static String correctBSSID(String bssid) {
        if (TextUtils.isEmpty(bssid)) {
            uSDKLogger.e("correctBSSID bssid is empty");
            return bssid;
        }

        String normalized = bssid.toUpperCase(Locale.getDefault());
        for (int i = 0; i < normalized.length(); i++) {
            char ch = normalized.charAt(i);
            if (!(ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'F')) {
                // String.replace swaps every occurrence of this character. The length does not
                // change, so the loop index stays valid.
                normalized = normalized.replace(ch, ':');
            }
        }
        // 将中划线替换成 ：
        normalized = normalized.replaceAll("-", ":");
        // With no separator the uppercased text is returned as is, for example "aabbccddeeff"
        // becomes "AABBCCDDEEFF".
        if (!normalized.contains(":")) {
            return normalized;
        }

        String[] subs = normalized.split(":");
        StringBuilder bs = new StringBuilder();
        for (String sub : subs) {
            // Empty segments (from doubled separators) and segments longer than two characters are
            // logged and dropped, so the result can be shorter than 12 characters.
            if (TextUtils.isEmpty(sub) || sub.length() > 2) {
                uSDKLogger.e("correctBSSID bssid <%s>, sub Illegal %s", bssid, sub);
                continue;
            }

            // A one-digit segment gets a leading zero so each byte takes two hex characters.
            if (1 == sub.length()) {
                bs.append("0");
            }
            bs.append(sub);
        }
        String correct = bs.toString();
        uSDKLogger.d("correctBSSID bssid <%s>, result =  %s", bssid, correct);
        return correct;
    }

    /**
     * Live BSSID passed through correctBSSID. Unlike the other Wi‑Fi readers, the lookups here sit
     * outside any try block.
     */
    public static String getBSSID(Context context) {
        if (context == null) {
            uSDKLogger.w("getBSSID with a null context");
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        String orig = wifiInfo.getBSSID();
        if (orig == null) {
            return "";
        }
        return correctBSSID(orig);
    }

    /**
     * Acquires the process-wide Wi‑Fi multicast lock so the device keeps receiving multicast
     * packets.
     */
    public static void allowMulticast(Context context) {
        if (context == null) {
            uSDKLogger.i("uSDK start opened multicast fail!context is null");
            return;
        }
        // The lock is created once per process. unAllowMulticast releases it but keeps the
        // reference, so a later call here acquires it again.
        if (multicastLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            multicastLock = wifiManager.createMulticastLock("multicast.test");
        }
        // MulticastLock is reference counted by default. The isHeld guard keeps repeated calls at
        // one count, so a single unAllowMulticast frees it.
        if (!multicastLock.isHeld()) {
            multicastLock.acquire();
            uSDKLogger.d("uSDK start opened multicast!");
        }
    }

    /**
     * Releases the lock only if it exists and is held, so calling it twice or before
     * allowMulticast does nothing.
     */
    public static void unAllowMulticast() {
        if ((multicastLock != null) && (multicastLock.isHeld())) {
            multicastLock.release();
        }
    }

    /**
     * Resolves a name through InetAddress, which can block on DNS. An empty name or an unknown
     * host gives null, and a literal IP comes back as the same text.
     */
    public static String resolveIpByName(String hostname) {
        uSDKLogger.d("resolveIpByName " + hostname);
        String str = null;
        if ((hostname == null) || (hostname.length() == 0)) {
            uSDKLogger.d("resolveIpByName hostname is null or length is 0");
            return null;
        }
        try {
            str = InetAddress.getByName(hostname).getHostAddress();
            uSDKLogger.i("resolveIpByName %s -> %s", hostname, str);
            return str;
        } catch (UnknownHostException e) {
            uSDKLogger.i("resolveIpByName get Exception : %s", e.toString());
        }
        return str;
    }

    /**
     * Calls WifiManager's isWifiApEnabled by reflection. A missing method, an access failure or
     * any other exception is logged and reported as false.
     */
    public static boolean isWifiApEnabled(Context context) {
        if (context == null) {
            uSDKLogger.i("uSDK checkWifiApEnabled fail!context is null");
            return false;
        }
        boolean res = false;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return false;
            }
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");

            res = (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            uSDKLogger.e("isWifiApEnabled get excp %s", e);
        }

        return res;
    }

    /**
     * A null context throws inside the try block, and that case is logged and reported as false,
     * the same as a missing WifiManager.
     */
    public static boolean isWifiEnabled(Context context) {
        boolean enabled = false;
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                enabled = manager.isWifiEnabled();
            }
        } catch (Exception e) {
            uSDKLogger.e("isWifiEnabled when obtain from wifiManager error", e);
        }
        return enabled;
    }

    /**
     * Returns the band code of the target network: 1 for 2.4 GHz, 2 for 5 GHz, 0 otherwise. It
     * matches the target by SSID, or by BSSID ignoring case.
     */
    public static int getRouterBrand(Context c, String destSsid, String destBssid) {
        try {
            WifiManager w = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == w) {
                return 0;
            }
            WifiInfo wifiinfo = w.getConnectionInfo();
            String ssid = wifiinfo.getSSID();
            ssid = (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) ? ssid.substring(1, ssid.length() - 1) : ssid;
            // If the current connection is the target, its own frequency is used without looking
            // at scan results.
            if (StringUtil.equals(destSsid, ssid) || StringUtil.equalsIgnoreCase(destBssid, wifiinfo.getBSSID())) {
                return wifiFrequency(wifiinfo.getFrequency());
            }

            List<ScanResult> result = w.getScanResults();
            if (null == result || result.isEmpty()) {
                return 0;
            }

            // Otherwise the first scan result matching by SSID or BSSID decides. No match, empty
            // results or any exception give 0.
            for (ScanResult r : result) {
                if (StringUtil.equals(r.SSID, destSsid) || StringUtil.equalsIgnoreCase(r.BSSID, destBssid)) {
                    return wifiFrequency(r.frequency);
                }
            }
        } catch (Exception e) {
            uSDKLogger.e("NetUtil getRouterBrand error!", e);
        }
        return 0;
    }

    /**
     * 5 GHz is checked first. 5180 gives 2, 2437 gives 1, and a 6 GHz value such as 5955 gives 0.
     */
    public static int wifiFrequency(int frequency) {
        boolean is24GHz = is24GHz(frequency);
        boolean is5GHz = is5GHz(frequency);
        if (is5GHz) {
            return 2;
        }
        if (is24GHz) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns null for a null context, a missing service or a caught exception, as well as when no
     * network is active.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo result = null;
        if (context == null) {
            return result;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return result;
        }
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo;
        } catch (Exception e) {
            uSDKLogger.e("GetNetworkInfo error", e);
        }
        return result;
    }

    /**
     * Returns TelephonyManager's network type. The fallback 0 is the same value as
     * NETWORK_TYPE_UNKNOWN.
     */
    public static int getMobileNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = 0;
        if (telephonyManager != null) {
            try {
                networkType = telephonyManager.getNetworkType();
            } catch (Exception e) {
                uSDKLogger.e("Get network type error", e);
                networkType = 0;
            }
        }
        return networkType;
    }

    /**
     * Counts 5 MHz steps from each band start. For example, 2437 gives (25/5)+1 = 6, 5180 gives
     * (20/5)+32 = 36, and 5955 gives (10/5)+1 = 3.
     */
    private static int convertFrequencyToChannel(int frequency) {
        // Channel 14 is off the 5 MHz grid; the general formula would give (72/5)+1 = 15.
        if (frequency == BAND_24_GHZ_END_FREQ_MHZ) {
            return 14;  // Special case for channel 14
        } else if (is24GHz(frequency)) {
            return (frequency - BAND_24_GHZ_START_FREQ_MHZ) / 5 + BAND_24_GHZ_FIRST_CH_NUM;
        } else if (is5GHz(frequency)) {
            return (frequency - BAND_5_GHZ_START_FREQ_MHZ) / 5 + BAND_5_GHZ_FIRST_CH_NUM;
        } else if (is6GHz(frequency)) {
            return (frequency - BAND_6_GHZ_START_FREQ_MHZ) / 5 + BAND_6_GHZ_FIRST_CH_NUM;
        } else {
            return UNSPECIFIED;
        }
    }

    /**
     * Channel of the current Wi‑Fi connection in any known band. Any exception, including one from
     * a null context, gives UNSPECIFIED.
     */
    public static int getWifiChannel(Context context) {
        try {
            WifiManager wifiManagerService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManagerService != null) {
                WifiInfo wifiinfo = wifiManagerService.getConnectionInfo();
                if (wifiinfo != null) {
                    return convertFrequencyToChannel(wifiinfo.getFrequency());
                }
            }
        } catch (Exception e1) {
        }
        return UNSPECIFIED;
    }

    /**
     * Like getWifiChannel, but it returns UNSPECIFIED unless the connection is on 2.4 GHz.
     */
    public static int getWifi24GChannel(Context context) {
        try {
            WifiManager wifiManagerService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManagerService != null) {
                WifiInfo wifiinfo = wifiManagerService.getConnectionInfo();
                if (wifiinfo != null) {
                    int channelFreqInMhz = wifiinfo.getFrequency();
                    if (is24GHz(channelFreqInMhz)) {
                        return convertFrequencyToChannel(channelFreqInMhz);
                    }
                }
            }
        } catch (Exception e1) {
        }
        return UNSPECIFIED;
    }

    public static boolean isInternalNetAddress(String address) {
        if (address == null) {
            return false;
        }
        try {
            long ipLong = ipToLong(address);
            if ((ipLong >= ipToLong("10.0.0.0")) && (ipLong <= ipToLong("10.255.255.255"))) {
                return true;
            }
            if ((ipLong >= ipToLong("172.16.0.0")) && (ipLong <= ipToLong("172.31.255.255"))) {
                return true;
            }
            if ((ipLong >= ipToLong("192.168.0.0")) && (ipLong <= ipToLong("192.168.255.255"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static long ipToLong(String strIp) throws IllegalArgumentException {
        String[] arr = strIp.split("\\.");
        if (arr.length != 4) {
            throw new IllegalArgumentException("Invalid IP address format.");
        }
        long result = 0;
        for (int i = 0; i < 4; i++) {
            int part = Integer.parseInt(arr[i]);
            result |= (long) part << (24 - (8 * i));
        }
        return result;
    }

    /**
     * Both edges are inclusive, so 2412 and 2484 each count as 2.4 GHz.
     */
    public static boolean is24GHz(int frequency) {
        return frequency >= BAND_24_GHZ_START_FREQ_MHZ &&
                frequency <= BAND_24_GHZ_END_FREQ_MHZ;
    }

    public static boolean is5GHz(int frequency) {
        return frequency >= BAND_5_GHZ_START_FREQ_MHZ &&
                frequency <= BAND_5_GHZ_END_FREQ_MHZ;
    }

    public static boolean is6GHz(int frequency) {
        return frequency >= BAND_6_GHZ_START_FREQ_MHZ &&
                frequency <= BAND_6_GHZ_END_FREQ_MHZ;
    }
}
