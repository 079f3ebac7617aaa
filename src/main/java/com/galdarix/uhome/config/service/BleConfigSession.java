/*
 * Runs one BLE configuration session. handleResult stores the parameters and callback, subscribes
 * to EventBus and Bluetooth state, and sends a ConfigDeviceByBleReq with or without Wi-Fi
 * credentials. Stage events are forwarded to the callback. State events of type 1 and type 2
 * decide whether to report success or failure, resend the request, or keep an error for
 * checkPrecondition. A failure, a Bluetooth-off event or handleError ends the session by sending a
 * stop request and removing both subscriptions, guarded by started so this runs once per start.
 */
package com.galdarix.uhome.config.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.uhome.config.core.ConfigProcessCallback;
import com.galdarix.uhome.config.core.ConfigStep;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.config.entity.ConfigProgressDTO;
import com.galdarix.uhome.config.entity.ConfigStateDTO;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.ConfigDeviceByBleReq;
import com.galdarix.uhome.config.json.req.StopConfigDeviceByBleReq;
import com.galdarix.uhome.config.json.req.WithWifi;
import com.galdarix.uhome.config.json.req.WithoutWifi;
import com.galdarix.uhome.config.service.session.ResultCallback;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class BleConfigSession implements ResultCallback<BleConfigParam, DeviceNetConfig,
        ConfigProcessCallback<ConfigStep, DeviceNetConfig>>, IBtStateNotifier {

    /**
     * ucom state codes: rejected, timeout and CODE_ABORT end the session, failed triggers a
     * resend, and busy and CODE_BIND_LIMIT are only stored as the pending error.
     */
    private static final int ERR_CONFIG_FAILED = -932;
    private static final int ERR_CONFIG_REJECTED = -933;
    private static final int ERR_CONFIG_BUSY = -934;
    private static final int ERR_CONFIG_TIMEOUT = -940;
    private static final int CODE_ABORT = -10;
    private static final int CODE_BIND_LIMIT = -935;

    /**
     * True when the request carried no Wi-Fi credentials; then module code 1004 counts as success,
     * and a Bluetooth-off event fails the session only before the ucom code reaches 1004.
     */
    private boolean sendingWithWifi;
    /**
     * True when the config request was answered with errNo 0; it has the same effect on
     * Bluetooth-off handling as sendingWithWifi.
     */
    private boolean wifiSent;
    private ConfigStateDTO lastUcomState;//ucom上次返回的配网状态
    private BleConfigParam configInfo;
    private ConfigProcessCallback<ConfigStep, DeviceNetConfig> callback;
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * Holds the last of the module codes 2001, 2003, 2005, 2007 or 2008; under user binding, codes
     * 4000 and 1000 reset it to 0. getPriority reads it.
     */
    private volatile int status;
    private boolean userBindRequired;
    /**
     * Pending error returned by checkPrecondition: it starts as a send-config timeout, is cleared
     * when BEGIN_BIND arrives and is replaced by later failing state codes.
     */
    private uSDKError error = ErrorConst.ERR_USDK_SEND_CONFIG_REQ_TIMEOUT.toError();

    static {
        ConfigProtocol.registerBle();
    }

    /**
     * Synchronized with handleError so start and stop cannot interleave; subscriptions are
     * registered before sending, so early events are not missed.
     */
    @Override
    public synchronized void handleResult(BleConfigParam bleConfigParam, ConfigProcessCallback<ConfigStep, DeviceNetConfig> callback) {
        this.configInfo = bleConfigParam;
        this.callback = callback;

        started.set(true);
        EventBus.getInstance().register(this);
        BtStateNotifier.getInstance().addNotifier(this);

        sendConfigRequest();
    }

    /**
     * Rebuilds the request from configInfo each time, so the delayed resend after
     * ERR_CONFIG_FAILED sends the same parameters again.
     */
    private void sendConfigRequest() {
        final BleConfigParam info = this.configInfo;

        final ConfigDeviceByBleReq req = new ConfigDeviceByBleReq();
        req.setProtoVer(String.valueOf(info.getProtoVer()));
        req.setBleDevId(info.getBleDevId());
        req.setWifiMAC(info.getWifiMac());
        req.setToken(info.getToken());
        req.setBindCode(info.getBindCode());
        req.setTimestamp(info.getTimestamp());
        req.setTraceId(info.getTraceId());
        req.setDataFormat(info.getDataFormat());
        req.setNativeSender(SDKBaseNativeService.getInstance());

        if (info.isWithWifi()) {
            WithWifi withWifi = new WithWifi();

            withWifi.setBssid(info.getBssid());
            withWifi.setSsid(info.getSsid());
            withWifi.setPassword(info.getPassword());
            // Device-side Wi-Fi timeout is fixed at 5, matching the 5-second wait used for the
            // request below.
            withWifi.setTimeout(5);
            withWifi.setCountry(info.getCountry());
            withWifi.setIsUserBind(info.getUserBind());
            withWifi.setMainGatewayIP(info.getMainGatewayIP());
            withWifi.setCrt(info.getCrt());
            withWifi.setWifiChannel(info.getWifiChannel());

            String domain = info.getMainGatewayDomain();
            if (TextUtils.isEmpty(domain)) {
                withWifi.setDomain("");
            } else {
                withWifi.setDomain(domain + ":" + info.getMainGatewayPort());
            }

            req.setWithWifi(withWifi);

            uSDKLogger.d("with wifi 8.6.3  domain:%s  country:%s", withWifi.getDomain(), withWifi.getCountry());

        } else {
            WithoutWifi withoutWifi = new WithoutWifi();
            withoutWifi.setRandomNum(info.getRandomNum());
            withoutWifi.setSessionKey(info.getSessionKey());

            String domain = info.getMainGatewayDomain();
            if (TextUtils.isEmpty(domain)) {
                withoutWifi.setDomain("");
            } else {
                withoutWifi.setDomain(domain + ":" + info.getMainGatewayPort());
            }

            withoutWifi.setCountry(info.getCountry());
            req.setWithoutWifi(withoutWifi);
        }

        // Named for sending, but set from the absence of Wi-Fi credentials; see the field comment.
        sendingWithWifi = !info.isWithWifi();

        MessageCommunication.newInstance().sendRequest(req, 5, this::onConfigResponse);
    }

    /**
     * BEGIN_CONNECT is reported whatever errNo came back; only wifiSent records whether the send
     * succeeded.
     */
    private void onConfigResponse(BasicResp basicResp) {
        wifiSent = basicResp.getErrNo() == 0;
        notifyStage(ConfigStep.BEGIN_CONNECT);
        uSDKLogger.d("Ble config: send config request result = %s", basicResp);
    }

    /**
     * Once the callback reports its own timeout, further stages are dropped.
     */
    private void notifyStage(ConfigStep step) {
        if (isTimeout()) {
            uSDKLogger.d("Ble config: notify progress but already timeout!");
            return;
        }

        final ConfigProcessCallback<ConfigStep, DeviceNetConfig> callback = this.callback;
        if (callback != null) {
            callback.onProcess(step);
        }
    }

    /**
     * The callback hears the failure before the session is stopped.
     */
    private void notifyFailure(uSDKError error) {
        final ConfigProcessCallback<ConfigStep, DeviceNetConfig> callback = this.callback;
        if (callback != null) {
            callback.onFailure(error);
        }

        notifyStopped();
    }

    /**
     * Reports success and records the device, but leaves the session subscribed; stopping on
     * success happens only through handleError.
     */
    private void notifySuccess(DeviceNetConfig deviceInfo) {
        final ConfigProcessCallback<ConfigStep, DeviceNetConfig> callback = this.callback;
        if (callback != null) {
            callback.onSuccess(deviceInfo);
        }

        recordDevice("", configInfo.getDeviceTmpId());
    }

    private boolean isTimeout() {
        final ConfigProcessCallback<ConfigStep, DeviceNetConfig> callback = this.callback;
        return callback != null && callback.isTimeout();
    }

    /**
     * BEGIN_BIND clears the pending error, so checkPrecondition returns null unless a later state
     * code sets it again.
     */
    @Subscribe
    public void onStageEvent(ConfigProgressDTO progressDTO) {
        ConfigStep progress = progressDTO.getProgress();
        if (progress == ConfigStep.BEGIN_BIND) {
            error = null;
        }
        notifyStage(progress);
    }

    /**
     * lastUcomState is replaced on every new state of any type; only types 1 and 2 are acted on.
     */
    @Subscribe
    public void onStateEvent(ConfigStateDTO stateDTO) {
        if (!stateDTO.equals(this.lastUcomState)) {
            this.lastUcomState = stateDTO;
        }
        if (stateDTO.getType() == 1) {
            handleUcomState(stateDTO);
        } else if (stateDTO.getType() == 2) {
            handleModuleState(stateDTO);
        }
    }

    private void handleUcomState(ConfigStateDTO stateDTO) {
        uSDKLogger.d("Ble config: ucom config state %s", stateDTO);

        int errorCode = stateDTO.getCode();

        if (errorCode == ERR_CONFIG_REJECTED || errorCode == ERR_CONFIG_TIMEOUT || errorCode == CODE_ABORT) {
            notifyFailure(ErrorUtil.ret2Error(errorCode));
            return;
        }

        if (errorCode == ERR_CONFIG_FAILED) {
            // The resend is skipped once the callback has timed out; callback must be non-null
            // here. The retry runs asynchronously with a delay of 2.
            if (!callback.isTimeout()) {
                error = ErrorUtil.ret2Error(errorCode);
                uSDKAsyncTask.execute(this::sendConfigRequest, 2L);
            }
            return;
        }
        if (errorCode == ERR_CONFIG_BUSY || errorCode == CODE_BIND_LIMIT) {
            error = ErrorUtil.ret2Error(errorCode);
            return;
        }
    }

    /**
     * Order matters: progress is forwarded first, then the no-Wi-Fi 1004 shortcut, then bind
     * flags, then the first matching branch. Example: state 5 with code 3000 fails the session,
     * while state 5 with code 5000 only stores the error.
     */
    private void handleModuleState(ConfigStateDTO stateDTO) {
        uSDKLogger.d("Ble config: module config state %s", stateDTO);

        final ConfigProcessCallback<ConfigStep, DeviceNetConfig> callback = this.callback;
        if (callback != null) {
            callback.onProgress(stateDTO.getCode(), stateDTO.getBindChannelType());
        }

        int state = stateDTO.getCodeSeconds();
        int code = stateDTO.getCode();
        if (sendingWithWifi) {
            if (code == 1004) {
                final DeviceNetConfig deviceInfo = new DeviceNetConfig();
                deviceInfo.setDeviceId(stateDTO.getUplusId());
                notifySuccess(deviceInfo);
                return;
            }
        }

        updateBindFlags(code);

        //模组上报的配网结束码
        if (code == 1000
                || code == 1001
                || code == 1003
                || code == 1005
                || code == 1007
                || code == 1008) {
            error = ErrorUtil.ret2Error(code);
            final DeviceNetConfig deviceInfo = new DeviceNetConfig();
            deviceInfo.setDeviceId(stateDTO.getUplusId());
            notifySuccess(deviceInfo);
        } else if (code == 4007
                || code == 2002
                || state == 5 && code != 5000
        ) {
            notifyFailure(ErrorUtil.ret2Error(code));
        } else if (state == 2 && isBindError(code)) {
            if (StrategyHelper.isUserBind()) {
                error = ErrorUtil.ret2Error(code);
            } else {
                notifyFailure(ErrorUtil.ret2Error(code));
            }
        } else if (code == 4000
                || code == 5000) {
            error = ErrorUtil.ret2Error(code);
        } else if (code != 0) {
            // A code 2000 arriving after a stored error whose code is above 2000 is ignored, so an
            // earlier step cannot overwrite a later one.
            final uSDKError lastError = this.error;
            boolean disorder = code == 2000
                    && lastError != null
                    && lastError.getCode() > 2000;
            if (!disorder) {
                error = ErrorUtil.ret2Error(code);
            }
        }
    }

    /**
     * Linear scan of ACCEPTED_CODES; returns false for an empty table.
     */
    private boolean isBindError(int code) {
        final int[] bindErrors = ACCEPTED_CODES;

        for (int c : bindErrors) {
            if (code == c) {
                return true;
            }
        }
        return false;
    }

    private void updateBindFlags(int code) {
        //切换status
        if (code == 2001
                || code == 2003
                || code == 2005
                || code == 2007
                || code == 2008) {
            status = code;
        }

        //user绑定处理
        if (StrategyHelper.isNotUserBind()) {
            return;
        }
        // The remaining updates apply only when user binding is in effect.
        if (code == 2014) {
            userBindRequired = true;
        }
        if (code == 4000
                || code == 1000) {
            status = 0;
        }
    }

    @Override
    public void notifyBtStateChanged(int status) {
        uSDKLogger.d("BLE config: bluetooth state changed status = %d, desc = %s", status, IBtStateNotifier.btStateDesc(status));
        // Without a Wi-Fi-less request or an accepted send, status 1 fails the session at once;
        // otherwise it fails only if the last ucom code is below 1004, and a null last state never
        // fails.
        if (status == 1) {
            if (sendingWithWifi || wifiSent) {
                final ConfigStateDTO lastUcomState = this.lastUcomState;
                if (lastUcomState != null && lastUcomState.getCode() < 1004) {
                    notifyFailure(ErrorConst.ERR_USDK_BLE_IS_POWER_OFF.toError());
                }
            } else {
                notifyFailure(ErrorConst.ERR_USDK_BLE_IS_POWER_OFF.toError());
            }
        }
    }

    private void notifyStopped() {
        handleError(configInfo.getWifiMac());
    }

    /**
     * Idempotent: started is cleared before the stop request, so later calls only log.
     */
    @Override
    public synchronized void handleError(String wifiMac) {
        if (!started.get()) {
            uSDKLogger.w("Ble config: already stopped config mac = %s", wifiMac);
            return;
        }
        uSDKLogger.d("Ble config: stop config mac = %s", wifiMac);
        started.set(false);
        sendStopRequest();
        EventBus.getInstance().unregister(this);
        BtStateNotifier.getInstance().removeNotifier(this);
    }

    private void sendStopRequest() {
        final StopConfigDeviceByBleReq req = new StopConfigDeviceByBleReq();
        req.setWifiMAC(configInfo.getWifiMac());
        req.setNativeSender(SDKBaseNativeService.getInstance());
        // Sent without a response callback, so the stop result is not checked.
        MessageCommunication.newInstance().sendRequest(req, 5, null);
    }

    @Override
    public uSDKError checkPrecondition() {
        return error;
    }

    @Override
    public int getPriority() {
        // Status codes above 2000 are lowered by 1000, e.g. 2003 gives 1003; 0 gives 0.
        return status > 2000 ? status - 1000 : status;
    }

    @Override
    public boolean isCancelable() {
        // True only after module code 2014 was seen under user binding.
        return userBindRequired;
    }
}
