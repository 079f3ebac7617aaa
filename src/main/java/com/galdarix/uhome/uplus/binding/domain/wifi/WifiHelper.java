/*
 * Static Wi-Fi helpers for device binding. The currently connected network is read through
 * WifiManager and only counts when location permission allows it on Android Q and later and the
 * supplicant state is COMPLETED; its SSID is then cleaned by handleSsid. Scan results are turned
 * into WiFiBaseInfo records with a Frequency band and a Security class, and the band and security
 * predicates answer questions about those records. find24GWifi chooses a 2.4 GHz network to stand
 * in for a shown one, first by SSID naming and then by BSSID similarity. Both passes drop hidden,
 * EAP, device-hotspot and, for DevScan binding, open networks, and the last two checks read shared
 * state from the DeviceBindDataCache singleton.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.UtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Not instantiable. Every member is static and keeps no state of its own, so every answer is read
 * fresh from the system services or from DeviceBindDataCache.
 */
public class WifiHelper {

    private WifiHelper() {
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether it is associated with a network.
     * It returns false when the WifiManager service cannot be obtained.
     */
    public static boolean isWiFiOpened(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    /**
     * Compares against the normalized SSID of a COMPLETED connection. Because handleSsid turns an
     * unreadable SSID into "", passing "" returns true when the device is connected but its SSID
     * is reported as unknown. Without a completed connection, or without location permission on Q
     * and later, the result is false.
     */
    public static boolean isCurrentWifiSsid(Context context, String ssid) {
        final WiFiBaseInfo currentWiFiInfo = WifiHelper.getCurrentWifiInfo(context);
        if (currentWiFiInfo != null) {
            return TextUtils.equals(ssid, currentWiFiInfo.getSsid());
        }

        return false;
    }

    /**
     * Both SSID and BSSID must match. The current BSSID is taken verbatim from WifiInfo, so the
     * caller's BSSID must use the same case and separators to compare equal.
     */
    public static boolean isCurrentWifi(Context context, WiFiBaseInfo wiFiBaseInfo) {
        final WiFiBaseInfo currentWiFiInfo = WifiHelper.getCurrentWifiInfo(context);

        return wiFiBaseInfo != null && currentWiFiInfo != null
                && TextUtils.equals(wiFiBaseInfo.getSsid(), currentWiFiInfo.getSsid())
                && TextUtils.equals(wiFiBaseInfo.getBssid(), currentWiFiInfo.getBssid());
    }

    /**
     * Works from the active NetworkInfo's type and connected flag rather than from transport
     * capabilities as getNetworkType does. It returns false when there is no active network.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return null != networkInfo
                    && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * Wi-Fi is tested before cellular, so a network that carries both transports is reported as
     * WIFI. A null context, no active network, missing capabilities or any other transport such as
     * Ethernet all give NONE.
     */
    public static NetworkType getNetworkType(Context context) {
        if (context == null) {
            Log.logger().debug("BindingDevice WifiHelper getNetworkType context == null");
            return NetworkType.NONE;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        Log.logger().debug("BindingDevice WifiHelper getNetworkType = WIFI");
                        return NetworkType.WIFI;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        Log.logger().debug("BindingDevice WifiHelper getNetworkType = MOBILE");
                        return NetworkType.MOBILE;
                    }
                }
            }
        }
        Log.logger().debug("BindingDevice WifiHelper getNetworkType = NONE");
        return NetworkType.NONE;
    }

    /**
     * True only for the G50 band, which toFrequency assigns to frequencies strictly between 4900
     * and 5900 MHz. A null record gives false.
     */
    public static boolean is5GWifi(WiFiBaseInfo wiFiBaseInfo) {
        return wiFiBaseInfo != null && wiFiBaseInfo.getFrequency() == Frequency.G50;
    }

    /**
     * Security.NONE is what getSecurity returns when no capability token matches an encryption
     * scheme, for example capabilities of "[ESS]".
     */
    public static boolean isNoPasswordWifi(WiFiBaseInfo wiFiBaseInfo) {
        return wiFiBaseInfo != null && wiFiBaseInfo.getSecurity() == Security.NONE;
    }

    /**
     * EAP is reported when any capability token contains EAP, for example "[WPA2-EAP-CCMP]",
     * because getSecurity tests for EAP before WPA.
     */
    public static boolean isEAPWifi(WiFiBaseInfo wiFiBaseInfo) {
        return wiFiBaseInfo != null && wiFiBaseInfo.getSecurity() == Security.EAP;
    }

    /**
     * The capabilities read here belong to the active network and not to the record passed in. The
     * SSID check first makes sure the record is the network currently connected. The method
     * requires API level M for getActiveNetwork, and any exception leaves the result false.
     */
    public static boolean isCaptivePortalWifi(Context context, WiFiBaseInfo wiFiBaseInfo) {
        if (wiFiBaseInfo == null) {
            return false;
        }
        if (!isCurrentWifiSsid(context, wiFiBaseInfo.getSsid())) {
            return false;
        }
        Log.logger().debug("BindingDevice WifiHelper isCaptivePortalWifi wiFiBaseInfo = " + wiFiBaseInfo);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    Log.logger().debug("BindingDevice WifiHelper isCaptivePortalWifi networkCapabilities = "
                            + networkCapabilities);
                    // NET_CAPABILITY_CAPTIVE_PORTAL is set by the system when its connectivity
                    // check on the active network hits a sign-in page.
                    if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
                        Log.logger().debug("BindingDevice WifiHelper isCaptivePortalWifi true");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds two names for the 2.4 GHz twin of a 5 GHz SSID. The first removes the marker together
     * with its separators, with longer patterns first so that "Home-5G-A" becomes "HomeA" and not
     * "Home-A". The second swaps the marker, so "Home5G" becomes "Home2.4G". Only the uppercase
     * "5G" is handled, every occurrence is replaced, and a null ssid throws.
     */
    public static boolean isSamePrefix24GWifi(String ssid, String targetSSID) {
        //用于5G置换2.4G
        String ssidRemove5G = ssid.replace("-5G-", "")
                .replace("_5G_", "")
                .replace("-5G_", "")
                .replace("_5G-", "")
                .replace("-5G", "")
                .replace("5G-", "")
                .replace("_5G", "")
                .replace("5G_", "")
                .replace("5G", "");
        //将5G替换为2.4G
        String ssid2_4G = ssid.replace("5G", "2.4G");

        // Either derived name may match. For example, "Home_5G" matches the target "Home" through
        // the removed form, and "Home5G" matches "Home2.4G" through the swapped form.
        return TextUtils.equals(ssidRemove5G, targetSSID) || TextUtils.equals(ssid2_4G, targetSSID);
    }

    /**
     * Returns "" rather than null when there is no completed connection, so callers can test the
     * result with isEmpty alone.
     */
    public static String getSsid(Context context) {
        final WifiInfo wifiInfo = getCurrentWifi(context);
        if (wifiInfo == null) {
            Log.logger().debug("BindingDevice WifiHelper getSsid: wifiInfo == null");
            return "";
        }

        return handleSsid(wifiInfo.getSSID());
    }

    /**
     * Only the SSID, BSSID and band are filled in. The level, security and capabilities stay at
     * the WiFiBaseInfo defaults, so security predicates applied to this record do not reflect the
     * real network.
     */
    public static WiFiBaseInfo getCurrentWifiInfo(Context context) {
        final WifiInfo wifiInfo = getCurrentWifi(context);

        if (wifiInfo == null) {
            Log.logger().debug("BindingDevice WifiHelper getCurrentWifiInfo: wifiInfo == null");
            return null;
        }

        WiFiBaseInfo wifiInfoBase = new WiFiBaseInfo();
        wifiInfoBase.setSsid(handleSsid(wifiInfo.getSSID()));
        wifiInfoBase.setBssid(wifiInfo.getBSSID());
        wifiInfoBase.setFrequency(toFrequency(wifiInfo.getFrequency()));
        return wifiInfoBase;
    }

    /**
     * On Q and later, without fine location permission, the system would hide the SSID and BSSID,
     * so null is returned instead. Coarse permission is not enough here, although getScanResults
     * accepts it. The supplicant state is not checked, so the info may describe a connection still
     * in progress.
     */
    public static WifiInfo getConnectionInfo(Context context) {
        final boolean isLocationGranted =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isLocationGranted) {
            Log.logger().debug("BindingDevice WifiHelper getConnectionInfo: SDK_INT > Q && isLocationGranted false");
            return null;
        }

        //兼容android 10及以上定位信息不允许
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            Log.logger().debug("BindingDevice WifiHelper getConnectionInfo: wifiManager == null");
            return null;
        }

        return wifiManager.getConnectionInfo();
    }

    /**
     * Scan results whose SSID equals the name decide the answer. With no match, a name containing
     * "5g" in any case is taken as 5 GHz. With one match, its band decides. With several matches,
     * a single 2.4 GHz entry makes the answer false; for example, "Home" seen at 2437 and 5180 MHz
     * is not 5 GHz.
     */
    public static boolean isWifi5G(Context context, String wifiName) {
        if (TextUtils.isEmpty(wifiName)) {
            return false;
        }

        List<WiFiBaseInfo> scanResultSGHz = WifiHelper.getFrequencyByApName(context, wifiName, MatchType.EQUALS);
        if (scanResultSGHz.isEmpty()) {
            return wifiName.toLowerCase().contains("5g");
        } else {
            if (scanResultSGHz.size() == 1) {
                return scanResultSGHz.get(0).getFrequency() == Frequency.G50;
            } else {
                for (int i = 0; i < scanResultSGHz.size(); i++) {
                    if (scanResultSGHz.get(i).getFrequency() == Frequency.G24) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Decides whether an SSID is a device's own hotspot. During BLE batch binding, the names of
     * all batch devices are collected; otherwise only the product's Wi-Fi name is used. The SSID
     * must start with one of these names and must also pass APVerification.
     */
    public static boolean isConnectAP(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            Log.logger().debug("BindingDevice WifiHelper isConnectAP result = false, ssid = {}", ssid);
            return false;
        }

        List<String> matchNames = new ArrayList<>();
        if (DeviceBindDataCache.getInstance().isBleBatchBind()) {
            for (DiscoverInfo discoverInfo : DeviceBindDataCache.getInstance().getBleBatchDeviceList()) {
                // Batch entries without SDK discovery data have no device name to compare, so they
                // are skipped.
                if (discoverInfo.getSdkDiscoverInfo() == null) {
                    continue;
                }
                matchNames.add(discoverInfo.getSdkDiscoverInfo().getConfigurableDevice().getName());
            }
        } else {
            matchNames.add(DeviceBindDataCache.getInstance().getProductInfo().getWifiName());
        }

        for (String matchName : matchNames) {
            if (TextUtils.isEmpty(matchName)) {
                continue;
            }

            // An index of 0 means matchName is a prefix of ssid. For example, the names "XY" and
            // "XY_1234" match, but "AXY" does not match "XY".
            boolean isEqual = ssid.indexOf(matchName) == 0;
            if (isEqual && new APVerification(ssid).verify()) {
                Log.logger().debug("BindingDevice WifiHelper isConnectAP result = true, ssid = {}", ssid);
                return true;
            }
        }

        Log.logger().debug("BindingDevice WifiHelper isConnectAP result = false, ssid = {}", ssid);
        return false;
    }

    /**
     * Turns null and the placeholders "<unknown ssid>" and "0x" into "". It removes one pair of
     * surrounding double quotes, so "\"Home\"" becomes "Home".
     */
    private static String handleSsid(String ssid) {
        Log.logger().debug("BindingDevice WifiHelper handleSsid: ssid = " + ssid);

        String result = null == ssid ? "" : ssid;
        if ("<unknown ssid>".equals(result) || "0x".equals(result)) {
            result = "";
        }

        if (!TextUtils.isEmpty(result)) {
            //去掉上下双引号，不能用String#trim，须指定String#substring
            if (result.length() >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
                result = result.substring(1, result.length() - 1);
            }
        }
        Log.logger().debug("BindingDevice WifiHelper handleSsid: return " + result);
        return result;
    }

    /**
     * Maps MHz to a band. 0, meaning unknown, gives NONE. 5180 gives G50. Everything else,
     * including 2437, negative values and 6 GHz channels such as 5955, gives G24.
     */
    private static Frequency toFrequency(int frequency) {
        if (frequency == 0) {
            return Frequency.NONE;
        } else if (frequency > 4900 && frequency < 5900) {
            return Frequency.G50;
        }
        return Frequency.G24;
    }

    /**
     * Null means not usable as the current network. This covers a null context, missing permission
     * or WifiManager, and a supplicant state other than COMPLETED, such as ASSOCIATING or
     * DISCONNECTED.
     */
    private static WifiInfo getCurrentWifi(Context context) {
        if (null == context) {
            return null;
        }

        WifiInfo wifiInfo = getConnectionInfo(context);
        if (wifiInfo != null) {
            SupplicantState state = wifiInfo.getSupplicantState();
            if (SupplicantState.COMPLETED != state) {
                Log.logger().debug("BindingDevice WifiHelper getCurrentWifi supplicantState = " + state);
                return null;
            }
        }
        Log.logger().debug("BindingDevice WifiHelper getCurrentWifi wifiInfo = " + wifiInfo);

        return wifiInfo;
    }

    /**
     * Falls back to NONE when there is no completed connection, so callers never receive null.
     */
    public static Frequency getCurrentWifiFrequency(Context context) {
        WifiInfo wifiInfo = getCurrentWifi(context);
        Log.logger().debug("BindingDevice WifiHelper getCurrentWifiFrequency wifiInfo = " + wifiInfo);

        return wifiInfo != null ? toFrequency(wifiInfo.getFrequency()) : Frequency.NONE;
    }

    /**
     * The loop overwrites result on each pass, so the last scan entry with an exactly equal SSID
     * wins. When nothing matches, null is returned.
     */
    public static WiFiBaseInfo getWifiBaseInfo(Context context, String ap) {
        List<WiFiBaseInfo> mainInfos = getFrequencyByApName(context, ap, MatchType.EQUALS);
        WiFiBaseInfo result = null;
        for (WiFiBaseInfo wiFiInfo : mainInfos) {
            result = wiFiInfo;
        }
        return result;
    }

    /**
     * With an empty showBssid, this behaves like the two-argument overload. Otherwise the last
     * entry whose BSSID equals showBssid exactly is returned, and null is returned if there is
     * none.
     */
    public static WiFiBaseInfo getWifiBaseInfo(Context context, String ssid, String showBssid) {
        List<WiFiBaseInfo> mainInfos = getFrequencyByApName(context, ssid, MatchType.EQUALS);
        WiFiBaseInfo result = null;
        for (WiFiBaseInfo wiFiInfo : mainInfos) {
            if (TextUtils.isEmpty(showBssid)) {
                result = wiFiInfo;
            } else if (TextUtils.equals(showBssid, wiFiInfo.getBssid())) {
                result = wiFiInfo;
            }
        }
        return result;
    }

    /**
     * Returns the BSSID of the last 2.4 GHz scan entry with this SSID. It returns "" when no 2.4
     * GHz entry exists, for example when only a 5 GHz radio was seen.
     */
    public static String get24GBssid(Context context, String ssid) {
        List<WiFiBaseInfo> scanResultSGHz = WifiHelper.getFrequencyByApName(context, ssid, MatchType.EQUALS);
        String bssid = "";
        for (WiFiBaseInfo wiFiInfo : scanResultSGHz) {
            if (wiFiInfo.getFrequency() == Frequency.G24) {
                bssid = wiFiInfo.getBssid();
            }
        }
        return bssid;
    }

    /**
     * Lowercases the input and inserts a colon after every odd index except the final character,
     * so "A1B2C3D4E5F6" becomes "a1:b2:c3:d4:e5:f6". Inputs shorter than 12 characters give null,
     * and pairs are formed purely by position.
     */
    public static String transMacToBssid(String mac) {
        if (mac == null || mac.length() < 12) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        mac = mac.toLowerCase();
        for (int i = 0; i < mac.length(); i++) {
            String value = String.valueOf(mac.charAt(i));
            if (i % 2 == 1 && i != mac.length() - 1) {
                stringBuilder.append(value).append(":");
            } else {
                stringBuilder.append(value);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取扫描结果中各信号对应的频率信息
     */
    public static List<WiFiBaseInfo> getFrequency(Context context) {
        // Produces one record per scan result with no filtering. The list is empty when neither
        // location permission is granted.
        List<WiFiBaseInfo> frequencys = new ArrayList<>();
        List<ScanResult> scanResults = getScanResults(context);
        for (ScanResult result : scanResults) {
            frequencys.add(createWiFiBaseInfo(result));
        }
        return frequencys;
    }

    /* 根据AP值和精度，获取频率对应的信息 */
    public static List<WiFiBaseInfo> getFrequencyByApName(Context context, String apName, MatchType type) {
        // The match runs against the raw ScanResult.SSID, which carries no quotes, and is
        // case-sensitive. With EQUALS, "Home" does not match "home".
        List<WiFiBaseInfo> wiFiBaseInfos = new ArrayList<>();
        List<ScanResult> scanResults = getScanResults(context);
        for (ScanResult result : scanResults) {
            if (isSsidEquals(result.SSID, apName, type)) {
                wiFiBaseInfos.add(createWiFiBaseInfo(result));
            }
        }
        return wiFiBaseInfos;
    }

    /**
     * Fine location is checked first and coarse location second, and either one is enough to read
     * results. A RuntimeException from a check counts as not granted, and an empty list is
     * returned when both checks fail.
     */
    private static List<ScanResult> getScanResults(Context context) {
        boolean isPermissionGranted = false;
        try {
            isPermissionGranted = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
        }
        if (isPermissionGranted) {
            return getScanResultList(context);
        }

        try {
            isPermissionGranted = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
        }
        if (isPermissionGranted) {
            return getScanResultList(context);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Never returns null. A missing WifiManager, an exception or a null system list all become an
     * empty list, and the results are those of the last system scan, since no new scan is started.
     */
    private static List<ScanResult> getScanResultList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return new ArrayList<>();
        }
        List<ScanResult> scanResults = null;
        try {
            scanResults = wifiManager.getScanResults();
        } catch (RuntimeException e) {
            Log.logger().error("WifiHelper getScanResults error is" + e.fillInStackTrace());
            scanResults = new ArrayList<>();
        }
        if (scanResults == null) {
            scanResults = new ArrayList<>();
        }

        return scanResults;
    }

    /**
     * Among scan entries with this exact SSID, 5 GHz entries are skipped when
     * UtilsKt.isSupport5G() is false, and entries with level 0 are ignored. The highest level
     * wins: levels of -70, -45 and -60 dBm pick -45. On a tie, the first entry is kept.
     */
    public static WiFiBaseInfo getBestSignalWiFi(Context context, String apName) {
        Log.logger().debug("BindingDevice WifiHelper getBestSignalWiFi ssid={}", apName);

        WiFiBaseInfo wiFiBaseInfo = null;
        List<WiFiBaseInfo> wiFiBaseInfos = getFrequencyByApName(context, apName, MatchType.EQUALS);
        for (WiFiBaseInfo info : wiFiBaseInfos) {
            if (info.getFrequency() == Frequency.G50 && !UtilsKt.isSupport5G()) {
                continue;
            }

            if (info.getLevel() != 0) {
                Log.logger().debug("BindingDevice WifiHelper getBestSignalWiFi loop info={}", info);
                if (wiFiBaseInfo == null || info.getLevel() > wiFiBaseInfo.getLevel()) {
                    wiFiBaseInfo = info;
                }
            }
        }

        Log.logger().debug("BindingDevice WifiHelper getBestSignalWiFi return wiFiBaseInfo={}", wiFiBaseInfo);
        return wiFiBaseInfo;
    }

    /**
     * The center frequencies and channel width exist on ScanResult only from API level M, so on
     * older systems those fields keep their defaults.
     */
    private static WiFiBaseInfo createWiFiBaseInfo(ScanResult result) {
        WiFiBaseInfo baseInfo = new WiFiBaseInfo();
        baseInfo.setBssid(result.BSSID);
        baseInfo.setSsid(result.SSID);
        baseInfo.setLevel(result.level);
        baseInfo.setFrequency(toFrequency(result.frequency));
        baseInfo.setSecurity(getSecurity(result.capabilities));
        baseInfo.setCapabilities(result.capabilities);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            baseInfo.setCenterFreq0(String.valueOf(result.centerFreq0));
            baseInfo.setCenterFreq1(String.valueOf(result.centerFreq1));
            baseInfo.setChannelWidth(String.valueOf(result.channelWidth));
        }
        baseInfo.setTimestamp(String.valueOf(result.timestamp));
        return baseInfo;
    }

    /**
     * Capabilities such as "[WPA2-PSK-CCMP][ESS]" become "WPA2-PSK-CCMP,ESS," and then the tokens
     * "WPA2-PSK-CCMP" and "ESS". Tokens are tested in order and the first hit wins, so this
     * example gives WPA. A bare token equal to "WPA" or "WEP" does not count, "[RSN-SAE-CCMP]"
     * gives WPA3, and empty capabilities give ERROR.
     */
    private static Security getSecurity(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return Security.ERROR;
        }
        String[] msg = capabilities.replaceAll("\\[", "").replaceAll("]", ",").split(",");
        for (String str : msg) {
            if (str.toUpperCase().contains("EAP") && !"EAP".equalsIgnoreCase(str)) {
                return Security.EAP;
            } else if (str.toUpperCase().contains("WPA") && !"WPA".equalsIgnoreCase(str)) {
                return Security.WPA;
            } else if (str.toUpperCase().contains("WPA2") && !"WPA2".equalsIgnoreCase(str)) {
                return Security.WPA;
            } else if (str.toUpperCase().contains("WEP") && !"WEP".equalsIgnoreCase(str)) {
                return Security.WEP;
            } else if (str.toUpperCase().contains("SAE")) {
                return Security.WPA3;
            }
        }
        return Security.NONE;
    }

    /**
     * The comparison is case-sensitive. The default branch treats any other MatchType like EQUALS.
     */
    static boolean isSsidEquals(String target, String apName, MatchType type) {
        switch (type) {
            case EQUALS:
                return target.equals(apName);
            case PREFIX:
                return target.startsWith(apName);
            case SUFFIX:
                return target.endsWith(apName);
            default:
                return target.equals(apName);
        }
    }

    /**
     * Finds the first scan entry whose SSID equals the connected one and returns its security
     * label. Unlike handleSsid, every double quote is removed here. Any missing piece gives "": no
     * connection info, an empty scan list or no matching entry.
     */
    public static String getConnectWifiSecurity(Context context) {
        final WifiInfo wifiInfo = getConnectionInfo(context);
        // This calls getScanResultList directly rather than getScanResults, so it does not perform
        // the permission check that getScanResults does.
        List<ScanResult> scanResults = getScanResultList(context);
        if (wifiInfo != null && scanResults.size() != 0) {
            String ssid = wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID();
            ssid = ssid.replace("\"", "");
            ScanResult scanResult = null;
            for (ScanResult sc : scanResults) {
                String wifiName = sc.SSID == null ? "" : sc.SSID;
                if (isSsidEquals(wifiName, ssid, MatchType.EQUALS)) {
                    scanResult = sc;
                    break;
                }
            }
            if (scanResult == null) {
                return "";
            }
            return getSecurityToString(scanResult);
        } else {
            return "";
        }
    }

    /**
     * Only the first capability token is examined, unlike getSecurity, which walks all tokens.
     * "[WPA2-PSK-CCMP][ESS]" gives "WPA" because the token contains WPA, and "[ESS]" gives "OPEN".
     */
    private static String getSecurityToString(ScanResult scanResult) {
        if (scanResult == null) {
            return "";
        }
        String[] msg = scanResult.capabilities.replaceAll("\\[", "").replaceAll("]", ",")
                .split(",");
        if (msg.length > 0) {
            String str = msg[0];
            if (str.toUpperCase().contains("EAP")
                    && !"EAP".equalsIgnoreCase(str)) {
                return "EAP";
            } else if (str.toUpperCase().contains("WPA")
                    && !"WPA".equalsIgnoreCase(str)) {
                return "WPA";
            } else if (str.toUpperCase().contains("WPA2")
                    && !"WPA2".equalsIgnoreCase(str)) {
                return "WPA2";
            } else if (str.toUpperCase().contains("WEP")
                    && !"WEP".equalsIgnoreCase(str)) {
                return "WEP";
            } else if (str.toUpperCase().contains("SAE")) {
                return "WPA3";
            } else {
                return "OPEN";
            }
        }
        return "";
    }

    // 判断是否能获取到路由IP
    public static boolean canGetRouterIp(Context context) {
        // True only when DHCP reports a non-zero client address, gateway and DHCP server. A null
        // context, a missing WifiManager or any exception leaves the result false.
        boolean succ = false;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                try {
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    succ = !(dhcpInfo == null
                            || dhcpInfo.ipAddress == 0
                            || dhcpInfo.gateway == 0
                            || dhcpInfo.serverAddress == 0);
                } catch (Exception e) {
                }
            }
        }
        return succ;
    }

    /**
     * Needs both the shown SSID and BSSID. Matching by SSID naming is tried first, and BSSID
     * similarity is used only when it finds nothing. The result is null when neither pass finds a
     * candidate.
     */
    public static WiFiBaseInfo find24GWifi(String currentShowSSID, String currentShowBSSID,
                                           List<WiFiBaseInfo> wiFiBaseInfoList) {
        Log.logger().debug("BindingDevice WifiHelper find24GWifi currentShowSSID={}, currentShowBSSID={}",
                currentShowSSID, currentShowBSSID);

        if (TextUtils.isEmpty(currentShowSSID)
                || TextUtils.isEmpty(currentShowBSSID)
                || wiFiBaseInfoList == null) {
            return null;
        }

        WiFiBaseInfo wiFiBaseInfo;
        wiFiBaseInfo = findSamePrefix24GWifi(currentShowSSID, wiFiBaseInfoList);
        if (wiFiBaseInfo == null) {
            wiFiBaseInfo = find24GWifiByBssid(currentShowBSSID, wiFiBaseInfoList);
        }

        Log.logger().debug("BindingDevice WifiHelper find24GWifi return wiFiBaseInfo={}", wiFiBaseInfo);
        return wiFiBaseInfo;
    }

    // 根据 SSID 首尾匹配 2.4G 信号
    private static WiFiBaseInfo findSamePrefix24GWifi(String currentShowSSID, List<WiFiBaseInfo> wiFiBaseInfoList) {
        Log.logger().debug("BindingDevice WifiHelper findSamePrefix24GWifi currentShowSSID={}", currentShowSSID);

        if (TextUtils.isEmpty(currentShowSSID) || wiFiBaseInfoList == null) {
            return null;
        }

        if (currentShowSSID.contains("5G") || currentShowSSID.contains("5g")) {
            //用于5G置换2.4G
            String ssidRemove5G = currentShowSSID.replace("-5G-", "")
                    .replace("_5G_", "")
                    .replace("-5G_", "")
                    .replace("_5G-", "")
                    .replace("-5G", "")
                    .replace("5G-", "")
                    .replace("_5G", "")
                    .replace("5G_", "")
                    .replace("5G", "")
                    .replace("-5g-", "")
                    .replace("_5g_", "")
                    .replace("-5g_", "")
                    .replace("_5g-", "")
                    .replace("-5g", "")
                    .replace("5g-", "")
                    .replace("_5g", "")
                    .replace("5g_", "")
                    .replace("5g", "");

            //将5G替换为2.4G
            String ssid24G = currentShowSSID.replace("5G", "2.4G").replace("5g", "2.4g");

            Log.logger().debug("BindingDevice WifiHelper findSamePrefix24GWifi ssidRemove5G={}, ssid24G={}",
                    ssidRemove5G, ssid24G);
            for (WiFiBaseInfo wiFiBaseInfo : wiFiBaseInfoList) {
                if (wiFiBaseInfo.getFrequency() == Frequency.G24) {
                    String ssidReplace = wiFiBaseInfo.getSsid();
                    if (TextUtils.equals(ssidReplace, ssidRemove5G)
                            || TextUtils.equals(ssidReplace, ssid24G)) {
                        // Needed because removing the marker can leave nothing. For example, a
                        // shown SSID of "5G" reduces to "", which would otherwise match a hidden
                        // network's empty SSID.
                        if (TextUtils.isEmpty(ssidReplace)) {
                            // 隐藏信号，配网页输入
                            continue;
                        }

                        if (isEAPWifi(wiFiBaseInfo)) {
                            continue;
                        }

                        // Candidates that isConnectAP recognises as a device hotspot are never
                        // chosen as the network for binding, even when their name matches.
                        if (isConnectAP(ssidReplace)) {
                            continue;
                        }

                        // Open networks are excluded only when the product's bind type is DevScan.
                        // Other bind types accept them.
                        if (isNoPasswordWifi(wiFiBaseInfo) && isDevScan()) {
                            continue;
                        }

                        Log.logger().debug("BindingDevice WifiHelper findSamePrefix24GWifi return wiFiBaseInfo={}", wiFiBaseInfo);
                        return wiFiBaseInfo;
                    }
                }
            }
        } else {
            for (WiFiBaseInfo wiFiBaseInfo : wiFiBaseInfoList) {
                if (wiFiBaseInfo.getFrequency() == Frequency.G24) {
                    String ssidReplace = wiFiBaseInfo.getSsid();
                    //去掉候选信号中的2.4G标识后与当前SSID比较
                    String ssidRemove24G = ssidReplace.replace("-2.4G-", "")
                            .replace("_2.4G_", "")
                            .replace("-2.4G_", "")
                            .replace("_2.4G-", "")
                            .replace("-2.4G", "")
                            .replace("2.4G-", "")
                            .replace("_2.4G", "")
                            .replace("2.4G_", "")
                            .replace("2.4G", "")
                            .replace("-2.4g-", "")
                            .replace("_2.4g_", "")
                            .replace("-2.4g_", "")
                            .replace("_2.4g-", "")
                            .replace("-2.4g", "")
                            .replace("2.4g-", "")
                            .replace("_2.4g", "")
                            .replace("2.4g_", "")
                            .replace("2.4g", "");

                    if (TextUtils.equals(currentShowSSID, ssidRemove24G)) {
                        if (TextUtils.isEmpty(ssidReplace)) {
                            // 隐藏信号，配网页输入
                            continue;
                        }

                        if (isEAPWifi(wiFiBaseInfo)) {
                            continue;
                        }

                        if (isConnectAP(ssidReplace)) {
                            continue;
                        }

                        if (isNoPasswordWifi(wiFiBaseInfo) && isDevScan()) {
                            continue;
                        }

                        Log.logger().debug("BindingDevice WifiHelper findSamePrefix24GWifi return wiFiBaseInfo={}", wiFiBaseInfo);
                        return wiFiBaseInfo;
                    }
                }
            }
        }

        Log.logger().debug("BindingDevice WifiHelper findSamePrefix24GWifi return null");
        return null;
    }

    // 遍历2.4G信号，BSSID首尾，选最强
    private static WiFiBaseInfo find24GWifiByBssid(String currentShowBSSID, List<WiFiBaseInfo> wiFiBaseInfoList) {
        Log.logger().debug("BindingDevice WifiHelper find24GWifiByBssid currentShowBSSID={}", currentShowBSSID);

        if (TextUtils.isEmpty(currentShowBSSID) || wiFiBaseInfoList == null) {
            return null;
        }

        currentShowBSSID = currentShowBSSID.replace(":", "");
        if (currentShowBSSID.length() < 12) {
            return null;
        }

        // Worked example: "a0:b1:c2:d3:e4:f5" becomes "a0b1c2d3e4f5", giving "a0b1c2d3",
        // "c2d3e4f5" and "b1c2d3". Because the length is at least 12, all three substrings are in
        // range.
        String bssidFirst4 = currentShowBSSID.substring(0, 8);
        String bssidLast4 = currentShowBSSID.substring(currentShowBSSID.length() - 8);
        String bssid2To4 = currentShowBSSID.substring(2, 8);

        Log.logger().debug("BindingDevice WifiHelper find24GWifiByBssid bssidFirst4={}, bssidLast4={}, bssid2To4={}",
                bssidFirst4, bssidLast4, bssid2To4);

        WiFiBaseInfo wiFiBaseInfoFirst4 = null;
        WiFiBaseInfo wiFiBaseInfoLast4 = null;
        WiFiBaseInfo wiFiBaseInfo2To4 = null;
        for (WiFiBaseInfo wiFiBaseInfo : wiFiBaseInfoList) {
            if (wiFiBaseInfo.getFrequency() == Frequency.G24) {
                if (wiFiBaseInfo.getLevel() != 0) {

                    if (TextUtils.isEmpty(wiFiBaseInfo.getSsid())) {
                        // 隐藏信号，配网页输入
                        continue;
                    }

                    if (isEAPWifi(wiFiBaseInfo)) {
                        continue;
                    }

                    if (isConnectAP(wiFiBaseInfo.getSsid())) {
                        continue;
                    }

                    if (isNoPasswordWifi(wiFiBaseInfo) && isDevScan()) {
                        continue;
                    }

                    Log.logger().debug("BindingDevice WifiHelper find24GWifiByBssid loop wiFiBaseInfo={}", wiFiBaseInfo);

                    String bssid = wiFiBaseInfo.getBssid();
                    if (TextUtils.isEmpty(bssid)) {
                        continue;
                    }

                    bssid = bssid.replace(":", "");
                    if (bssid.length() < 12) {
                        continue;
                    }

                    // These branches are else-if, so a candidate matching the first 8 characters
                    // is never also counted under the last-8 or middle buckets. For example,
                    // "a2b1c2d3e4f5" fails the first test and lands in the last-8 bucket, while
                    // "a2b1c2d3ffff" only matches the middle "b1c2d3".
                    if (TextUtils.equals(bssidFirst4, bssid.substring(0, 8))) {
                        // 与mac首8位一致
                        if (wiFiBaseInfoFirst4 == null || wiFiBaseInfo.getLevel() > wiFiBaseInfoFirst4.getLevel()) {
                            wiFiBaseInfoFirst4 = wiFiBaseInfo;
                        }
                    } else if (TextUtils.equals(bssidLast4, bssid.substring(bssid.length() - 8))) {
                        // 与mac最后8位一致
                        if (wiFiBaseInfoLast4 == null || wiFiBaseInfo.getLevel() > wiFiBaseInfoLast4.getLevel()) {
                            wiFiBaseInfoLast4 = wiFiBaseInfo;
                        }
                    } else if (TextUtils.equals(bssid2To4, bssid.substring(2, 8))) {
                        // 与mac第3到8位一致
                        if (wiFiBaseInfo2To4 == null || wiFiBaseInfo.getLevel() > wiFiBaseInfo2To4.getLevel()) {
                            wiFiBaseInfo2To4 = wiFiBaseInfo;
                        }
                    }
                }
            }
        }

        if (wiFiBaseInfoFirst4 != null) {
            Log.logger().debug("BindingDevice WifiHelper find24GWifiByBssid return wiFiBaseInfoFirst4={}", wiFiBaseInfoFirst4);
            return wiFiBaseInfoFirst4;
        }

        if (wiFiBaseInfoLast4 != null) {
            Log.logger().debug("BindingDevice WifiHelper find24GWifiByBssid return wiFiBaseInfoLast4={}", wiFiBaseInfoLast4);
            return wiFiBaseInfoLast4;
        }

        if (wiFiBaseInfo2To4 != null) {
            Log.logger().debug("BindingDevice WifiHelper find24GWifiByBssid return wiFiBaseInfo2To4={}", wiFiBaseInfo2To4);
            return wiFiBaseInfo2To4;
        }

        Log.logger().debug("BindingDevice WifiHelper find24GWifiByBssid return null");
        return null;
    }

    /**
     * Reads the current product's bind type from the shared cache on each call and compares it
     * with the literal "DevScan". The candidate filters use it to decide whether open networks are
     * skipped.
     */
    private static boolean isDevScan() {
        return TextUtils.equals(DeviceBindDataCache.getInstance().getProductInfo().getBindType(),
                "DevScan");
    }
}
