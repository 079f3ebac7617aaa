/*
 * Runs one Wi-Fi scan for a plugin call and reports the visible networks as a JSON array with
 * ssid, band, password and signal fields. execute asks for location permission, registers a
 * receiver for scan-results broadcasts, starts the scan and arms a timeout from the provider.
 * Whichever comes first, the broadcast or the timer, ends the call. Scan outcomes go through
 * invokeResult, which a one-shot flag lets through once, while the timer sets isTimeOut so later
 * broadcasts are ignored. Both paths close the timer and unregister the receiver, and release does
 * the same when the action is torn down.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.action;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.model.RouterListInfo;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.WifiPluginProvider;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.util.WifiUtil;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpScanWifiList extends UpWifiPluginAction {

    public static final String ACTION_NAME = "scanWifiInfoForWifiPlugin";
    private Context context;
    private WifiPluginProvider provider;
    private WifiManager wifiManager;
    /**
     * Set by the first invokeResult call; any later call returns without reporting, so at most one
     * scan result reaches the caller.
     */
    private AtomicBoolean isAlreadyReturnResult = new AtomicBoolean(false);
    /**
     * Pending timeout subscription; startTimer replaces it and closeTimer disposes it.
     */
    private Disposable timerDisposable;

    private static final String KEY_TIME = "timeout";
    private static final int DEFAULT_TIME_OUT = 10;
    /**
     * Set by either timer callback; once true, scanSuccess and scanFailure return at once, because
     * the timeout has already reported its failure.
     */
    private boolean isTimeOut;
    public UpScanWifiList(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject param, Activity activity) {
        super.execute(actionName, param, activity);
        UpWifiPluginLog.logger().debug("UpScanWifiList execute param is {}", param);
        // Kept because the receiver is registered and later unregistered against this context, and
        // unregisterReceiver does nothing while it is still null.
        context = activity.getApplicationContext();

        // Timeout in seconds; with no usable "timeout" value it is 10, so a scan whose broadcast
        // never arrives fails after 10 seconds.
        int timeOut = param.optInt(KEY_TIME, DEFAULT_TIME_OUT);

        EnumSet<Permission> enumSet = EnumSet.of(Permission.LOCATION);
        provider = UpWifiPluginManager.getInstance().getWifiPluginProvider();
        wifiManager = provider.getSysWifiManager(activity);
        provider.requestPermission(enumSet, activity, new PermissionCallBack() {
            @Override
            public void onResult(boolean b, List<String> list, List<String> list1) {
                // An empty first list is treated as no location permission, and the call fails
                // with 160004 before any receiver is registered.
                if (list.isEmpty()) {
                    UpWifiPluginLog.logger().debug("UpScanWifiList all location permission is forbid");
                    invokeFailureResult("160004", "扫描wifi需要位置权限");
                    return;
                }

                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                // Registered before startScan so a broadcast sent right after the scan starts is
                // not missed.
                provider.registerReceiver(wifiScanReceiver, context, filter);

                boolean result = wifiManager.startScan();
                UpWifiPluginLog.logger().debug("UpScanWifiList scan result is {}", result);
                // If the system refuses to start a scan, no timer is armed and scanFailure reports
                // whatever results the WifiManager already holds.
                if (!result) {
                    scanFailure();
                } else {
                    startTimer(provider, timeOut);
                }
            }

            @Override
            public void onError(PermissionError permissionError) {
                UpWifiPluginLog.logger().error("UpScanWifiList request permission error {}", permissionError);
                invokeFailureResult("000001", "操作失败");
            }
        });
    }

    /**
     * A failed scan still reports the cached list from getScanResults, so the caller gets the last
     * known networks, or error 160005 when that list is empty.
     */
    private void scanFailure() {
        UpWifiPluginLog.logger().debug("UpScanWifiList scanFailure");
        if (isTimeOut) {
            UpWifiPluginLog.logger().debug("UpScanWifiList notify scanFailure but time out");
            return;
        }
        closeTimer();
        List<ScanResult> list = wifiManager.getScanResults();
        invokeResult(list);
    }

    private void scanSuccess() {
        UpWifiPluginLog.logger().debug("UpScanWifiList scanSuccess");
        if (isTimeOut) {
            UpWifiPluginLog.logger().debug("UpScanWifiList notify scanSuccess result but time out");
            return;
        }
        closeTimer();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        invokeResult(scanResults);
    }

    /**
     * Synchronized, with the getAndSet flag, so only the first caller unregisters the receiver and
     * reports. An empty scan list becomes failure 160005 rather than an empty success array.
     */
    private synchronized void invokeResult(List<ScanResult> scanResults) {
        UpWifiPluginLog.logger().debug("UpScanWifiList scan result is {}", scanResults);
        if (isAlreadyReturnResult.getAndSet(true)) {
            return;
        }
        unregisterReceiver();
        if (scanResults.isEmpty()) {
            invokeFailureResult("160005", "未扫描到相关wifi列表信息");
            return;
        }
        // Each router entry becomes one JSON object; a JSONException leaves that object with only
        // the keys put before it, and it is still added to the array.
        List<RouterListInfo> style2WifiList = WifiUtil.getRouteListInfo(scanResults);
        JSONArray jsonArray = new JSONArray();
        for (RouterListInfo router : style2WifiList) {
            JSONObject json = new JSONObject();
            try {
               json.put("ssid", router.getSsid());
               json.put("is5G", router.isIs5G());
               json.put("isNeedPassWord", router.isNeedPassWord());
               json.put("signalLevel", router.getSignalLevel());
            } catch (JSONException e) {
                UpWifiPluginLog.logger().error("UpScanWifiList create json result error",e);
            }
            jsonArray.put(json);
        }
        UpWifiPluginLog.logger().debug("UpScanWifiList invokeSuccessResult {}", jsonArray);
        invokeSuccessResult(jsonArray);
    }

    BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // From API 23 the EXTRA_RESULTS_UPDATED flag says whether new results arrived; before
            // that every broadcast counts as success.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                UpWifiPluginLog.logger().debug("UpGetConnectWifiInfo onReceive result is {}", success);
                if (success) {
                    scanSuccess();
                } else {
                    // scan failure handling
                    scanFailure();
                }
            } else {
                UpWifiPluginLog.logger().debug("UpGetConnectWifiInfo onReceive scanSuccess");
                scanSuccess();
            }
        }
    };

    /**
     * Any earlier timer is disposed first, so only one timeout is pending. Both callbacks run on
     * the main thread, and both mark the timeout, stop the timer, unregister the receiver and
     * report a failure: 160003 when the timer fires, 000001 when it errors.
     */
    private void startTimer(WifiPluginProvider provider, int timeOut) {
        closeTimer();
        timerDisposable = provider.startTimer(timeOut)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    isTimeOut = true;
                    closeTimer();
                    unregisterReceiver();
                    UpWifiPluginLog.logger().debug("UpScanWifiList time out!");
                    invokeFailureResult("160003", "扫描超时");
                }, e -> {
                    isTimeOut = true;
                    closeTimer();
                    unregisterReceiver();
                    UpWifiPluginLog.logger().error("UpScanWifiList timer error", e);
                    invokeFailureResult("000001", "操作失败");
                });
    }

    public void closeTimer() {
        UpWifiPluginLog.logger().debug("UpScanWifiList closeTimer");
        // Returns early when no timer was started or it is already disposed, so repeated calls do
        // nothing.
        if (this.timerDisposable == null || this.timerDisposable.isDisposed()) {
            return;
        }
        this.timerDisposable.dispose();
    }

    private void unregisterReceiver() {
        // Clearing the field makes later calls no-ops, since the timer, invokeResult and release
        // can each reach this method.
        if (context != null && wifiScanReceiver != null) {
            UpWifiPluginLog.logger().debug("UpScanWifiList unregisterReceiver");
            provider.unregisterReceiver(wifiScanReceiver, context);
            wifiScanReceiver = null;
        }
    }

    @Override
    public void release() {
        super.release();
        UpWifiPluginLog.logger().debug("UpScanWifiList release");
        closeTimer();
        unregisterReceiver();
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
