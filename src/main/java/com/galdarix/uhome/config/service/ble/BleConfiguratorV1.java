/*
 * Runs one BLE network-configuration attempt built around a BleConfigReq. startConfig fills the
 * request from the shared ConfigParams, subscribes progressListener to
 * "ble_config_progress_notify" under the request's serial number, and sends the request through
 * BusinessCenter. Each progress notification goes through onProgressNotify, which drops other
 * serial numbers, reports ConfigStep changes and records lastErrorCode. When the response arrives,
 * parseResponse combines its errNo with lastErrorCode to choose between notifyResult and
 * notifyError. releaseResources unsubscribes with the same ticks key, so ticks must not change
 * between sending and release.
 */
package com.galdarix.uhome.config.service.ble;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.config.core.ConfigStep;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.notify.BleConfigProcessNotify;
import com.galdarix.uhome.config.json.req.BleConfigReq;
import com.galdarix.uhome.config.json.resp.BleConfigResp;
import com.galdarix.uhome.config.notifier.NoOpConfigListener;
import com.galdarix.uhome.config.service.BleConfigSender;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.IRequestResp;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

public class BleConfiguratorV1 extends BaseConfigurator {

    private static final String TAG = "UHomeBLEConfiguratorV1";

    /**
     * Progress state values carried by notifications: STEP_BIND is also mapped to
     * ConfigStep.BEGIN_BIND by stepFromCode, and STEP_BIND_FAILED selects the immediate-error
     * check in onProgressNotify.
     */
    public static final int STEP_BIND = 3;
    public static final int STEP_BIND_FAILED = 1;

    /**
     * Response errNo values that parseResponse maps through ErrorConst; for ERR_CODE_DEVICE alone
     * the response's secondary error field is mapped instead of errNo.
     */
    private static final int ERR_CODE_SN = -932;
    private static final int ERR_CODE_SSID = -933;
    private static final int ERR_CODE_BIND = -934;
    private static final int ERR_CODE_FIRMWARE = -937;
    private static final int ERR_CODE_DEVICE = -939;
    private static final int ERR_CODE_TIMEOUT = -940;

    /**
     * Progress states that stepFromCode turns into ConfigStep values; any state other than these
     * and STEP_BIND yields no step notification.
     */
    private static final int STEP_CONNECT = 1001;
    private static final int STEP_CONFIG = 1002;
    protected static final int STEP_WRITE = 1003;

    /**
     * Sender singleton set in initialize and handed to sendBleConfig, so initialize has to run
     * before startConfig.
     */
    private BleConfigSender configManager;

    /**
     * Previous progress state, compared in onProgressNotify so that a ConfigStep is reported only
     * when the state changes.
     */
    private int lastState;
    /**
     * Error recorded from progress notifications; it stays 0 until one records a value, and
     * parseResponse falls back to it when errNo matches no known case.
     */
    private int lastErrorCode;

    /**
     * Ignores null messages, reads sn, state and error from the BleConfigProcessNotify payload,
     * and forwards them to onProgressNotify.
     */
    OnTopicListener progressListener = (topic, msg) -> {
        if (msg == null) {
            return;
        }
        BleConfigProcessNotify notify = (BleConfigProcessNotify) msg.obj;
        int sn = notify.getSn();
        int state = notify.getState();
        int error = notify.getError();
        uSDKLogger.d("%s %s notifyBleConfigProcess %d %d %d", TAG, deviceName, sn, state, error);
        onProgressNotify(sn, state, error);
    };

    /**
     * Feeds listener-style progress callbacks into the same onProgressNotify path, so they share
     * the serial-number filter and the state tracking.
     */
    class BleStateListener extends NoOpConfigListener {

        @Override
        public void onBleProgress(int sn, int state, int error) {
            onProgressNotify(sn, state, error);
        }
    }

    protected BleConfiguratorV1(ConfigBuilder builder) {
        super(builder);
    }

    @Override
    protected void startConfig() {
        sendBleConfig(configManager);
    }

    @Override
    protected void stopConfig() {

    }

    @Override
    protected void initialize() {
        configManager = BleConfigSender.getInstance();
        ConfigProtocol.registerBle();
        uSDKLogger.d("%s onCreate %s", TAG, deviceName);
    }

    @Override
    protected void releaseResources() {
        // The service is reset only for non-batch runs; isBatch defaults to 0 in ConfigParams, so
        // a run that never set it is reset, and a null config skips the reset.
        if (config != null && config.isBatch == 0) {
            resetService();
        }
        // The key ""+ticks must equal the one used when subscribing in sendConfigRequest,
        // otherwise the listener stays registered.
        UHomeMq.instance().unsubscribeTopic("ble_config_progress_notify", "" + ticks, progressListener);
        uSDKLogger.d("%s onDestroy %s ", TAG, deviceName);
    }

    @Override
    protected uSDKError checkPrerequisites() {
        // Needs productId plus at least one of deviceName or sessionId; for example, a productId
        // with an empty deviceName and a non-empty sessionId passes.
        boolean valid = !TextUtils.isEmpty(productId) &&
                (!TextUtils.isEmpty(deviceName) || !TextUtils.isEmpty(sessionId));
        return valid ? uSDKError.RET_USDK_OK : ErrorConst.ERR_USDK_INVALID_PARAM.toError();
    }


    /**
     * This override only logs; the outcome is left to the response callback set up in
     * sendBleConfig.
     */
    @Override
    protected void timeout() {
        uSDKLogger.d("%s onTimeout %s", TAG, deviceName);
    }

    private void sendBleConfig(INativeSender nativeSender) {
        // The response callback parses the reply once, reporting a DeviceNetConfig on success and
        // the mapped error otherwise.
        sendConfigRequest(nativeSender, resp -> {
            BleConfigResp configResp = (BleConfigResp) resp;
            uSDKError error = parseResponse(configResp);
            if (error.sameAs(uSDKError.RET_USDK_OK)) {
                notifyResult(buildConfigInfo(configResp));
            } else {
                notifyError(error);
            }
        });
    }

    private void sendConfigRequest(INativeSender sender, IRequestResp resp) {
        // Without config nothing is sent and no callback is registered, so neither notifyResult
        // nor notifyError comes from this attempt.
        if (config == null) {
            return;
        }
        ConfigParams params = config;
        BleConfigReq configReq = new BleConfigReq();
        configReq.setBleDevId(params.bleDevId);
        configReq.setSsid(params.ssid);
        configReq.setBssid(params.bssid);
        configReq.setPassword(params.password);
        if (params.srNode != null) {
            configReq.setTraceId(params.srNode.getTraceId());
        } else {
            configReq.setTraceId("");
        }
        configReq.setTimestamp(params.timestamp);
        configReq.setBindCode(params.bindCode);
        configReq.setBleType(params.bleType);
        //apply token
        configReq.setToken(resolveToken());
        // An empty domain is sent as ""; otherwise the port is appended, e.g. domain "gw" with
        // port 56805 becomes "gw:56805".
        if (TextUtils.isEmpty(params.domain)) {
            configReq.setDomain("");
        } else {
            configReq.setDomain(params.domain + ":" + params.port);
        }
        configReq.setCountry(params.country);
        configReq.setNativeSender(sender);
        // ticks is taken from the request's serial before subscribing, so notifications keyed by
        // that serial reach progressListener and pass the sn check in onProgressNotify.
        ticks = configReq.getSn();
        UHomeMq.instance().subscribeTopic("ble_config_progress_notify", "" + ticks, progressListener);
        uSDKLogger.d("%s %s %d sendBleConfigRequest timeout is %d configReq is %s", TAG, deviceName, ticks, params.timeout, configReq.toString());
        // The request timeout is one less than the configured value, e.g. timeout 60 is sent as
        // 59.
        BusinessCenter.newInstance().sendRequest(configReq, params.timeout - 1, resp);
    }

    private DeviceNetConfig buildConfigInfo(BleConfigResp resp) {
        // Starts from deviceName and switches to the response's deviceId when that is non-empty
        // and different: deviceName "A" with deviceId "B" gives "B", and an empty deviceId keeps
        // "A".
        String productId = this.deviceName;
        String deviceId = resp.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            if (!StringUtil.equals(productId, deviceId)) {
                productId = deviceId;
            }
        }
        DeviceNetConfig deviceNetConfig = new DeviceNetConfig();
        deviceNetConfig.setProductId(productId);
        // Response fields go to these setters exactly as written here (uplusId to deviceId,
        // channel to securityType, productCode to macAddress, companyId to ssid), not by matching
        // names.
        deviceNetConfig.setDeviceId(resp.getUplusId());
        deviceNetConfig.setSecurityType(resp.getChannel());
        deviceNetConfig.setMacAddress(resp.getProductCode());
        deviceNetConfig.setSsid(resp.getCompanyId());
        return deviceNetConfig;
    }

    /**
     * Checks in a fixed order: success, the listed device codes, request timeout, then the
     * recorded progress error, and finally errNo itself.
     */
    private uSDKError parseResponse(BleConfigResp resp) {
        int errNo = resp.getErrNo();
        int error = resp.getError();
        uSDKLogger.d("%s %s parseResponse %d %d %d", TAG, deviceName, errNo, error, lastErrorCode);
        if (errNo == ErrorConst.RET_USDK_OK.getErrorId()) {
            return uSDKError.RET_USDK_OK;
        }
        switch (errNo) {
            case ERR_CODE_BIND:
            case ERR_CODE_FIRMWARE:
            case ERR_CODE_TIMEOUT:
            case ERR_CODE_SSID:
            case ERR_CODE_SN:
                return ErrorConst.getErrorConstById(errNo, lastErrorCode).toError();
            case ERR_CODE_DEVICE:
                return ErrorConst.getErrorConstById(error, lastErrorCode).toError();
        }
        // On a request timeout, a disabled Bluetooth adapter is reported as power-off rather than
        // as a send timeout.
        if (errNo == ErrorConst.ERR_USDK_TIMEOUT.getErrorId()) {
            if (!BluetoothUtils.isBluetoothIsEnable()) {
                return ErrorConst.ERR_USDK_BLE_IS_POWER_OFF.toError();
            }
            return ErrorConst.ERR_USDK_SEND_CONFIG_REQ_TIMEOUT.toError();
        }
        // For an unmatched errNo a recorded progress error wins, e.g. after a bind-state
        // notification the bind-timeout error is reported.
        if (lastErrorCode != 0) {
            return ErrorConst.getErrorConstById(lastErrorCode, 0).toError();
        }
        // An unmatched errNo with no recorded progress error is mapped from errNo itself, so
        // sendBleConfig reports it as a failure.
        return ErrorConst.getErrorConstById(errNo, errNo).toError();
    }

    /**
     * Returns null for any code without a mapping, and the caller then skips the step
     * notification.
     */
    private ConfigStep stepFromCode(int code) {
        ConfigStep step;
        switch (code) {
            case STEP_CONNECT:
                step = ConfigStep.BEGIN_CONNECT;
                break;
            case STEP_CONFIG:
                step = ConfigStep.BEGIN_CONFIG;
                break;
            case STEP_WRITE:
                step = ConfigStep.WRITE_OK;
                break;
            case STEP_BIND:
                step = ConfigStep.BEGIN_BIND;
                break;
            default:
                step = null;
                break;
        }
        return step;
    }

    private void onProgressNotify(int sn, int state, int error) {
        // Notifications for another request's serial number are ignored entirely and do not touch
        // lastState or lastErrorCode.
        if (sn != ticks) {
            return;
        }
        if (lastState != state) {
            ConfigStep step = stepFromCode(state);
            if (step != null) {
                notifyStep(step);
            }
        }
        // Reaching the bind state primes lastErrorCode with the bind-timeout id, so a later
        // failing response that falls through parseResponse reports bind timeout.
        if (state == STEP_BIND) {
            lastErrorCode = ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.getErrorId();
        } else if (state == STEP_BIND_FAILED) {
            if (!isRecoverableCode(error)) {
                notifyError(ErrorConst.getErrorConstById(error, error).toError());
            }
        } else {
            // Any other state records its error unless both values are 0; e.g. state 1002 with
            // error 0 sets lastErrorCode to 0, clearing an earlier error.
            if (state != 0 || error != 0) {
                lastErrorCode = error;
            }
        }
        lastState = state;
    }

    /**
     * 除 60008 和 60002 外的错误码不会立即结束配网
     */
    private boolean isRecoverableCode(int code) {
        return (code != 60008 &&
                code != 60002);
    }

    /**
     * Builder returned by ConfiguratorType.Ble; each build call makes a new BleConfiguratorV1.
     */
    static class BleV1Factory extends ConfigBuilder {
        @Override
        public Configurator build() {
            return new BleConfiguratorV1(this);
        }
    }
}
