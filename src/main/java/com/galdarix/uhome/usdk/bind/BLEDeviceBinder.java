/*
 * Binds a device that is set up over Bluetooth LE. The constructor decides from the protocol
 * version whether a bind code is used, and checkBindState validates the bind parameters. startBind
 * registers listeners and calls config, which hands the Wi-Fi settings to ConfigManager. An
 * anonymous IProcessCallback then turns configuration events into progress notifications, records
 * the latest configured state for translateError, and extends the deadline once. After
 * configuration succeeds, or after a send timeout once state code 1003 was seen, it starts
 * NewDeviceFinder.bindDeviceWithRetry. The final result reaches the caller through
 * CallbackWrapper2, and reset unregisters the listeners and resets BleConfigManager.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.config.core.ConfigErrorCallback;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.config.service.BleConfigManager;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.handler.DeviceListenerHub;
import com.galdarix.uhome.control.cloud.handler.StatusCallback;
import com.galdarix.uhome.search.api.ISearchListener;
import com.galdarix.uhome.search.service.NetworkSearchService;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IProcessCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.status.ConfigStatus2;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.utils.BindErrorMapper;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BLEDeviceBinder extends BluetoothBindTask
        implements StatusCallback, ISearchListener, BindStep {
    /**
     * Guards checkBindingDelay through compareAndSet, so the 10 second extension is applied at
     * most once per binder instance, whatever number of qualifying events arrive.
     */
    private final AtomicBoolean bindingDelayed = new AtomicBoolean();
    private BLEBindInfo bindInfo8;
    private ConfigurableDevice configurableDevice;
    /**
     * Static and shared by every binder, filled once by the static block; mapRetryError checks
     * membership with contains, which boxes the int code.
     */
    private static final List<Integer> retryErrorCodes = new ArrayList<>();
    static { //需要提示重新绑定的错误码
        retryErrorCodes.add(60010);
        retryErrorCodes.add(60012);
        retryErrorCodes.add(60013);
        retryErrorCodes.add(60020);
    }

    /**
     * Overwritten by onResult on each configured-state event, so the latest event wins;
     * translateError prefers the error mapped from it.
     */
    private ConfigStatus2 stateResult; //本次绑定结果状态
    /**
     * Written in config and read by onDeviceBound and bindDeviceWithRetry; it always holds the
     * real start time, unlike the local startTime in config.
     */
    private long startTime;

    private static final int STATE_CONFIGURING = 1;
    /**
     * Compared with event.getStateSeconds() in onProcess to decide when to record the result
     * state.
     */
    private static final int STATE_CONFIGURED = 2;

    /**
     * With protocol version 2 both supportBindCode and needGetBindCode become true; with version 1
     * both are false and the token path is used instead.
     */
    BLEDeviceBinder(BLEBindInfo bindInfo8) {
        super(bindInfo8);
        this.bindInfo8 = bindInfo8;
        setSupportDeviceBind(true);
        this.configurableDevice = this.bindInfo8.getConfigurableDevice();
        //配网协议版本号大于1的设备支持绑定码
        setSupportBindCode((this.configurableDevice.getProtocolVers() > 1));
        setNeedGetBindCode(isSupportBindCode());
        setBindIds(this.configurableDevice.getDevId(), this.configurableDevice.getDeviceTempID(), null);
    }

    //开始绑定：注册监听并发起蓝牙配网
    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        // The wrapper ties the caller's callback to this binder, and config receives the wrapper
        // rather than the raw callback.
        BindCallbackWrapper callbackWrapper = new BindCallbackWrapper(this, callback);

        //添加设备监听者
        DeviceListenerHub.getInstance().addListener(this);

        // The ids are re-read and set again on each start; the third id stays null until
        // handleConfigSuccess supplies the device id from the config result.
        String devId = this.configurableDevice.getDevId();
        String deviceTempId = this.configurableDevice.getDeviceTempID();
        setBindIds(devId, deviceTempId, null);
        // The timestamp keyed by both ids is later passed to queryStatus and bindDeviceWithRetry.
        initLastBindTimestamp(devId, deviceTempId);

        config(callbackWrapper);
    }

    @Override
    protected void onDeviceBound() {
        // Only queries when a cloud user exists; otherwise nothing is sent.
        CloudControlApi queryManager = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (queryManager != null) {
            // The bind code is sent only when supported, and the elapsed time only when it is not:
            // a device without bind codes bound 12000 ms after config started sends 12000, while a
            // bind-code device sends 0 and its code.
            queryManager.queryStatus(getDevId(), isSupportBindCode() ? getBindCode() : 0L, 1, 5, getTraceId(), getLastBindTimestamp(), !isSupportBindCode() ? (System.currentTimeMillis() - this.startTime) : 0L, null);
        }
    }

    //检查所需参数
    @Override
    protected uSDKError checkBindState() {
        // The parent check runs first, then the checks below in a fixed order; the first failing
        // check returns its error with a reason and extra fields attached.
        uSDKError error = super.checkBindState();
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            return error;
        } else {
            ConfigurableDevice configurableDevice = this.bindInfo8.getConfigurableDevice();
            if (null == configurableDevice) {
                uSDKLogger.e("CFG&BD", "BD-INF", "ConfigurableDevice is null!", new Object[0]);
                error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("ConfigurableDevice is null!");
                error.put("ConfigurableDevice is null!");
                error.put("ConfigurableDevice", "");
                return error;
            } else if ((ConfigType.BLE.getMask() & configurableDevice.getConfigType()) == 0) {
                uSDKLogger.e("CFG&BD", "BD-INF", "ConfigurableDevice is not BLE device!", new Object[0]);
                error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("ConfigurableDevice is not BLE device!");
                error.put("ConfigurableDevice is not BLE device!");
                error.put("mConfigTypeCode", configurableDevice.getConfigType() + "");
                return error;
            } else if (ConfigStatus.CONFIG_ABLE != configurableDevice.getConfigStatus()) {
                uSDKLogger.e("CFG&BD", "BD-INF", "ConfigStatus not CONFIG_ABLE:" + configurableDevice.getConfigStatus(), new Object[0]);
                error = ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE.toError();
                error.setFailureReason("device can not config~");
                return error;
            } else {
                int protocolVers = configurableDevice.getProtocolVers();
                // Only versions 1 and 2 are accepted; together with the constructor, version 2
                // means the bind-code flow.
                if (protocolVers != 1 && protocolVers != 2) {
                    uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter protocolVers :" + protocolVers, new Object[0]);
                    error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                    error.setFailureReason("illegal parameter protocolVers " + protocolVers);
                    error.put("illegal parameter protocolVers " + protocolVers);
                    error.put("protocolVers", "" + protocolVers);
                    return error;
                } else {
                    String ssid = this.bindInfo8.getSsid();
                    if (!SDKUtils.isAvailableSSID(ssid)) {
                        uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter ssid : " + ssid, new Object[0]);
                        error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                        error.setFailureReason("ssid=" + ssid);
                        error.put("illegal parameter ssid " + ssid);
                        error.put("ssid", ssid);
                        return error;
                    } else {
                        String password = this.bindInfo8.getPassword();
                        if (validateIllegalPassword(password)) {
                            // A null password is logged and reported with length -1 so it stays
                            // distinguishable from an empty one.
                            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password, length : " + (password == null ? -1 : password.length()), new Object[0]);
                            int passwordLength = password == null ? -1 : password.length();
                            error = ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
                            error.setFailureReason("password length=" + passwordLength);
                            error.put("mPassword", "length:" + passwordLength);
                            return error;
                        } else if (this.bindInfo8.getTimeout() < 30 || this.bindInfo8.getTimeout() > 180) {
                            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + this.bindInfo8.getTimeout(), new Object[0]);
                            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                            error.setFailureReason("timeout=" + this.bindInfo8.getTimeout());
                            error.put("illegal parameter timeout :" + this.bindInfo8.getTimeout());
                            error.put("mTimeout", this.bindInfo8.getTimeout() + "");
                            return error;
                        } else {
                            int port = this.bindInfo8.getMainGatewayPort();
                            // Only negative ports are rejected; 0 is accepted.
                            if (port < 0) {
                                uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter port : " + port, new Object[0]);
                                error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                                error.setFailureReason("port = " + port);
                                error.put("illegal parameter port :" + port);
                                error.put("mainGatewayPort", port + "");
                                return error;
                            } else {
                                String bssid = this.bindInfo8.getBssid();
                                // An empty or null BSSID is allowed; otherwise it must be exactly
                                // 12 characters, so a colon-separated form of 17 characters fails.
                                if (!TextUtils.isEmpty(bssid) && bssid.length() != 12) {
                                    uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter bssid : " + bssid, new Object[0]);
                                    error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                                    error.setFailureReason("bssid = " + bssid);
                                    error.put("illegal parameter bssid : " + bssid);
                                    error.put("bssid", bssid + "");
                                }

                                // This branch has no early return, so the result is either the
                                // BSSID error or the OK error from the parent check.
                                return error;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void config(IBindCallback<uSDKDeviceHolder> callback) {
        // The trace node is captured by the callback below and closed by endTrace on either
        // success or failure.
        TraceNode traceNode = startTrace();
        // The field records the start for onDeviceBound and bindDeviceWithRetry. The local value
        // passed to ConfigManager is 0 when bind codes are not supported.
        this.startTime = System.currentTimeMillis();
        long startTime = isSupportBindCode() ? System.currentTimeMillis() : 0L;
        long bindCode = isSupportBindCode() ? getBindCode() : 0L;
        // Bind-code devices receive the token "0"; others get the runtime token.
        String token = isSupportBindCode() ? "0" : SDKRuntime.getInstance().getToken();
        // Per-call flag set once state code 1003 has been seen; onFailure uses it to still query
        // the result after a send timeout. The remaining time passed next is converted to whole
        // seconds, so 95500 ms becomes 95.
        AtomicBoolean delayed = new AtomicBoolean(false);

        //发起蓝牙配网
        ConfigManager.getInstance().configDevice(this.configurableDevice.getBleDevId(), getDevId(),
                getDeviceTmpId(), this.bindInfo8.getSsid(), this.bindInfo8.getBssid(),
                this.bindInfo8.getPassword(), this.bindInfo8.getMainGatewayDomain(),
                this.bindInfo8.getMainGatewayPort(), this.bindInfo8.getCountry(),
                token, (int) (getRemainTime() / 1000L), getSRNode(),
                startTime, bindCode, this.configurableDevice.getProtocolVers(),
                new IProcessCallback() {
                    // Null until the first queryBindResult call; it makes the query start only
                    // once across the progress, success and failure paths.
                    ICallback<uSDKDeviceHolder> queryCallback;

                    @Override
                    public void onProcess(Object step) {
                        DeviceBleEvent event = (DeviceBleEvent) step;
                        // State code 1003 starts the bind-result query before configuration
                        // finishes and marks the run as delayed.
                        if (1003 == event.getStateCode()) {
                            queryBindResult();
                            delayed.set(true);
                        }
                        // toBindProgress may return null for codes with no progress mapping, in
                        // which case no notification is sent.
                        BindProgress progress = BLEDeviceBinder.this.toBindProgress(event.getStateCode());
                        if (progress != null) {
                            BLEDeviceBinder.this.notifyBindProgress(callback, progress);
                        }

                        // Only events whose state value equals STATE_CONFIGURED (2) update
                        // stateResult, through onResult with the event's state code.
                        if (event.getStateSeconds() == STATE_CONFIGURED) {
                            BLEDeviceBinder.this.onResult(event.getStateSeconds(),
                                    event.getStateCode());
                        }
                        // Runs for every event; only the first qualifying one has any effect.
                        checkBindingDelay(event);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleConfigSuccess((DeviceNetConfig) result);
                    }

                    //配网成功
                    public void handleConfigSuccess(DeviceNetConfig result) {
                        //上传结果
                        BLEDeviceBinder.this.endTrace(0, traceNode);
                        // The ids are replaced with the values reported by the config result
                        // before the query starts, so the query uses them rather than the scanned
                        // ones.
                        BLEDeviceBinder.this.setBindIds(result.getProductId(), "", result.getDeviceId());
                        queryBindResult();
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        // The trace is closed with the failure code before deciding whether the
                        // bind can still succeed.
                        BLEDeviceBinder.this.endTrace(error.getCode(), traceNode);
                        //配网超时并且已下发配网参数
                        if (error.sameAs(ErrorConst.ERR_USDK_SEND_CONFIG_REQ_TIMEOUT)
                                && delayed.get()) {
                            // A send timeout after code 1003 still queries the result; any other
                            // failure stops finder retries, cancels the remote wait for this
                            // device and reports the mapped error.
                            queryBindResult(); //获取设备绑定结果
                        } else {
                            NewDeviceFinder.getInstance().stopRetry();
                            NewDeviceFinder.getInstance().cancelRemoteWait(BLEDeviceBinder.this.getDevId());
                            callback.onFailure(BLEDeviceBinder.this.mapRetryError(error));
                        }
                    }

                    //查询绑定结果，只启动一次
                    private void queryBindResult() {
                        if (queryCallback != null) {
                            uSDKLogger.w("Ble bind: query bind result already running!");
                            return;
                        }

                        // The wrapper forwards the finder's result straight to the outer callback;
                        // the field startTime is passed, so the real start time is used even when
                        // the local value sent to ConfigManager was 0.
                        queryCallback = startBindCodeFlow(callback);
                        NewDeviceFinder.getInstance().bindDeviceWithRetry(getDevId(),
                                getDeviceTmpId(), bindCode, 1, getRemainTime(), getSRNode(),
                                isSupportBindCode(), BLEDeviceBinder.this.startTime, getLastBindTimestamp(), queryCallback);
                    }
                });
        // Registered after configDevice is called; removed again in reset.
        NetworkSearchService.getInstance().addListener(this);
    }

    private void checkBindingDelay(DeviceBleEvent event) {
        // isNeedBindingDelay decides which codes qualify; the first qualifying event extends both
        // the bind deadline and the finder's retry timeout by 10 seconds.
        if (isNeedBindingDelay(event.getStateCode()) && bindingDelayed.compareAndSet(false, true)) {
            extendBindDeadline(10L, TimeUnit.SECONDS);
            NewDeviceFinder.getInstance().setRetryTimeout(10L, TimeUnit.SECONDS);
        }
    }

    /**
     * For example, code 60012 becomes ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND with reason code
     * 60012, while 60011 is returned unchanged.
     */
    private uSDKError mapRetryError(uSDKError error) {
        int code = error.getCode();
        if (retryErrorCodes.contains(code)) {
            error = ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError();
            error.setReasonCode(code);
        }
        return error;
    }

    /**
     * A new wrapper is created per call; queryBindResult ensures it is called only once per config
     * run.
     */
    private CallbackWrapper2 startBindCodeFlow(IBindCallback<uSDKDeviceHolder> callback) {
        return new CallbackWrapper2(callback);
    }

    /**
     * Adapts a ConfigErrorCallback to the bind callback; getError reads the last error from the
     * BleConfigManager singleton, not from this binder.
     */
    static class CallbackWrapper2 implements ConfigErrorCallback {
        final IBindCallback<uSDKDeviceHolder> callback;

        CallbackWrapper2(IBindCallback<uSDKDeviceHolder> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object device) {
            // The result object is cast to uSDKDeviceHolder before being passed on.
            notifySuccess((uSDKDeviceHolder) device);
        }

        public void notifySuccess(uSDKDeviceHolder device) {
            this.callback.onSuccess(device);
        }

        @Override
        public void onFailure(uSDKError error) {
            this.callback.onFailure(error);
        }

        @Override
        public uSDKError getError() {
            return BleConfigManager.getInstance().getLastError();
        }
    }

    @Override
    public void onResult(int state, int subState) {
        // The state code is mapped to a bind status; the state value itself is only logged.
        this.stateResult = BindErrorMapper.toBindStatus(subState);
        uSDKLogger.d("Ble bind: notify bind state: %d, stateCode: %d", state, subState);
    }

    @Override
    public void onDeviceAdd(String devId, DeviceInfo deviceInfo) {
        // Added and updated devices take the same path, so either event can trigger the status
        // request.
        onTargetDeviceFound(deviceInfo);
    }

    @Override
    public void onDeviceUpdate(String event, DeviceInfo deviceInfo) {
        onTargetDeviceFound(deviceInfo);
    }

    /**
     * Deletions are ignored during binding.
     */
    @Override
    public void onDeviceDel(String s, DeviceInfo deviceInfo, int i) {

    }

    private void onTargetDeviceFound(DeviceInfo deviceInfo) {
        String devId = deviceInfo.getDevId();
        // Devices other than the bind target are logged and ignored; for the target, the native
        // status is requested from NetworkSearchService.
        if (!devId.equals(getDevId())) {
            uSDKLogger.w("Ble bind: added device %s is not the target %s",
                    devId, getDevId(), new Object[0]);
        } else {
            NetworkSearchService.getInstance().getNativeStatus(getDevId());
        }
    }

    /**
     * 生成蓝牙绑定的 CS 埋点节点
     */
    private TraceNode startTrace() {
        // Uses the scanned device id, not getDevId, so the trace id stays the same even after
        // handleConfigSuccess replaces the bind ids.
        return TraceFactory.getSingleInstance().bindDeviceByBLECS(this.configurableDevice.getDevId(), getSRNode());
    }

    /**
     * 上报 CR 埋点
     *
     * @param code 结果码
     * @param traceNode CS 埋点节点
     */
    private void endTrace(int code, TraceNode traceNode) {
        TraceFactory.getSingleInstance().bindDeviceByBLECR(code, this.configurableDevice.getDevId(), traceNode);
    }

    @Override
    protected void onBindError(uSDKError mError) {
        // An absent or empty protocol is reported as "local".
        String prot = mError.getExtendedInfo().get("prot");
        if (prot == null || prot.isEmpty()) {
            prot = "local";
        }
        int code = mError.getCode();
        String args_scode = mError.getExtended("args_scode");
        int reasonCode = mError.getReasonCode();
        // A positive reason code overrides args_scode, so a mapped retry error with reason 60012
        // is reported as "60012".
        if (reasonCode > 0) {
            args_scode = String.valueOf(reasonCode);
        }
        // Added before serialization so the flag appears in errorInfo.
        mError.put("isDeviceStartUserBind", "false");
        String errorInfo = JSON.toJSONString(mError.getExtendedInfo());
        TraceFactory.getSingleInstance().bindDeviceByBLESS(code, args_scode, getDevId(), getSRNode(), prot, errorInfo);
    }

    @Override
    protected void onBindStart() {
        TraceNode traceNode;
        // Without bind info, a node with no parameters is created; with bind info but no device,
        // the id falls back to getDevId and the name to empty.
        if (this.bindInfo8 == null) {
            traceNode = TraceFactory.getSingleInstance().bindDeviceByBLESRWithNoIpm(null);
        } else {
            ConfigurableDevice cd = this.bindInfo8.getConfigurableDevice();
            String devName = cd != null ? cd.getName() : "";
            String extendedInfo = "";
            if (cd != null && cd.getExtendInfo() != null) {
                extendedInfo = cd.getExtendInfo().toString();
            }

            traceNode = TraceFactory.getSingleInstance().bindDeviceByBLESR(cd == null ? getDevId() : cd.getDevId(),
                    this.bindInfo8.getSsid(),
                    this.bindInfo8.getPassword(),
                    this.bindInfo8.getBssid(),
                    this.bindInfo8.getTimeout(),
                    readSignalStrength(cd),
                    this.bindInfo8.getAppCsNode(),
                    devName, extendedInfo);
        }
        // The stored node is later used by startTrace, config, queryBindResult and onBindError.
        setSRNode(traceNode);
    }

    /**
     * Prefers the info found in UHomeDeviceManager by temp id, device id and Wi-Fi MAC, falls back
     * to the device's own info, and returns 0 when neither exists.
     */
    int readSignalStrength(ConfigurableDevice cd) {
        UHomeDeviceInfo uHomeDeviceInfo;
        ConfigurableDeviceInfo cdi;
        int signalStrength = 0;
        if (cd != null) {
            uHomeDeviceInfo = UHomeDeviceManager.getInstance().getInfoById(cd.getDeviceTempID(),
                    cd.getDevId(), cd.getWifiMac());
            if (uHomeDeviceInfo != null) {
                cdi = uHomeDeviceInfo.getConfigurableInfo();
            } else {
                cdi = cd.getDeviceInfo();
            }
            if (cdi != null) {
                signalStrength = cdi.getRssi();
            }
        }
        return signalStrength;
    }

    @Override
    public uSDKError translateError(uSDKError error) {
        // The status recorded by onResult takes priority; the given error is returned only when
        // the mapper yields null.
        uSDKError configError = BindErrorMapper.toSdkError(this.stateResult);
        return configError != null ? configError : error;
    }

    @Override
    public void reset() {
        //移除监听器
        DeviceListenerHub.getInstance().removeListener(this);
        // Undoes the listener registrations made in startBind and config.
        NetworkSearchService.getInstance().removeListener(this);
        BleConfigManager.getInstance().reset(true);
    }

    @Override
    public boolean shouldAccept(String event) {
        // Events are accepted only when they equal the scanned device id; with no device, every
        // event is rejected.
        ConfigurableDevice configurableDevice = this.configurableDevice;
        return configurableDevice != null && configurableDevice.getDevId().equals(event);
    }
}
