/*
 * Soft-AP scan worker that periodically triggers Android Wi-Fi scans and republishes the results
 * on Scan_WiFi_Res. doStart registers a scan-results broadcast receiver, the EventBus subscription
 * and listeners for the Wi-Fi state and location topics. It then schedules the first scan after
 * five seconds, and each scan reschedules the next one thirty seconds later. Two flags gate
 * scanning: the base running flag, and scanning2, which follows Wi-Fi and location on/off events.
 * When Wi-Fi or location goes off while scanning, pending scans are cancelled and an empty result
 * is published; doStop does the same before tearing down the listeners.
 */
package com.galdarix.uhome.search.scan2;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.dispatch.scan.wifi.WifiScanHelper;
import com.galdarix.uhome.search.service.WifiScanReceiver2;
import com.galdarix.uhome.search.service.entity.BssidSearchResult;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.library.mq.OnMsgCallback;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.Message;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.ArrayList;

public class SoftApScanWorker extends AbstractScanWorker {
    /**
     * Used as the key of the delayed scan message, so cancelScan can remove a pending scan by that
     * key.
     */
    private final static String TAG = SoftApScanWorker.class.getName();
    private final String logTag = "SoftAp_searchV2";
    private final OnMsgCallback scanTask = new OnMsgCallback() {

        @Override
        public void onMessage(Message msg) {
            // Rescheduling before calling startScan keeps the 30-second cycle going whatever
            // startScan returns. Once either flag is false, the task neither scans nor
            // reschedules, which ends the cycle.
            if (isRunning() && scanning2) {
                scheduleScan(30 * 1000);
                if (wifiReceiver != null) {
                    boolean status = wifiReceiver.getWifiManager().startScan();
                    uSDKLogger.d("%s start scan result: %s", logTag, status);
                }
            }
        }
    };
    private final OnTopicListener wifiStateListener = (topic, msg) -> {
        int state = (Integer) msg.obj;
        uSDKLogger.d("%s wifi state:%d", logTag, state);
        // Only the fully disabled and fully enabled states change anything; intermediate states
        // are only logged.
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            onWifiStateChanged(false);
        } else if (state == WifiManager.WIFI_STATE_ENABLED) {
            onWifiStateChanged(true);
        }
    };
    private final OnTopicListener locationListener = (topic, msg) -> {
        Boolean newStatus = (Boolean) msg.obj;
        uSDKLogger.d("%s location enabled:%s", logTag, newStatus);
        // Location on/off is handled the same way as Wi-Fi on/off, because both gate scanning
        // through scanning2.
        onWifiStateChanged(newStatus);
    };
    private boolean scanning2;
    private WifiScanReceiver2 wifiReceiver;

    public SoftApScanWorker(SearchErrorCodes controller) {
        super(controller);
    }

    @Override
    protected boolean checkEnvironment() {
        Context context = SDKRuntime.getInstance().getContext();
        // With no context, the environment counts as denied without any report to the controller;
        // checkParams then fails the start with an internal error.
        if (context == null) {
            return true;
        }
        boolean reply = false;
        if (!NetUtil.isWifiEnabled(context)) {
            uSDKLogger.w("%s wifi disable!", logTag);
            controller.funDisable(20);
            reply = true;
        }
        if (!AndroidDeviceUtil.isLocationEnable(context)) {
            uSDKLogger.w("%s location service disabled!", logTag);
            controller.funDisable(30);
            reply = true;
        }
        // Both the coarse and the fine location permissions are required; if either is missing,
        // code 21 is reported.
        if (!AndroidDeviceUtil.checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !AndroidDeviceUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            uSDKLogger.w("%s location permission denied!", logTag);
            controller.permissionInvalid(21);
            reply = true;
        }
        return reply;
    }

    @Override
    protected uSDKError checkParams() {
        Context context = SDKRuntime.getInstance().getContext();
        // This check is what stops the start when there is no context, since registerReceivers
        // dereferences the context.
        if (context == null) {
            return ErrorConst.ERR_INTERNAL.toError();
        }
        return null;
    }

    @Override
    protected uSDKError doStart() {
        scanning2 = true;
        registerReceivers();
        scheduleScan(5000);
        return uSDKError.RET_USDK_OK;
    }

    @Override
    protected uSDKError doStop() {
        // The flag is cleared first so that a scan task still firing during teardown neither scans
        // nor reschedules.
        scanning2 = false;
        cancelScan();
        publishEmptyResult();
        unregisterReceivers();
        return uSDKError.RET_USDK_OK;
    }

    private void registerReceivers() {
        Context context = SDKRuntime.getInstance().getContext();
        // The WifiManager comes from the application context; the receiver holds it, and scanTask
        // calls startScan through it.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiScanReceiver2 receiver = new WifiScanReceiver2(wifiManager);
        EventBus.getInstance().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiver, filter);
        wifiReceiver = receiver;
        UHomeMq.instance().subscribeTopic("TopicWiFiState", wifiStateListener);
        UHomeMq.instance().subscribeTopic("TopicLocationEnabled", locationListener);
        WifiScanHelper.register(context);
    }

    private void unregisterReceivers() {
        Context context = SDKRuntime.getInstance().getContext();
        if (this.wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
        }
        EventBus.getInstance().unregister(this);
        UHomeMq.instance().unsubscribeTopic("TopicWiFiState", wifiStateListener);
        UHomeMq.instance().unsubscribeTopic("TopicLocationEnabled", locationListener);
        WifiScanHelper.unregister(context);
    }

    private void scheduleScan(long delay) {
        uSDKLogger.d("%s start scan %s", logTag, delay);
        UHomeMq.obtainDelay(delay, scanTask).key(TAG).send();
    }

    private void cancelScan() {
        uSDKLogger.d("%s stop scan", logTag);
        UHomeMq.instance().remove(TAG);
    }

    private void onWifiStateChanged(boolean newState) {
        // Example: Wi-Fi turns off while scanning2 is true, so the pending scan is cancelled, an
        // empty result is published and scanning2 becomes false. When Wi-Fi turns back on,
        // scanning2 is false, so a scan is scheduled at once and scanning2 becomes true again.
        if (newState) {
            if (!scanning2) {
                scheduleScan(0);
            }
        } else {
            if (scanning2) {
                cancelScan();
                BssidSearchResult searchRes = new BssidSearchResult(true, new ArrayList<>());
                sendMessage("Scan_WiFi_Res", searchRes);
            }
        }
        this.scanning2 = newState;
    }

    private void publishEmptyResult() {
        sendMessage("Scan_WiFi_Res", new BssidSearchResult(true, new ArrayList<>()));
    }

    @Subscribe
    public void onScanResult(BssidSearchResult searchRes) {
        sendMessage("Scan_WiFi_Res", searchRes);
    }

    @Override
    protected String getName() {
        return "SoftAp";
    }
}
