/*
 * Builds BLE requests for GATT connect, GATT disconnect, fetching device register info and sending
 * the register result. Each request is tagged with module "ble" and sent through one shared helper
 * to a BusinessCenter instance, with the native base service as sender. Each response is turned by
 * ErrorUtil.resp2Error into a success or failure on the caller's callback. The class keeps no
 * fields, so calls share no state, and nothing here enforces an order between them.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.entity.DeviceRegisterInfoV6;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.ConfigBLEDeviceReq;
import com.galdarix.uhome.config.json.req.DeviceBLEGattConnectReq;
import com.galdarix.uhome.config.json.req.DeviceBLEGattDisconnectReq;
import com.galdarix.uhome.config.json.req.GetDeviceRegisterInfoReq;
import com.galdarix.uhome.config.json.resp.GetDeviceRegisterInfoResp;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IRequestResp;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

/**
 * 负责对蓝牙设备的Gatt的操作
 */
public class BleGattManager {

    static {
        // Runs once when the class is loaded, so the V6 BLE protocol is registered before any
        // method below builds a request.
        ConfigProtocol.registerBLEV6();
    }

    public static BleGattManager getInstance() {
        // Each call creates a new object rather than returning a shared one; this costs nothing
        // because instances hold no state.
        return new BleGattManager();
    }

    private BleGattManager() {
    }

    public void gattConnect(String bleDevId, String protVers, String dataFormat,
                            int timeoutSec, ICallback<Void> callback) {

        DeviceBLEGattConnectReq req = new DeviceBLEGattConnectReq();
        req.setModule("ble");
        req.setBleDevId(bleDevId);
        // Every GATT connect sends device type 2.
        req.setDeviceType(2);
        req.setProtVers(protVers);
        req.setDataFormat(dataFormat);

        // The connect request carries no timeout of its own; only the wait is extended, e.g.
        // timeoutSec 10 waits 11 seconds.
        sendRequest(req, timeoutSec + 1, resp -> {
            uSDKLogger.d("gattConnect resp: %s", resp);

            uSDKError error = ErrorUtil.resp2Error(resp);

            uSDKLogger.d("gattConnect error: %s", error);

            // Only an error equal to RET_USDK_OK counts as success; every other code from the
            // conversion is passed unchanged to the failure callback.
            if(uSDKError.RET_USDK_OK.sameAs(error)) {
                CallbackCaller.success(callback, null);
            }
            else {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    public void gattDisconnect(String bleDevId, int timeoutSec, ICallback<Void> callback) {

        DeviceBLEGattDisconnectReq req = new DeviceBLEGattDisconnectReq();
        req.setModule("ble");
        req.setBleDevId(bleDevId);

        // Unlike the other three requests, disconnect waits exactly timeoutSec, with no extra
        // second.
        sendRequest(req, timeoutSec, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);

            if(uSDKError.RET_USDK_OK.sameAs(error)) {
                CallbackCaller.success(callback, null);
            }
            else {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    public void getDeviceRegisterInfo(String bleDevId, String challengeCode1,
                                      String traceId, int timeoutSec, ICallback<DeviceRegisterInfoV6> callback) {

        GetDeviceRegisterInfoReq req = new GetDeviceRegisterInfoReq();
        req.setModule("ble");
        req.setTraceId(traceId);
        req.setBleDevId(bleDevId);
        req.setChallengeCode1(challengeCode1);
        req.setTimeout(timeoutSec);

        // The request itself is given timeoutSec, while the wait is one second longer, e.g. 10 on
        // the request and 11 for the wait.
        sendRequest(req, timeoutSec + 1, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);

            if(uSDKError.RET_USDK_OK.sameAs(error)) {
                // The cast is done only on the success branch and relies on this request's
                // response being a GetDeviceRegisterInfoResp.
                GetDeviceRegisterInfoResp respReal = (GetDeviceRegisterInfoResp)resp;

                String challengeCode2 = respReal.getChallengeCode2();

                String swShortId = respReal.getSwShortId();

                String deviceRegisterInfo = respReal.getDeviceRegisterInfo();

                // The three response strings are passed as they are, in the order challengeCode2,
                // swShortId, register info.
                callback.onSuccess(new DeviceRegisterInfoV6(challengeCode2, swShortId, deviceRegisterInfo));
            }
            else {
                callback.onFailure(error);
            }
        });
    }

    public void configBleDevice(String bleDevId, String traceId, String deviceRegisterResult, int timeoutSec, ICallback<Void> callback) {

        ConfigBLEDeviceReq req = new ConfigBLEDeviceReq();
        req.setModule("ble");
        req.setTraceId(traceId);
        req.setTimeout(timeoutSec);
        req.setBleDevId(bleDevId);
        req.setDeviceRegisterResult(deviceRegisterResult);

        sendRequest(req, timeoutSec + 1, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);

            if(uSDKError.RET_USDK_OK.sameAs(error)) {
                callback.onSuccess(null);
            }
            else {
                callback.onFailure(error);
            }
        });
    }

    private void sendRequest(BasicReq req, int timeoutSec, IRequestResp resp) {
        // The sender is set on each request just before dispatch, and a BusinessCenter instance is
        // obtained per call.
        req.setNativeSender(SDKBaseNativeService.getInstance());
        BusinessCenter.newInstance().sendRequest(req, timeoutSec, resp);
    }

}
