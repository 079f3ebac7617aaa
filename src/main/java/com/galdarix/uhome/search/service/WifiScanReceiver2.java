/*
 * Tracks the Wi-Fi state from state-change broadcasts and, for other broadcasts while Wi-Fi is
 * enabled, posts the SSID/BSSID pairs whose SSID starts with "U-" as a BssidSearchResult on the
 * EventBus. SoftApSearch also calls collectScanResults directly to read results the system already
 * holds.
 */
package com.galdarix.uhome.search.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.EventBus;

import com.galdarix.uhome.search.service.entity.BssidSearchResult;
import com.galdarix.uhome.search.service.entity.SsidBssid;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描wifi目标设备接收器.
 *
 * 当我们调用Wifimanager.startScan() 后,系统会发送SCAN_RESULTS_AVAILABLE_ACTION广播，而我们就依赖于此广播来接收扫描结果。
 *
 */

public class WifiScanReceiver2 extends BroadcastReceiver {

    /*** 无线技术服务对象*/
    private final WifiManager wifiManager;

    /** wifi状态 */
    private volatile int wifiState;

    /**
     * 构造方法.
     * 
     * @param wifiManager 无线技术服务对象
     */
    public WifiScanReceiver2(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
        // Read once here so getWifiState is meaningful before any state-change broadcast arrives.
        this.wifiState = this.wifiManager.getWifiState();
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public int getWifiState() {
        return wifiState;
    }

    /**
     * 当接收到系统广播时候，触发方法.
     * 记录wifi状态变化，wifi打开时将扫描结果作为事件发出.
     */

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        uSDKLogger.d("softAp search WifiScanReceiver onReceive action = %s", action);

        if (StringUtil.equals(action, WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra is read as enabled; state-change broadcasts update the field and
            // post no event.
            this.wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED); // 默认值选使能
            return;
        }

        // Any other action, such as scan-results-available, is ignored unless the last known state
        // is enabled.
        if (this.wifiState != WifiManager.WIFI_STATE_ENABLED) { // 判断本地wifi是否打开
            uSDKLogger.w("softAp search state<%d> not enabled!", this.wifiState);
            return;
        }


        boolean newScan = false;
        // EXTRA_RESULTS_UPDATED is read only on API 23 and later; below that, newScan stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newScan = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
        }

        BssidSearchResult result = new BssidSearchResult(newScan, collectScanResults());
        EventBus.getInstance().sendEvent(result);
    }

    /**
     * 只保留以"U-"开头的SSID.
     */
    private boolean isUhomeSsid(ScanResult scanResult) {
        return scanResult.SSID.startsWith("U-");
    }

    public List<SsidBssid> collectScanResults() {

        final List<SsidBssid> bssidList = new ArrayList<>();
        final Context context = SDKRuntime.getInstance().getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, both location permissions are required, otherwise an empty list
            // is returned.
            if (!AndroidDeviceUtil.checkPermissions(context, "android.permission.ACCESS_COARSE_LOCATION") ||
                    !AndroidDeviceUtil.checkPermissions(context, "android.permission.ACCESS_FINE_LOCATION")) {
                uSDKLogger.w("WifiScanReceiver: location permission denied!");
                return bssidList;
            }
        }
        try {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // A null or empty system list yields an empty result; an exception returns whatever
            // pairs were collected before it.
            if (scanResults != null && scanResults.size() > 0) {
                for (ScanResult result : scanResults) {
                    if (isUhomeSsid(result)) {
                        //接口获得的wifi信息
                        bssidList.add(new SsidBssid(result.SSID, result.BSSID));
                    }
                }
            }
        } catch (Exception ex) {
            // 获取扫描结果失败时返回已收集的结果
        }

        return bssidList;
    }

}
