/*
 * Resolves one discovered device, either a BLE advertisement or a soft-AP hotspot, into a
 * UHomeDeviceInfo that is delivered through an ICallback. Both entry points validate their input,
 * wrap it in a ScanItem through the matching ScanRoute, and then call findByDiscovery. That method
 * uses a payload the route already cached, stops early on a stored unauthorized cloud response,
 * refuses a second query for an item that is still being queried, and otherwise asks the route to
 * query the cloud. Every successful path ends in completeFind, which builds a control session and
 * requires a valid config type before reporting success.
 */
package com.galdarix.uhome.search.dispatch;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.bean.dto.ServiceDeviceFindResultDto;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.ServiceDeviceFindResultResponse;
import com.galdarix.uhome.ble.hal.jni.BleHalDispatcher;
import com.galdarix.uhome.ble.hal.scan2.BleLeScanner;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.json.notify.BleGbDeviceAddNotify;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.search.service.entity.SsidBssid;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

/**
 * 查找设备
 */

public class DeviceFinder {

    /**
     * 上报查找设备失败
     *
     * @param callback 回调
     * @param error    错误
     */
    static void reportFailure(ICallback callback, uSDKError error) {
        // Package-visible twin of sendFailure; the anonymous query callback in findByDiscovery
        // uses it to forward a cloud error unchanged.
        sendFailure(callback, error);
    }

    /**
     * Checks run in a fixed order: missing result, a result the scanner does not recognize as its
     * own, a missing scan record, an empty decode, and an exception while parsing. Each rejection
     * carries a distinct numbered description, so the failed check can be told apart from the
     * error text alone.
     */
    public static void findByScanResult(ScanResult result, ICallback<UHomeDeviceInfo> callback) {
        if (result == null) {
            reportError(callback, ErrorConst.ERR_USDK_INVALID_PARAM, "ScanResult is required!");
            return;
        }

        if (!BleLeScanner.isUHomeScanResult(result)) {
            reportError(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED, "不是Acme设备 1001");
            return;
        }

        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            reportError(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED, "不是Acme设备 1002");
            return;
        }

        // The native dispatcher decodes the raw advertisement bytes together with the address,
        // name and RSSI. Its output is a JSON string whose gb_decode_result field holds a second
        // JSON string, which is why the parse below runs in two stages.
        String gbDecode = BleHalDispatcher.getInstance().decodeGbData(result.getDevice().getAddress(),
                scanRecord.getDeviceName(), result.getRssi(), scanRecord.getBytes());
        if (TextUtils.isEmpty(gbDecode)) {
            reportError(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED, "不是Acme设备 1003");
            return;
        }

        try {
            String gb_decode_result = JSON.parseObject(gbDecode).getString("gb_decode_result");
            BleGbDeviceAddNotify bleGbDeviceAddNotify = JSON.parseObject(gb_decode_result, BleGbDeviceAddNotify.class);
            BleGbDeviceInfo deviceInfo = BleGbDeviceInfo.fromNotify(bleGbDeviceAddNotify);
            ScanItem<?> scanItem = ScanRoute.BLE.toTarget(deviceInfo);
            findByDiscovery(scanItem, ScanRoute.BLE, callback);
        } catch (Exception e) {
            reportError(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED, "不是Acme设备 1004");
        }
    }

    /**
     * Both SSID and BSSID must be non-empty, and the SSID must pass ApNameParser's soft-AP name
     * check, before the pair is wrapped for the SoftAp route.
     */
    public static void findBySoftAp(String ssid, String bssid, ICallback<UHomeDeviceInfo> callback) {
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid)) {
            reportError(callback, ErrorConst.ERR_USDK_INVALID_PARAM, "SSID or BSSID is required");
            return;
        }

        if (!ApNameParser.isAnySoftApName(ssid)) {
            reportError(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED, "不是Acme设备 SSID不符");
            return;
        }

        SsidBssid info = new SsidBssid(ssid, bssid);
        ScanItem<?> scanItem = ScanRoute.SoftAp.toTarget(info);

        findByDiscovery(scanItem, ScanRoute.SoftAp, callback);
    }

    public static void findByDiscovery(ScanItem<?> scanItem, ScanRoute route, ICallback<UHomeDeviceInfo> callback) {
        // A payload the route already holds for this item is used directly, with no cloud round
        // trip.
        final ServiceDeviceFindResultDto cachedInfo = route.getCachedPayload(scanItem);
        if (cachedInfo != null) {
            completeFind(scanItem, route, cachedInfo, callback);
            return;
        } else {
            // With no cached payload, an earlier cloud response for the item is inspected. An
            // unauthorized return code is reported with that response's code and text instead of
            // querying again. Any other stored response falls through to a fresh query.
            if (route.hasScanResponse(scanItem)) {
                final ServiceDeviceFindResultResponse response = route.getScanResponse(scanItem);
                if (response != null && HttpRequestManager.isUnauthorizedCode(response.getRetCode())) {
                    uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    error.setFailureReason(response.getRetCode());
                    error.setDescription(response.getRetInfo());
                    sendFailure(callback, error);
                    return;
                }
            }
        }

        // Rejects a duplicate call while a query for the same item is pending; this caller gets a
        // scanning error, and the earlier call still receives the outcome through its own
        // callback.
        if (route.isQuerying(scanItem)) {
            reportError(callback, ErrorConst.ERR_USDK_DEVICE_SCANNING, "重复调用，已经在上云等结果！");
            return;
        }

        // Success goes through onCloudResult, so a null body becomes an internal error instead of
        // reaching completeFind. Failure wraps the cloud code and description in a common cloud
        // error.
        route.queryDeviceInfo(scanItem, new QueryCallback<ServiceDeviceFindResultDto>() {
            @Override
            public void onCompleted(ServiceDeviceFindResultDto result) {
                onCloudResult(result);
            }

            @Override
            public void onFailed(String code, String desc) {
                uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                error.setFailureReason(code);
                error.setDescription(desc);
                reportFailure(callback, error);
            }


            public void onCloudResult(ServiceDeviceFindResultDto result) {
                if (result == null) {
                    reportError(callback, ErrorConst.ERR_INTERNAL, "获取云上设备数据异常");
                    return;
                }
                completeFind(scanItem, route, result, callback);
            }
        });
    }

    /**
     * An empty desc keeps the default description that the ErrorConst supplies.
     */
    private static void reportError(ICallback<UHomeDeviceInfo> callback, ErrorConst errorConst, String desc) {
        uSDKError error = errorConst.toError();
        if (!TextUtils.isEmpty(desc)) {
            error.setDescription(desc);
        }
        sendFailure(callback, error);
    }

    private static void sendFailure(ICallback<UHomeDeviceInfo> callback, uSDKError error) {
        CallbackCaller.failure(callback, error);
    }

    /**
     * 上云拿到结果, 上报
     */
    private static void completeFind(ScanItem<?> scanItem, ScanRoute route, ServiceDeviceFindResultDto result,
                                     ICallback<UHomeDeviceInfo> callback) {
        // The session is created from the cloud's temporary device id, and the route then attaches
        // this scan item to it.
        DeviceControlStrategy strategy = scanItem.createSession(result.getDeviceTmpId());
        route.attachTarget(strategy, scanItem);

        // The cloud result is applied before the route's cached info, so where both touch the same
        // data the cached info is written last; swapping these two calls changes that.
        strategy.applyFindResult(route, result);
        route.applyCachedInfo(strategy);
        // If normalization fails, the session is never marked configured and the caller gets
        // not-authorized 1006.
        if (!strategy.normalizeConfigType()) {
            uSDKLogger.d("PartnerScanIn %s config type is invalid", scanItem.getKey());
            reportError(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED, "不是Acme设备 1006");
            return;
        }

        // Only a session that passed normalization is marked configured, and then its device info
        // is returned as the success value.
        strategy.markConfigured();
        CallbackCaller.success(callback, strategy.getDeviceInfo());
    }
}
