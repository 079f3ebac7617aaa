/*
 * Runs a BLE configuration attempt driven by a ConfigDeviceByBleReq. initialize subscribes to
 * three state and progress topics keyed by deviceName and registers a Bluetooth state observer;
 * releaseResources removes them and calls cancel. startConfig sends the request, and its callback
 * sets requestOk and reports BEGIN_CONNECT or an error. After that the outcome comes from topic
 * messages for this device: progress DTOs become step notifications, ucom states raise or defer
 * errors, and module states report a DeviceNetConfig, fail at once, or store pendingError, which
 * timeout reports if nothing else ends the run.
 */
package com.galdarix.uhome.config.service.ble;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.core.ConfigStep;
import com.galdarix.uhome.config.entity.ConfigProgressDTO;
import com.galdarix.uhome.config.entity.ConfigStateDTO;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.ConfigDeviceByBleReq;
import com.galdarix.uhome.config.json.req.WithWifi;
import com.galdarix.uhome.config.json.req.WithoutWifi;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.IRequestResp;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.Message;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.Objects;

public class BleConfiguratorV2 extends BaseConfigurator {

    private static final String TAG = "UHomeBLEConfiguratorV2";

    /**
     * Ucom state codes that onUcomState compares with the state DTO's code to choose immediate or
     * deferred errors.
     */
    private static final int ERR_CODE_CANCEL = -10;
    private static final int ERR_CODE_NO_DEVICE = -940;
    private static final int ERR_CODE_WIFI = -932;
    private static final int ERR_CODE_NET = -933;
    private static final int ERR_CODE_PASSWORD = -934;
    private static final int ERR_CODE_AUTH = -935;

    /**
     * True when the request carried no Wi-Fi credentials; it picks the success code in
     * onModuleState and changes how the Bluetooth observer reacts.
     */
    protected boolean bleOnly;
    /**
     * Whether the request's response had errNo 0; once true, the Bluetooth observer only reacts if
     * a state DTO has been seen.
     */
    protected boolean requestOk;
    /**
     * Last module code that was not an early success; timeout compares it with connectTimeoutMs to
     * add reason code 802.
     */
    private int lastModuleCode;

    /**
     * Error held back until timeout; BEGIN_BIND progress and the totalTimeoutMs and
     * connectTimeoutMs module codes clear it.
     */
    private uSDKError pendingError;

    /**
     * Set only when WRITE_OK is seen, so BEGIN_BIND can report a WRITE_OK step first if none
     * arrived.
     */
    private ConfigStep lastStep = null;

    private OnTopicListener stateListener;
    private OnTopicListener progressListener;

    /**
     * Latest state DTO for this device, read by the Bluetooth observer to decide whether a
     * power-off still counts.
     */
    private ConfigStateDTO lastConfigState;

    /**
     * Registered on both the ucom and module state topics; payloads that are not ConfigStateDTO
     * are ignored.
     */
    class ModuleStateListener implements OnTopicListener {

        @Override
        public void onTopic(String topic, Message msg) {
            if (msg != null) {
                if (msg.obj instanceof ConfigStateDTO) {
                    onConfigState((ConfigStateDTO) msg.obj);
                }
            }
        }
    }

    /**
     * Registered on the progress topic; payloads that are not ConfigProgressDTO are ignored.
     */
    class ConfigStateListener implements OnTopicListener {

        @Override
        public void onTopic(String topic, Message msg) {
            if (msg != null) {
                if (msg.obj instanceof ConfigProgressDTO) {
                    onConfigProgress((ConfigProgressDTO) msg.obj);
                }
            }
        }
    }

    /**
     * Reacts only to state 1. While bleOnly or requestOk holds, it reports power-off only if a
     * state DTO was seen with a code below connectTimeoutMs, and nothing before the first DTO;
     * otherwise it reports at once.
     */
    private final IBtStateNotifier btStateListener = state -> {
        //状态变化
        uSDKLogger.d("%s %s bluetooth state changed status = %d, desc = %s", TAG, deviceName, state, IBtStateNotifier.btStateDesc(state));
        if (state == 1) {
            if (bleOnly || requestOk) {
                if (lastConfigState != null) {
                    // 如果进度已经到达扫描状态以后便不再判断蓝牙状态
                    if (lastConfigState.getCode() < this.connectTimeoutMs) {
                        notifyError(ErrorConst.ERR_USDK_BLE_IS_POWER_OFF.toError());
                    }
                }
            } else {
                notifyError(ErrorConst.ERR_USDK_BLE_IS_POWER_OFF.toError());
            }
        }
    };

    protected BleConfiguratorV2(ConfigBuilder builder) {
        super(builder);
    }

    @Override
    protected void startConfig() {
        // Sends the configuration request; the response handler is defined in notifyStopped.
        notifyStopped();
    }

    @Override
    protected void stopConfig() {

    }

    @Override
    protected void initialize() {
        //注册蓝牙以及配置协议
        ConfigProtocol.registerBle();
        //开始订阅
        UHomeMq mq = UHomeMq.instance();
        // One listener instance serves both state topics, so releaseResources can unsubscribe both
        // with the same reference.
        stateListener = new ModuleStateListener();
        mq.subscribeTopic("ucom_config_state_notify", deviceName, stateListener);
        mq.subscribeTopic("module_config_state_notify", deviceName, stateListener);
        progressListener = new ConfigStateListener();
        mq.subscribeTopic("config_progress_notify", deviceName, progressListener);
        //观察蓝牙状态变化
        BtStateNotifier.getInstance().addNotifier(btStateListener);
        uSDKLogger.d("%s onCreate %s", TAG, deviceName);
    }

    @Override
    protected void releaseResources() {
        UHomeMq mq = UHomeMq.instance();
        mq.unsubscribeTopic("ucom_config_state_notify", deviceName, stateListener);
        mq.unsubscribeTopic("module_config_state_notify", deviceName, stateListener);
        mq.unsubscribeTopic("config_progress_notify", deviceName, progressListener);
        cancel();
        BtStateNotifier.getInstance().removeNotifier(btStateListener);
        uSDKLogger.d("%s onDestroy %s", TAG, deviceName);
    }

    @Override
    protected uSDKError checkPrerequisites() {
        boolean valid = !TextUtils.isEmpty(productId) &&
                (!TextUtils.isEmpty(deviceName) || !TextUtils.isEmpty(sessionId));
        return valid ? uSDKError.RET_USDK_OK : ErrorConst.ERR_USDK_INVALID_PARAM.toError();
    }

    @Override
    protected void timeout() {
        // With nothing deferred, reports a send timeout, tagged 802 when the last module code
        // equals connectTimeoutMs; otherwise reports the deferred error, e.g. a password error
        // tagged 801.
        if (pendingError == null) {
            pendingError = ErrorConst.ERR_USDK_SEND_CONFIG_REQ_TIMEOUT.toError();
            if (lastModuleCode == connectTimeoutMs) {
                pendingError.setReasonCode(802);
            }
        }
        notifyError(pendingError);
        uSDKLogger.d("%s onTimeout %s", TAG, deviceName);
    }

    private void notifyStopped() {
        sendBleRequest(resp -> {
            uSDKLogger.d("%s %s sendConfigDeviceByBleRequest:%s", TAG, deviceName, resp);
            // Any nonzero errNo is converted through ErrorUtil.ret2Error and reported; success
            // only marks the connect step.
            requestOk = resp.getErrNo() == 0;
            if (requestOk) {
                notifyStep(ConfigStep.BEGIN_CONNECT);
            } else {
                notifyError(ErrorUtil.ret2Error(resp.getErrNo()));
            }
        });
    }

    private void sendBleRequest(IRequestResp listener) {
        // Without config nothing is sent, and bleOnly and ticks keep their previous values.
        if (config == null) {
            return;
        }
        ConfigParams params = config;
        ConfigDeviceByBleReq req = new ConfigDeviceByBleReq();
        req.setProtoVer(String.valueOf(params.bleType));
        req.setBleDevId(params.bleDevId);
        req.setWifiMAC(params.deviceId);
        req.setBindCode(params.bindCode);
        req.setTimestamp(params.timestamp);
        // Unlike V1, the native sender is always the SDKBaseNativeService singleton.
        req.setNativeSender(SDKBaseNativeService.getInstance());
        req.setToken(resolveToken());
        req.setTraceId(params.srNode != null ? params.srNode.getTraceId() : "");
        // With Wi-Fi the credentials, a fixed value of 5 and domain:port are sent, e.g. "gw" with
        // 56805 gives "gw:56805"; without Wi-Fi, randomNum and sessionKey are sent instead.
        if (params.isWithWifi) {
            WithWifi wifi = new WithWifi();
            wifi.setBssid(params.bssid);
            wifi.setSsid(params.ssid);
            wifi.setPassword(params.password);
            wifi.setTimeout(5);
            wifi.setCountry(params.country);
            if (TextUtils.isEmpty(params.domain)) {
                wifi.setDomain("");
            } else {
                wifi.setDomain(params.domain + ":" + params.port);
            }
            req.setWithWifi(wifi);
        } else {
            WithoutWifi wifi = new WithoutWifi();
            wifi.setRandomNum(params.randomNum);
            wifi.setSessionKey(params.sessionKey);
            req.setWithoutWifi(wifi);
        }
        // bleOnly is set before sending, so it is already correct when the first state messages
        // arrive.
        this.bleOnly = !params.isWithWifi;
        ticks = req.getSn();
        // The request timeout is fixed at 5 and does not use params.timeout.
        MessageCommunication.newInstance().sendRequest(req, 5, listener);
    }

    /**
     * Example: BEGIN_BIND with no earlier WRITE_OK clears pendingError and reports WRITE_OK and
     * then BEGIN_BIND; after WRITE_OK has been seen only BEGIN_BIND is reported.
     */
    private void onConfigProgress(ConfigProgressDTO data) {
        if (!Objects.equals(data.getWifiMac(), deviceName)) {
            uSDKLogger.d("%s %s configStateChange no the target device %s", TAG, data.getWifiMac(), deviceName);
            return;
        }
        uSDKLogger.d("%s %s config progress %s", TAG, deviceName, data);
        ConfigStep step = data.getProgress();
        if (step == ConfigStep.WRITE_OK) {
            lastStep = step;
        }
        if (step == ConfigStep.BEGIN_BIND) {
            pendingError = null;
            if (lastStep == null) {
                notifyStep(ConfigStep.WRITE_OK);
            }
        }
        notifyStep(step);
    }

    private void onConfigState(ConfigStateDTO data) {
        // 过滤
        if (!Objects.equals(data.getWifiMac(), deviceName)) {
            uSDKLogger.d("%s %s configStateChange no the target device %s", TAG, data.getWifiMac(), deviceName);
            return;
        }
        // Every matching DTO becomes lastConfigState unless it equals the stored one; DTOs of a
        // type other than 1 or 2 only update this field.
        if (!data.equals(lastConfigState)) {
            lastConfigState = data;
        }
        int type = data.getType();
        if (type == 1) {
            onUcomState(data);
            return;
        }
        if (type == 2) {
            onModuleState(data);
        }
    }

    private void onUcomState(ConfigStateDTO data) {
        uSDKLogger.d("%s %s ucom config state %s", TAG, deviceName, data);
        int code = data.getCode();
        uSDKError error = ErrorUtil.ret2Error(code);
        // Net, no-device and cancel codes fail at once with reason 800, the Wi-Fi code does so
        // with 801 only while running, and password or auth codes are deferred with 801 until
        // timeout.
        if (code == ERR_CODE_NET || code == ERR_CODE_NO_DEVICE || code == ERR_CODE_CANCEL) {
            error.setReasonCode(800);
            notifyError(error);
        } else if (code == ERR_CODE_WIFI) {
            if (this.isRunning()) {
                error.setReasonCode(801);
                notifyError(error);
            }
        } else if (code == ERR_CODE_PASSWORD || code == ERR_CODE_AUTH) {
            error.setReasonCode(801);
            pendingError = error;
        }
    }

    private void onModuleState(ConfigStateDTO data) {
        uSDKLogger.d("%s %s module config state %s", TAG, deviceName, data);
        int code = data.getCode();
        // The success code depends on bleOnly (codeBleTimeout or pollIntervalMs); these early
        // results carry no password and return before lastModuleCode is updated.
        if (bleOnly) {
            if (code == this.codeBleTimeout) {
                DeviceNetConfig config = new DeviceNetConfig();
                config.setDeviceId(data.getUplusId());
                config.setProductId(deviceName);
                notifyResult(config);
                return;
            }
        } else {
            if (code == this.pollIntervalMs) {
                DeviceNetConfig config = new DeviceNetConfig();
                config.setDeviceId(data.getUplusId());
                config.setProductId(deviceName);
                notifyResult(config);
                return;
            }
        }
        lastModuleCode = code;
        // The first matching branch wins: the codeSeconds value is checked against stepTimeoutSec,
        // retryCount and retryLimit before the code-only branches, and any code that matches none
        // of them is deferred with reason 800.
        int timeout = data.getCodeSeconds();
        //失败
        if (timeout == stepTimeoutSec && code != this.totalTimeoutMs) {
            uSDKError error = ErrorUtil.ret2Error(code);
            error.setReasonCode(800);
            notifyError(error);
        } else if (timeout == retryCount && code != this.connectTimeoutMs) {
            uSDKError error = ErrorUtil.ret2Error(code);
            error.setReasonCode(802);
            notifyError(error);
        } else if (timeout == retryLimit && isFatalCode(code)) {
            uSDKError error = ErrorUtil.ret2Error(code);
            error.setReasonCode(800);
            notifyError(error);
        } else if (code == totalTimeoutMs) {
            //成功
            pendingError = null;
            DeviceNetConfig config = new DeviceNetConfig();
            config.setDeviceId(data.getUplusId());
            // super.config is needed because the local variable named config hides the inherited
            // field.
            config.setPassword(super.config.deviceTmpId);
            config.setProductId(deviceName);
            notifyResult(config);
        } else if (code == connectTimeoutMs) {
            pendingError = null;
        } else {
            //失败
            uSDKError error = ErrorUtil.ret2Error(code);
            error.setReasonCode(800);
            pendingError = error;
        }
    }

    /**
     * True only for the codeWifiError, codeNoResponse and codeAuthFailed values.
     */
    private boolean isFatalCode(int code) {
        return (code == this.codeWifiError ||
                code == this.codeNoResponse ||
                code == this.codeAuthFailed);
    }

    /**
     * Builder returned by ConfiguratorType.BleV2; each build call makes a new BleConfiguratorV2.
     */
    static class BleV2Factory extends ConfigBuilder {
        @Override
        public Configurator build() {
            return new BleConfiguratorV2(this);
        }
    }
}
