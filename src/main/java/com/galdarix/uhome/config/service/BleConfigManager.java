/*
 * Drives Bluetooth device network configuration and related BLE requests through one shared
 * instance. setSimpleParam and configDevice store the caller's process callback. sendConfigRequest
 * then resets the progress state and sends the request through BusinessCenter. While it runs,
 * progress events from ConfigNotifier update lastRet, lastErrNo and lastError, and are forwarded
 * to that callback when the stage changes. When the final response arrives, resolveError folds its
 * error number, any timeout already seen and the last progress detail into one ErrorConst, and
 * notifyResult delivers it on the UI thread. The register-info, GATT and confirm-register calls
 * are one-shot requests answered through their own ICallback via sendRequest2.
 */
package com.galdarix.uhome.config.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.config.entity.DeviceRegisterInfoV6;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.BleCfgSetSimpleParamReq;
import com.galdarix.uhome.config.json.req.BleConfigReq;
import com.galdarix.uhome.config.json.req.ConfigBLEDeviceReq;
import com.galdarix.uhome.config.json.req.DeviceBLEGattConnectReq;
import com.galdarix.uhome.config.json.req.DeviceBLEGattDisconnectReq;
import com.galdarix.uhome.config.json.req.GetDeviceRegisterInfoReq;
import com.galdarix.uhome.config.json.resp.BleConfigResp;
import com.galdarix.uhome.config.json.resp.GetDeviceRegisterInfoResp;
import com.galdarix.uhome.config.notifier.ConfigNotifier;
import com.galdarix.uhome.config.notifier.NoOpConfigListener;
import com.galdarix.uhome.search.dispatch.DeviceDispatcher;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IProcessCallback;
import com.galdarix.uhome.usdk.base.api.IRequestResp;
import com.galdarix.uhome.usdk.base.api.IRequestTrueResp;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BleConfigManager {

    /**
     * Stage values as reported by onBleProgress; only STAGE_THREE is read in this class, to keep
     * the previously recorded error number.
     */
    public static final int STAGE_ONE = 1;
    public static final int STAGE_TWO = 2;
    public static final int STAGE_THREE = 3;
    public static final int STAGE_FOUR = 4;
    public static final int STAGE_FIVE = 5;

    //ble error code
    private static final int ERR_CONFIG_FAILED = -932;
    /**
     * Together with ERR_CONFIG_FAILED, these are the response errNo values mapRetCode handles
     * itself; any other failing errNo is resolved from the last progress detail instead.
     */
    private static final int ERR_CONFIG_REJECTED = -933;
    private static final int ERR_CONFIG_BUSY = -934;
    private static final int ERR_CONFIG_CANCELED = -939;
    private static final int ERR_CONFIG_NOT_FOUND = -937;
    private static final int ERR_CONFIG_TIMEOUT = -940;

    /**
     * Set by each config call and read by the progress listener and notifyResult; a second config
     * call overwrites it, so only the latest caller gets events.
     */
    private IProcessCallback<DeviceBleEvent, DeviceNetConfig> processCallback;

    private BleConfigSender nativeSender;

    /**
     * Written by the progress listener and only read through getLastError; null until the first
     * progress event with a non-zero stage or detail.
     */
    private uSDKError lastError;
    /**
     * Last stage seen, reset to 0 per request so the first non-zero stage always produces an
     * event.
     */
    private AtomicInteger lastRet = new AtomicInteger(0);
    /**
     * Last detail code, seeded with the timeout id per request so a run with no useful progress
     * resolves to a timeout.
     */
    private AtomicInteger lastErrNo = new AtomicInteger(0);
    /**
     * True from sendConfigRequest until the final response or a cancel; it gates cancelRequest so
     * the native stop runs at most once per request.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);


    /**
     * Lazy holder idiom: the instance, and with it the listener registration in the constructor,
     * is created on first call.
     */
    public static BleConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static BleConfigManager INSTANCE = new BleConfigManager();
    }

    /**
     * Runs once per process, so the BLE protocol registration and the progress listener are
     * installed only once and shared by all requests.
     */
    private BleConfigManager() {
        nativeSender = BleConfigSender.getInstance();
        ConfigProtocol.registerBle();

        ConfigNotifier.getInstance().addListener(new NoOpConfigListener() {
            @Override
            public void onBleProgress(int type, int stage, int detail) {

                //状态发生变了再提示
                if (lastRet.get() != stage && processCallback != null)
                    processCallback.onProcess(new DeviceBleEvent(stage));

                //阶段3或全0时保留之前的错误码
                if (stage == STAGE_THREE || (stage == 0 && detail == 0)) {
                } else lastErrNo.set(detail);

                // Stored after the comparison above, so repeated stages are collapsed: stages 1,
                // 1, 2 after a reset produce events for 1 and 2 only. lastErrNo keeps its old
                // value when the stage is 3 or when both stage and detail are 0.
                lastRet.set(stage);
                // lastError is rebuilt from the stage whenever the stage or the detail is
                // non-zero; a (0, 0) event leaves it unchanged.
                if (stage != 0) lastError = ErrorUtil.ret2Error(stage);
                if (detail != 0) lastError = ErrorUtil.ret2Error(stage);
            }
        });
    }


    /**
     * A null param fails at once through CallbackCaller without replacing the stored callback;
     * otherwise traceNode must be non-null. deviceTmpId travels to the result's password field,
     * where notifyResult uses it to record the device.
     */
    public void setSimpleParam(BleConfigParam configParam, int timeout, TraceNode traceNode,
                               IProcessCallback<DeviceBleEvent, DeviceNetConfig> processCallback) {
        if (configParam == null) {
            CallbackCaller.failure(processCallback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        this.processCallback = processCallback;

        BleCfgSetSimpleParamReq req = new BleCfgSetSimpleParamReq();
        req.setNativeSender(nativeSender);
        req.setModule("ble");
        req.setTraceId(traceNode.getTraceId());
        req.setBleDevId(configParam.getBleDevId());
        req.setDevId(configParam.getDevId());
        req.setTimeout(timeout);
        sendConfigRequest(req, configParam.getDevId(), configParam.getDeviceTmpId(), timeout);
    }


    /**
     * Builds a BleConfigReq; any exception from the setters is reported as invalid-param through
     * notifyResult with no device info. deviceKey is passed on as the temporary id that ends up in
     * the result.
     */
    public void configDevice(String bleDevId,
                             String deviceId,
                             String deviceKey,
                             String ssid,
                             String bssid,
                             String wifiPassword,
                             String mainGatewayDomain,
                             int mainGatewayPort,
                             String country,
                             String token,
                             int timeout,
                             TraceNode traceNode,
                             long timestamp,
                             long bindCode,
                             int bleType,
                             IProcessCallback<DeviceBleEvent, DeviceNetConfig> processCallback){

        this.processCallback = processCallback;

        BleConfigReq req = new BleConfigReq();
        try {
            req.setBleDevId(bleDevId);
            req.setSsid(ssid);
            req.setBssid(bssid);
            req.setPassword(wifiPassword);
            req.setToken(token);
            req.setTraceId(traceNode.getTraceId());
            req.setNativeSender(nativeSender);
            req.setTimestamp(timestamp);
            req.setBindCode(bindCode);
            req.setBleType(bleType);
            // An empty domain is sent as "" and the port is dropped; otherwise both are joined,
            // e.g. domain "gw" and port 56 give "gw:56".
            if(TextUtils.isEmpty(mainGatewayDomain)) {
                req.setDomain("");
            }else {
                req.setDomain(mainGatewayDomain + ":" + mainGatewayPort);
            }
            req.setCountry(country);
        }catch (Exception e){
            e.printStackTrace();
            notifyResult(ErrorConst.ERR_USDK_INVALID_PARAM.toError(),null);
            return;
        }
        sendConfigRequest(req,deviceId ,deviceKey , timeout);
    }

    /**
     * The request-layer wait is timeout + 1, so it outlasts the timeout carried in the request
     * itself. On success the three response fields are wrapped in DeviceRegisterInfoV6; callback
     * must be non-null.
     */
    public void getRegisterInfo(String bleDevId, String challengeCode, String traceId, int timeout,
                                ICallback<DeviceRegisterInfoV6> callback) {

        GetDeviceRegisterInfoReq req = new GetDeviceRegisterInfoReq();
        req.setModule("ble");
        req.setTraceId(traceId);
        req.setBleDevId(bleDevId);
        req.setChallengeCode1(challengeCode);
        req.setTimeout(timeout);
        sendRequest2(req, timeout + 1, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);
            if (uSDKError.RET_USDK_OK.sameAs(error)) {
                GetDeviceRegisterInfoResp resp1 = (GetDeviceRegisterInfoResp) resp;
                String challengeCode2 = resp1.getChallengeCode2();
                String swShortId = resp1.getSwShortId();
                String deviceRegisterInfoKey= resp1.getDeviceRegisterInfo();
                callback.onSuccess(new DeviceRegisterInfoV6(challengeCode2, swShortId, deviceRegisterInfoKey));
            } else {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Device type is fixed at 2 and nodeUuid is sent in the protVers field; the timeout only
     * limits the request layer's wait, and results go through CallbackCaller.
     */
    public void connectGatt(String bleDevId, String nodeUuid, int timeout, ICallback<Void> callback) {
        DeviceBLEGattConnectReq req = new DeviceBLEGattConnectReq();
        req.setModule("ble");
        req.setBleDevId(bleDevId);
        req.setDeviceType(2);
        req.setProtVers(nodeUuid);
        getInstance().sendRequest2(req, timeout, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);
            if (uSDKError.RET_USDK_OK.sameAs(error)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * Same request pattern as connectGatt, with no device type or version field.
     */
    public void disconnectGatt(String bleDevId, int timeout, ICallback<Void> callback) {
        DeviceBLEGattDisconnectReq req = new DeviceBLEGattDisconnectReq();
        req.setModule("ble");
        req.setBleDevId(bleDevId);
        getInstance().sendRequest2(req, timeout, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);
            if (uSDKError.RET_USDK_OK.sameAs(error)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * Uses the timeout + 1 wait like getRegisterInfo; the callback is invoked directly, so it must
     * be non-null.
     */
    public void confirmRegister(String bleDevId, String traceId, String deviceRegisterResult,
                                int timeout, ICallback<Void> callback) {
        ConfigBLEDeviceReq req = new ConfigBLEDeviceReq();
        req.setModule("ble");
        req.setTraceId(traceId);
        req.setTimeout(timeout);
        req.setBleDevId(bleDevId);
        req.setDeviceRegisterResult(deviceRegisterResult);
        sendRequest2(req, timeout + 1, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);
            if (uSDKError.RET_USDK_OK.sameAs(error)) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Attaches the shared native sender before sending; used by the one-shot requests, which do
     * not touch the config state fields.
     */
    private void sendRequest2(BasicReq req, int timeoutSeconds, IRequestResp callback) {
        req.setNativeSender(nativeSender);
        BusinessCenter.newInstance().sendRequest(req, timeoutSeconds, callback);
    }

    /**
     * Resets the shared progress state before sending, so events and errors from an earlier run
     * cannot leak into this result; the result is delivered through processCallback, not a
     * parameter.
     */
    public void sendConfigRequest(BasicReq req, String deviceId, String deviceTmpId, int timeout) {
        lastRet.set(0);
        lastErrNo.set(ErrorConst.ERR_USDK_TIMEOUT.getErrorId());//默认是超时的
        requesting.set(true);

        BusinessCenter.newInstance().sendRequest(req, timeout, new IRequestTrueResp() {
            // Per-request flag, set from onResp, that changes how ERR_CONFIG_NOT_FOUND is
            // resolved.
            AtomicBoolean timedOut = new AtomicBoolean(false);

            @Override
            public void onTrueResp(BasicResp resp) {
                // Cleared first so a later cancelRequest does not stop a configuration that has
                // already ended.
                requesting.set(false);
                BleConfigResp configResp = (BleConfigResp) resp;
                uSDKLogger.d("CFG&BD", "BLE", "ble config .server True errNo is %d",
                        configResp.getErrNo());
                ErrorConst error = resolveError(configResp, timedOut.get());

                //如果蓝牙断电了，这里也会认为是超时了
                if (error == ErrorConst.ERR_USDK_TIMEOUT) {
                    if (!BluetoothUtils.isBluetoothIsEnable()) {
                        error = ErrorConst.ERR_USDK_BLE_IS_POWER_OFF;
                    }
                }

                // Any timeout left after the Bluetooth check is reported as the more specific
                // send-config-request timeout.
                if (error == ErrorConst.ERR_USDK_TIMEOUT) {
                    error = ErrorConst.ERR_USDK_SEND_CONFIG_REQ_TIMEOUT;
                }

                //容错以返回的proudctId为准
                String oldDeviceId = deviceId;
                String newDeviceId = configResp.getDeviceId();
                // Both branches yield the response's device id (the strings are equal when the
                // first is taken), so the product id always follows the response.
                String currentDeivceId = StringUtil.equals(oldDeviceId, newDeviceId) ? oldDeviceId : newDeviceId;

                // Fields are filled as follows: productId from the response device id, deviceId
                // from uplusId, securityType from channel, macAddress from productCode and ssid
                // from companyId.
                DeviceNetConfig deviceInfo = new DeviceNetConfig();
                deviceInfo.setProductId(currentDeivceId);

                //设备id
                String uplusID = configResp.getUplusId();
                deviceInfo.setDeviceId(uplusID);

                int channel = configResp.getChannel();
                deviceInfo.setSecurityType(channel);

                String productCode = configResp.getProductCode();
                deviceInfo.setMacAddress(productCode);

                String companyId = configResp.getCompanyId();
                deviceInfo.setSsid(companyId);


                // The temporary id stored here makes notifyResult call recordDevice when it is
                // non-empty.
                deviceInfo.setPassword(deviceTmpId);

                notifyResult(error.toError(), deviceInfo);
            }

            @Override
            public void onResp(BasicResp basicResp) {
                // Only a timeout errNo is acted on: it marks the request as timed out and asks
                // native code to stop all BLE config.
                if (basicResp.getErrNo() == ErrorConst.ERR_USDK_TIMEOUT.getErrorId()) {
                    timedOut.set(true);
                    cancelRequest();
                }
            }

            // Resolution order: an OK errNo wins; then the codes mapRetCode handles; then the last
            // progress detail, where 0 means timeout. Example: errNo -937 after a timeout with
            // lastErrNo still at its seeded timeout id gives ERR_USDK_TIMEOUT, which the caller
            // turns into a power-off or send-config timeout.
            private ErrorConst resolveError(BleConfigResp resp, boolean timedOut) {
                if (ErrorConst.RET_USDK_OK.getErrorId() == resp.getErrNo()) {
                    return ErrorConst.RET_USDK_OK;
                }

                ErrorConst error = mapRetCode(resp, timedOut);
                if (error != ErrorConst.RET_USDK_OK) {
                    return error;
                }

                int state = lastErrNo.get();
                if (state == 0) {
                    return ErrorConst.ERR_USDK_TIMEOUT;
                }
                return ErrorConst.getErrorConstById(state);
            }

            // Returning RET_USDK_OK here means no specific mapping, not success. A cancel is
            // mapped from the response's separate error field, and not-found is passed through
            // only when no timeout was seen.
            private ErrorConst mapRetCode(BleConfigResp resp, boolean timedOut) {

                int errNo = resp.getErrNo();
                switch (errNo) {
                    //这些错误码，即使主动通知超时的，也直接返回
                    case ERR_CONFIG_FAILED:
                    case ERR_CONFIG_BUSY:
                    case ERR_CONFIG_REJECTED:
                    case ERR_CONFIG_TIMEOUT:
                        return ErrorConst.getErrorConstById(errNo);

                    case ERR_CONFIG_CANCELED:
                        return ErrorConst.getErrorConstById(resp.getError());
                    case ERR_CONFIG_NOT_FOUND:
                        if (timedOut) {
                            return ErrorConst.RET_USDK_OK;
                        } else {
                            return ErrorConst.getErrorConstById(errNo);
                        }
                    default:
                        return ErrorConst.RET_USDK_OK;
                }
            }
        });
    }

    /**
     * Records the device on the calling thread, then delivers on the UI thread. processCallback is
     * checked again there, because reset may have cleared it. An OK result without device info
     * becomes ERR_INTERNAL. processCallback is cleared only after a normal success or failure
     * delivery.
     */
    private void notifyResult(uSDKError uError, DeviceNetConfig deviceInfo) {

        IProcessCallback callback = processCallback;
        if (callback == null) {
            uSDKLogger.w("CFG&BD", "BLE", "startBind callback is null,so give up callback -result:" + uError);
        }

        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getPassword())) {
            recordDevice(deviceInfo.getPassword());
        }

        UIPoster.getInstance().post(() -> {
            if (processCallback == null) {
                uSDKLogger.w("CFG&BD", "BLE", "startBind callback is null,so give up callback -result:" + uError);
                return;
            }

            if ((deviceInfo == null) && uError.sameAs(ErrorConst.RET_USDK_OK)) {
                uSDKError e = ErrorConst.ERR_INTERNAL.toError();
                e.setFailureReason("wrong state: result == null");
                callback.onFailure(e);
                return;
            }

            if (uError.sameAs(ErrorConst.RET_USDK_OK)) {
                callback.onSuccess(deviceInfo);
            } else {
                callback.onFailure(uError);
            }

            processCallback = null;
        });
    }

    /**
     * Runs on the message handler thread; compareAndSet makes the native stop happen only while a
     * request is outstanding, and only once.
     */
    public void cancelRequest() {
        MessageCommunication.newInstance().getHandler().post(() -> {
            if (requesting.compareAndSet(true, false)) {
                nativeSender.stopBleAllConfig();
            }
        });
    }

    /**
     * With clearCallback true, the pending result is dropped, because notifyResult finds no
     * callback when its posted task runs.
     */
    public void reset(boolean clearCallback){
        if(clearCallback) processCallback = null;
        cancelRequest();
    }

    public uSDKError getLastError(){
        return lastError;
    }

    /**
     * Removes any bound entry for this id and emits notify code 7 for it.
     */
    private void recordDevice(String deviceId) {
        DeviceDispatcher.sendBoundDelete(deviceId);
        NotifyDispatcher.getInstance().notifyDeviceCode(deviceId, 7);
    }
}
