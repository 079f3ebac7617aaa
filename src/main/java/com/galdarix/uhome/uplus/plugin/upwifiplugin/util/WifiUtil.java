/*
 * Static helpers that turn Android connectivity state and Wi-Fi scan results into the plugin's
 * RouterInfo and RouterListInfo models, reporting failure outcomes through TraceUtil along the
 * way. Both system managers come from the WifiPluginProvider held by UpWifiPluginManager. SSIDs
 * from the connected WifiInfo and from scan results pass through handleSsid, so names compare in
 * one form. checkScanWifiNeedPwd reads each scan's capabilities string to set the password flag,
 * and is5GHz maps a frequency to the band flag. The convert methods pass page JSON arguments to
 * the network-config adapters.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.model.RouterInfo;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.model.RouterListInfo;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.trace.TraceUtil;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.ProtocolTypeAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    /**
     * Returns true only when the active network is connected and of TYPE_WIFI, and traces each
     * failure along the way. No active network, or one that is not connected, traces "1". A
     * connected network of another type traces "8" and returns false. Success is never traced
     * here.
     */
    public static boolean isWifiConnected(Context context){
        boolean isWifiNetWork = false;
        boolean isWifiTransport;
        NetworkInfo netWorkInfo = getSysConnectManager(context).getActiveNetworkInfo();

        if(netWorkInfo == null){
            TraceUtil.traceWithPermissionDeniedOrSwitchOff();
            return false;
        }

        boolean isConnected = netWorkInfo.isConnected();
        isWifiTransport = netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        if (isConnected) {
            isWifiNetWork = isWifiTransport;
        }

        if(!isConnected){
            TraceUtil.traceWithPermissionDeniedOrSwitchOff();
        }

        if(isConnected && !isWifiNetWork){
            TraceUtil.traceWithGetFailByMobileNet();
        }

        return isWifiNetWork;
    }

    /**
     * A null manager from the provider counts as Wi-Fi off instead of throwing.
     */
    public static boolean isWifiEnabled(Context context){
        WifiManager wifiManager = getSysWifiManager(context);
        if(wifiManager == null){
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    /**
     * Fields start from mWifiInfo, so it must be non-null. The scan list is iterated only when the
     * cleaned SSID is non-empty. Example: connected "Home" at 5180 MHz, with a scan entry "Home"
     * whose capabilities are "[ESS]", gives is5G true, scan-contains-current true and needPassWord
     * false.
     */
    public static RouterInfo getConnectedRouteInfo(List<ScanResult> wifiScanResultList, WifiInfo mWifiInfo){
        RouterInfo connectedRouterInfo = new RouterInfo();
        //初始化没有扫描到
        connectedRouterInfo.setLatestScanContainsCurrent(false);
        //先赋值扫描不到时取到的值
        connectedRouterInfo.setBssid(mWifiInfo.getBSSID());
        connectedRouterInfo.setIs5G(WifiUtil.is5GHz(mWifiInfo.getFrequency()));
        String currentWifiSsid = handleSsid(mWifiInfo.getSSID());
        //保存Wi-Fi名称
        connectedRouterInfo.setSsid(currentWifiSsid);
        boolean needCheckPassword = true;
        // A null, hidden ("<unknown ssid>") or "0x" SSID cleans to empty. That skips matching and
        // leaves needPassWord true.
        if(TextUtils.isEmpty(currentWifiSsid)){
            UpWifiPluginLog.logger().warn("getConnectedRouteInfo check pwd ssid is empty return true");
        }else{
            boolean checkPassword = true;
            //如果 Wi-Fi 不为空则根据 Wi-Fi 名称，匹配扫描到 Wi-Fi 列表中的 Wi-Fi，获取 Wi-Fi 表示和加密方式安全策略标识。
            for(ScanResult connectScanResult:wifiScanResultList){
                String scanResultSsid = handleSsid(connectScanResult.SSID);
                // Matching is by name only, so the first scan entry with that SSID decides the
                // password flag even if its BSSID differs.
                if(TextUtils.equals(currentWifiSsid, scanResultSsid)){
                    connectedRouterInfo.setLatestScanContainsCurrent(true);
                    checkPassword = checkScanWifiNeedPwd(connectScanResult);
                    break;
                }
            }
            needCheckPassword = checkPassword;
        }
        connectedRouterInfo.setNeedPassWord(needCheckPassword);
        return connectedRouterInfo;
    }

    /**
     * Keeps the scan order and one entry per ScanResult, so networks seen by several access points
     * appear once each.
     */
    public static List<RouterListInfo> getRouteListInfo(List<ScanResult> wifiScanResultList){
        List<RouterListInfo> routerListInfoList = new ArrayList<>();
        for(ScanResult scanResult:wifiScanResultList){
            RouterListInfo routerListInfo = new RouterListInfo();
            String scanSsid = handleSsid(scanResult.SSID);
            routerListInfo.setSsid(scanSsid);
            boolean checkPassword = checkScanWifiNeedPwd(scanResult);
            UpWifiPluginLog.logger().debug("UpScanWifiList check wifi need pwd ssid is {} result is {}",
                    scanSsid,checkPassword);
            routerListInfo.setNeedPassWord(checkPassword);
            routerListInfo.setIs5G(is5GHz(scanResult.frequency));
            // A raw level of, say, -50 dBm falls into one of four buckets from 0 to 3.
            int signalLevel = WifiManager.calculateSignalLevel(scanResult.level, 4);
            routerListInfo.setSignalLevel(signalLevel);
            routerListInfoList.add(routerListInfo);
        }
        UpWifiPluginLog.logger().debug("UpScanWifiList getRouterListInfo result is {}",routerListInfoList);
        return routerListInfoList;
    }

    /**
     * Returns true for empty capabilities. Otherwise it strips "[" and turns "]" into ",". For
     * example, "[WPA2-PSK-CCMP][ESS]" becomes the tokens "WPA2-PSK-CCMP" and "ESS". The method
     * returns true as soon as a token contains WPA, WPA2 or WEP without being exactly that word.
     * "[ESS]" alone yields false.
     */
    private static boolean checkScanWifiNeedPwd(ScanResult scanResult){
        String wifiSecurityStrategyTypeResult = scanResult.capabilities;
        if(TextUtils.isEmpty(wifiSecurityStrategyTypeResult)){
            return true;
        }
        String[] wifiSecurityStrategyType = wifiSecurityStrategyTypeResult.replaceAll("\\[","").replaceAll("]",",").split(",");
        for(String type:wifiSecurityStrategyType){
            if(type.toUpperCase().contains("WPA") && !"WPA".equalsIgnoreCase(type)){
                return true;
            }
            if(type.toUpperCase().contains("WPA2") && !"WPA2".equalsIgnoreCase(type)){
                return true;
            }
            if(type.toUpperCase().contains("WEP") && !"WEP".equalsIgnoreCase(type)){
                return true;
            }
        }
        return false;
    }

    /**
     * This method modifies the incoming ssid.
     * 1) filters out null -> empty string
     * 2) filters out <unknown ssid> -> empty string
     * 3) filters out 0x -> empty string
     * 4) removes the starting quote and ending quote, if any
     */
    private static String handleSsid(String ssidOriginal) {
        String ssid;// handle null
        if (ssidOriginal == null) {
            ssid = "";
        } else {
            ssid = ssidOriginal;
        }
        // handle hidden SSID
        if ("<unknown ssid>".equals(ssid)) {
            ssid = "";
        }
        // change "0x" -> empty
        if ("0x".equals(ssid)) {
            ssid = "";
        }

        // modify the incoming ssid
        // remove starting quotes
        if (!TextUtils.isEmpty(ssid) && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            // Strips quotes only when both ends are quoted, so "\"Home\"" becomes "Home" and
            // "\"\"" becomes empty.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        UpWifiPluginLog.logger().debug("handleSsid originSsid is {} result is {}",ssidOriginal,ssid);
        return ssid;
    }

    private static boolean is5GHz(int freq) {
        // An open interval in MHz: 5180 gives true, while 2412 and 5900 give false.
        return freq > 4900 && freq < 5900;
    }

    private static WifiManager getSysWifiManager(Context context) {
        return UpWifiPluginManager.getInstance().getWifiPluginProvider().getSysWifiManager(context);
    }

    public static ConnectivityManager getSysConnectManager(Context context) {
        return UpWifiPluginManager.getInstance().getWifiPluginProvider().getSysConnectManager(context);
    }

    /**
     * The page's Wi-Fi and protocol arguments read as the network-config plugin reads them: name,
     * mac and password; protocolType as an enum ordinal. null when the argument is missing or bad.
     */
    public static WiFiInfo convertWiFiInfo(JSONObject param) {
        return WiFiInfoAdapter.execute(param);
    }

    /**
     * The companion of convertWiFiInfo for the protocol argument. The result comes unchanged from
     * ProtocolTypeAdapter.
     */
    public static ProtocolType convertToProtocolType(JSONObject param) {
        return ProtocolTypeAdapter.execute(param);
    }
}
