/*
 * Static Wi-Fi lookups through WifiManager: whether Wi-Fi is on, the current SSID in plain form,
 * and a security type read from a scan result's capabilities string.
 */
package com.galdarix.library.common.util.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class WifiHelper {

    public static boolean isWiFiOpened(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without the Wi-Fi service, Wi-Fi counts as off.
        if (wifiManager == null) return false;
        return wifiManager.isWifiEnabled();
    }

    public static String getSsid(Context ctx) {
        String result = "";
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return result;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) return result;
        SupplicantState supState = wifiInfo.getSupplicantState();
        // The SSID is not reported until association completes, so this returns an empty string.
        if (SupplicantState.COMPLETED != supState) {
            return result;
        }
        return handleSsid(wifiInfo.getSSID());
    }

    /**
     * Maps null and the two placeholder values to an empty string and strips one pair of
     * surrounding quotes, so "Home" in quotes becomes Home; a name without quotes is returned as
     * given.
     */
    private static String handleSsid(String ssid) {
        String result = ssid;
        if (result == null) {
            result = "";
        }
        if ("<unknown ssid>".equals(result)) {
            result = "";
        }
        if ("0x".equals(result)) {
            result = "";
        }
        if (!TextUtils.isEmpty(result) && result.length() >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
            result = result.substring(1, result.length() - 1);
        }
        return result;
    }

    private static Security getSecurity(String capabilities) {
        // Turns "[WPA2-PSK-CCMP][ESS]" into "WPA2-PSK-CCMP,ESS," and splits it into WPA2-PSK-CCMP
        // and ESS; split drops the trailing empty item.
        String[] infoItems = capabilities.replaceAll("\\[", "").replaceAll("]", ",").split(",");

        // The first item with a suffix after WPA, WPA2 or WEP decides; bare tokens are skipped,
        // and NONE is returned when nothing matches.
        for (String item : infoItems) {
            if (item.toUpperCase().contains("WPA") && !item.toUpperCase().equals("WPA")) {
                // WPA-PSK-CCMP+TKIP[ESS]
                return Security.WPA;
            }
            if (item.toUpperCase().contains("WPA2") && !item.toUpperCase().equals("WPA2")) {
                // WPA2-PSK-CCMP][ESS]
                return Security.WPA;
            }
            if (item.toUpperCase().contains("WEP") && !item.toUpperCase().equals("WEP")) {
                return Security.WEP;
            }
        }
        return Security.NONE;
    }


    private static String getSecurityToString(ScanResult result) {
        if (result == null) {
            return "";
        }
        String capabilities = result.capabilities;
        String[] infoItems = capabilities.replaceAll("\\[", "").replaceAll("]", ",").split(",");

        // Only the first item is examined: "[ESS]" or an empty string gives OPEN, while "[]"
        // splits into no items and gives an empty string.
        if (infoItems.length > 0) {
            String item = infoItems[0];
            if (item.toUpperCase().contains("WPA") && !"WPA".equals(item.toUpperCase())) {
                return "WPA";
            }
            if (item.toUpperCase().contains("WPA2") && !"WPA2".equals(item.toUpperCase())) {
                return "WPA2";
            }
            if (item.toUpperCase().contains("WEP") && !"WEP".equals(item.toUpperCase())) {
                return "WEP";
            }
            return "OPEN";
        }
        return "";
    }
}
