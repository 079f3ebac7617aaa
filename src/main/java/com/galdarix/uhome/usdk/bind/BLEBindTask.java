/*
 * Runs a BLE bind that hands Wi-Fi credentials and gateway settings to the device. isBindAllowed
 * starts the overall timer, and checkBindState validates the port, BSSID, SSID and password.
 * prepareConfig then fills a BleConfigParam, sets state 1 and requests a bind code. onProgress can
 * extend the timer once when a binding delay is needed. timeout() picks the reported error from
 * that state, the stored bind error and whether the device is visible locally. Under the user-bind
 * strategy, success also marks the bind-without-Wi-Fi step unfinished and schedules
 * finishBindWithoutWifi asynchronously.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.control.local.ble.LocalBleControlService;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.utils.BindErrorMapper;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

class BLEBindTask extends BaseBleBindTask {

    /**
     * Typed reference to the same info passed to the base class, used for the Wi-Fi, gateway,
     * timeout and trace fields that only BLEBindInfo exposes.
     */
    private final BLEBindInfo mBindInfo;
    /**
     * One-shot guard so the 10-second extension in onProgress happens at most once per task, even
     * if several progress steps need a delay.
     */
    private final AtomicBoolean mDelayFlag = new AtomicBoolean();

    BLEBindTask(BLEBindInfo bindInfo) {
        super(bindInfo);
        mBindInfo = bindInfo;
    }

    @Override
    protected boolean isBindAllowed() {
        // The timer starts only when the base class allows the bind, so a rejected bind never
        // leaves a running timeout.
        boolean isBindAllowed = super.isBindAllowed();
        if (isBindAllowed) {
            startTimer(mBindInfo.getTimeout());
        }
        return isBindAllowed;
    }

    @Override
    protected uSDKError checkBindState() {
        // The checks run in order and the first failure is returned. Only an OK result from the
        // base class continues to the parameter checks.
        uSDKError error = super.checkBindState();
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            return error;
        }
        int mMainGatewayPort = mBindInfo.getMainGatewayPort();
        if (mMainGatewayPort < 0) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter port : " + mMainGatewayPort);
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("port = " + mMainGatewayPort);
            error.put("illegal parameter port :" + mMainGatewayPort);
            error.put("mainGatewayPort", "" + mMainGatewayPort);
            return error;
        }
        String mBssid = mBindInfo.getBssid();
        // An empty BSSID is accepted. A non-empty one must be exactly 12 characters, so an 11- or
        // 17-character value is rejected.
        if (!TextUtils.isEmpty(mBssid) && mBssid.length() != 12) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter bssid : " + mBssid);
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bssid = " + mBssid);
            error.put("illegal parameter bssid : " + mBssid);
            error.put("bssid", "" + mBssid);
            return error;
        }
        String mSsid = mBindInfo.getSsid();
        if (!SDKUtils.isAvailableSSID(mSsid)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter ssid : " + mSsid);
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ssid=" + mSsid);
            error.put("illegal parameter ssid " + mSsid);
            error.put("ssid", mSsid);
            return error;
        }

        String mPassword = mBindInfo.getPassword();
        // Here error is reassigned only on failure. A valid password returns the OK error from the
        // base check. A null password is reported with length 0.
        if (validateIllegalPassword(mPassword)) {
            int passwordLength = mPassword == null ? 0 : mPassword.length();
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password, length : " +
                    passwordLength);
            error = ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
            error.setFailureReason("password length=" + passwordLength);
            error.put("passwordLength", "" + passwordLength);
        }
        return error;
    }

    @Override
    protected void prepareConfig(BleConfigParam config) {
        String devId = config.getDeviceTmpId();
        boolean isUserBind = StrategyHelper.isUserBind();
        // Under the user-bind strategy the timed wait for the device starts before the config is
        // built.
        if (isUserBind) {
            bindTimedWaiting(devId);
        }

        config.setSsid(mBindInfo.getSsid());
        config.setBssid(mBindInfo.getBssid());
        config.setPassword(mBindInfo.getPassword());

        config.setCountry(mBindInfo.getCountry());
        config.setMainGatewayDomain(mBindInfo.getMainGatewayDomain());
        config.setMainGatewayPort(mBindInfo.getMainGatewayPort());
        config.setBindCode(getBindCode());
        config.setCrt(mBindInfo.getCrt());

        // The SSID is mapped through LocalBleControlService.getChannelOfSsid and stored as the
        // config's Wi-Fi channel.
        int bindType = getBindType(mBindInfo.getSsid());

        config.setWifiChannel(bindType);

        // Captured after the config fields are filled and passed to whichever bind-code request
        // follows.
        long uplinkStartTime = System.currentTimeMillis();

        ConfigurableDevice device = getConfigurableDevice();
        UHomeDeviceInfo deviceInfo = UHomeDeviceManager.getInstance().
                getInfoById(devId, null, config.getWifiMac());

        // State 1 is set before the bind-code request. timeout() treats a state still at 1 as a
        // network exception.
        setState(1);
        // 支持免WiFi绑定且尚未确认的设备，重新查询bindCode和sessionKey
        if (isUserBind && (device.getAllConfigTypes() & ConfigType.BIND_WITHOUT_WIFI.getMask()) != 0
                && deviceInfo != null && !deviceInfo.getQCDeviceInfo().isConfirmationFlag()) {
            // The requery needs all four conditions: user bind, the BIND_WITHOUT_WIFI bit in the
            // device's config types, known device info and an unset confirmation flag. Otherwise
            // requestBindCode runs without a session key.
            queryBindCodeAndSessionKey(config, uplinkStartTime);
        } else requestBindCode(config, null, uplinkStartTime);
    }

    @Override
    public void onProgress(int step, int progress) {
        super.onProgress(step, progress);

        // compareAndSet flips the flag only once. For example, 25 s remaining becomes a new 35 s
        // timer, and the new-device finder's retry timeout is set to 10 s.
        if (isNeedBindingDelay(step) && mDelayFlag.compareAndSet(false, true)) {
            // 需要绑定延迟时，超时时间延长10秒
            long currentRemainTime = getRemainTime(TimeUnit.SECONDS);
            cancel();
            startTimer(currentRemainTime + 10L);
            NewDeviceFinder.getInstance().setRetryTimeout(
                    10L, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onBindSuccess(uSDKDeviceHolder deviceHolder) {
        // Outside the user-bind strategy, success goes straight to the base handling with no
        // bind-without-Wi-Fi follow-up.
        if (StrategyHelper.isNotUserBind()) {
            super.onBindSuccess(deviceHolder);
            return;
        }

        deviceHolder.setDeviceStatus(getStoredCode());
        disableCleanup();

        UHomeDeviceInfo uHomeDeviceInfo = deviceHolder.getDevice().getUHomeDeviceInfo();
        // The unfinished flag is set before the base success handling runs. finishBindWithoutWifi
        // later runs on uSDKAsyncTask with a delay argument of 2.
        uHomeDeviceInfo.setBindWithoutWifiNotFinished(true);
        super.onBindSuccess(deviceHolder);

        uSDKLogger.d("BLE bind: stop ble config delay!");
        uSDKAsyncTask.execute(() -> {
            finishBindWithoutWifi(uHomeDeviceInfo, deviceHolder);
        }, 2L);
    }

    @Override
    boolean reset() {
        return true;
    }

    @Override
    public void timeout() {
        uSDKLogger.w("BLE bind: bind timeout!");

        releaseConfig();

        // State 1 means the flow never moved past the bind-code request set up in prepareConfig.
        if (getState() == 1)
            notifyFailure(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError());
        else {
            uSDKError obtainBindError = getStoredError();
            // A retry-bind error is chosen when the device is found on the local network or the
            // stored error's code is one BindErrorMapper knows. Its scode is the stored code, or
            // the local-exist timeout id when no error was stored.
            if (NewDeviceFinder.getInstance().findDevice(getDevId(), uSDKDeviceNetTypeConst.NET_LOCAL) != null ||
                    (obtainBindError != null &&
                            BindErrorMapper.isKnownErrorCode(obtainBindError.getCode()))) {
                final uSDKError error = ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError();
                String scode = obtainBindError != null ? "" + obtainBindError.getCode() :
                        "" +ErrorConst.ERR_USDK_DEVICE_LOCAL_EXIST_AND_GET_BIND_RESULT_TIMEOUT.getErrorId();
                error.setFailureReason(scode);
                error.put("args_scode", scode);
                notifyFailure(error);
            } else {
                // If the device is not found locally and the stored error is not known, that
                // stored error is reported as-is. With no stored error, the local-not-exist
                // timeout error is used.
                if (obtainBindError != null) {
                    notifyFailure(obtainBindError);
                } else {
                    notifyFailure(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT.toError());
                }
            }
        }
    }

    @Override
    TraceNode createTraceNode() {
        // The trace is keyed by the configurable device's id and linked to the SR node set in
        // onBindStart.
        return TraceFactory.getSingleInstance().bindDeviceByBLECS(getConfigurableDevice().getDevId(),
                getSRNode());
    }

    @Override
    void onTraceStateChanged(int traceCode, TraceNode node) {
        TraceFactory.getSingleInstance().bindDeviceByBLECR(traceCode,
                getConfigurableDevice().getDevId(), node);
    }

    @Override
    protected void onBindStart() {
        // Without bind info, an SR node is created with a null argument, since createSrTraceNode
        // reads mBindInfo fields.
        TraceNode srNode = mBindInfo != null ? createSrTraceNode() : TraceFactory.
                getSingleInstance().bindDeviceByBLESRWithNoIpm(null);
        setSRNode(srNode);
    }

    @Override
    protected void onBindError(uSDKError error) {
        // The protocol defaults to "local" when the extended info has none or a blank value. The
        // cast assumes any "prot" entry is a String.
        Object protObj = error.getExtendedInfo().get("prot");
        String prot = (String) protObj;
        if (StringUtil.isBlank(prot)) prot = "local";
        String scode = error.getExtended("args_scode");
        String warn = "";
        int reasonCode = error.getReasonCode();
        // A positive reason code wins over args_scode. For example, reason code 5 gives warn "5",
        // while reason code 0 with args_scode "301" gives "301".
        if (reasonCode > 0) {
            warn = String.valueOf(reasonCode);
        } else {
            warn = scode;
        }
        // The stored status is added before serialization, so it appears in the JSON sent with the
        // trace.
        error.put("isDeviceStartUserBind", getStoredStatus());
        String extedStr = JSON.toJSONString(error.getExtendedInfo());
        TraceFactory.getSingleInstance().bindDeviceByBLESS(error.getCode(), warn, getDevId(),
                getSRNode(), prot, extedStr);
    }

    private TraceNode createSrTraceNode() {
        // Each field tolerates a null configurable device or extend info. configVer, name and
        // extend info default to empty strings, and the device id falls back to getDevId().
        ConfigurableDevice configurableDevice = getConfigurableDevice();
        String configVer = "";
        if ((configurableDevice != null) && (configurableDevice.getExtendInfo() != null)) {
            configVer = configurableDevice.getExtendInfo().getConfigVer();
        }

        String devName = configurableDevice != null ? configurableDevice.getName() : "";
        String extendInfoStr = configurableDevice != null && configurableDevice.getExtendInfo() != null
                ? configurableDevice.getExtendInfo().toString() : "";
        TraceNode traceNode = TraceFactory.getSingleInstance().bindDeviceByBLESR(
                configurableDevice == null ? getDevId() : configurableDevice.getDevId(),
                mBindInfo.getSsid(),
                mBindInfo.getPassword(), mBindInfo.getBssid(),
                mBindInfo.getTimeout(), getRssi(configurableDevice),
                configVer, mBindInfo.getAppCsNode(), devName, extendInfoStr);

        return traceNode;
    }

    private int getBindType(String ssid) {
        return LocalBleControlService.getChannelOfSsid(ssid);
    }
}
