/*
 * Runs a Bluetooth LE device bind from start to end. It checks preconditions, builds a
 * BleConfigParam from the ConfigurableDevice and sends it through the config service. At the same
 * time it polls NewDeviceFinder for the cloud bind result. Config-service callbacks (progress,
 * success, failure) and the bind timer end on onBindSuccess or notifyFailure, which reach the
 * caller's callback. The static started flag lets at most one BLE bind pass isBindAllowed until
 * onBindErrorCode clears it. Subclasses adjust the flow through hooks such as prepareConfig,
 * reset, getBindType, createTraceNode and onTraceStateChanged.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.library.sumhttp.bean.dto.BindCodeInfo;
import com.galdarix.library.sumhttp.bean.dto.BindInfoDTO;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.BindCodeInfoResponse;
import com.galdarix.library.sumhttp.response.BindInfoResponse;
import com.galdarix.uhome.ble.hal.scan.BleScanner;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.config.core.ConfigProcessCallback;
import com.galdarix.uhome.config.core.ConfigStep;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.config.service.session.ResultCallback;
import com.galdarix.uhome.control.base.CloudBindResult;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.status.ConfigStatus2;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.utils.BindCodeActuator;
import com.galdarix.uhome.usdk.utils.BindErrorMapper;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class BaseBleBindTask extends BindTask implements ConfigProcessCallback {
    /**
     * Set just before the timer fires; timeout() then reports a network exception instead of
     * consulting the stored config error.
     */
    static final int STATE_CONFIG_SENT = 1;
    static final int STATE_CODE_READY = 2;
    /**
     * Same value as STATE_CODE_READY, so both bind-code paths mark the task with 2 once a bind
     * code has been obtained.
     */
    static final int STATE_BOUND = STATE_CODE_READY;
    /**
     * Shared by every BLE bind task: isBindAllowed sets it atomically and onBindErrorCode clears
     * it, so a second task is refused while one is active.
     */
    final static AtomicBoolean started = new AtomicBoolean(false);
    private volatile int state = 0;
    private final BaseBleBindInfo<?> bindInfo2;
    private final ConfigurableDevice device;
    private IBindCallback<uSDKDeviceHolder> callback;
    /**
     * Created in bindDevice; config sending, release, device recording and the stored-error
     * getters all go through it.
     */
    private ResultCallback<BleConfigParam, DeviceNetConfig, ConfigProcessCallback<ConfigStep, DeviceNetConfig>> configService;
    private TraceNode traceNode;
    /**
     * Cleared by disableCleanup so that onBindErrorCode skips releaseConfig.
     */
    private boolean cleanupEnabled = true;
    /**
     * Set in config; used as the elapsed-time base for cloud queries and, in seconds, as the param
     * timestamp.
     */
    private long startTime;

    BaseBleBindTask(BaseBleBindInfo<?> bindInfo) {
        super(bindInfo);
        this.bindInfo2 = bindInfo;
        setSupportDeviceBind(true);
        device = bindInfo.getConfigurableDevice();
        // The wifi id is passed as null here; the real device id may be adopted later from the
        // bind result.
        setBindIds(device.getDevId(), device.getDeviceTempID(), null);
    }

    void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    void disableCleanup() {
        cleanupEnabled = false;
    }

    @Override
    public long getBindCode() {
        // Without bind-code support the code is reported as 0 to the device and to the cloud
        // queries.
        if (isSupportBindCode()) {
            return super.getBindCode();
        }
        return 0;
    }

    /**
     * Hook for subclasses; the returned node is kept in traceNode and handed to
     * onTraceStateChanged.
     */
    TraceNode createTraceNode() {
        return null;
    }

    public BaseBleBindInfo<?> getBleBindInfo() {
        return bindInfo2;
    }

    ConfigurableDevice getConfigurableDevice() {
        return device;
    }

    /* 校验是否可以绑定*/
    @Override
    protected boolean isBindAllowed() {
        // compareAndSet succeeds only for the first caller while the flag is false, so concurrent
        // tasks cannot both start.
        boolean flag = started.compareAndSet(false, true);
        if (flag) {
            // The timer is started only for the winning task, with the timeout that checkBindState
            // limits to 30..180.
            startTimer(bindInfo2.getTimeout());

            if (reset()) {
                // With the default reset() of true, scan results are cleared and the scan is
                // cancelled 3 seconds later on a background task.
                BleScanner.getInstance().clear();
                uSDKAsyncTask.execute(() -> {
                    BleScanner.getInstance().cancel();
                }, 3, TimeUnit.SECONDS);
            }
        }
        return flag;
    }

    @Override
    public final void bindDevice(IBindCallback<uSDKDeviceHolder> callback) {
        // The strategy must exist before the base bind flow runs, because config, release and
        // success handling all use configService.
        configService = ConfigManager.getInstance().createDeviceStrategy();
        super.bindDevice(callback);
    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        // Stored before any progress or result is sent; notifyProgress2, onBindSuccess and
        // notifyFailure are no-ops while it is null.
        this.callback = callback;
        setSupportBindCode(true);
        initLastBindTimestamp(getDevId(), getDeviceTmpId());
        // Parameter building and sending run off the caller's thread.
        uSDKAsyncTask.execute(() -> {
            config(this.callback);
        });
    }

    /**
     * 设备已经被绑定
     */
    @Override
    protected void onDeviceBound() {

        // Without a logged-in cloud user no status query is made and the bind waits on
        // NewDeviceFinder or the timer.
        CloudControlApi cloudApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (null == cloudApi) {
            return;
        }

        uSDKLogger.d("BLE bind: query bind result when success!");
        // The bind code is sent only when bind codes are supported; otherwise the elapsed time
        // since config is sent instead, e.g. startTime 1000 and now 4000 give 3000 ms.
        cloudApi.queryStatus(getDevId(), isSupportBindCode() ? getBindCode()
                        : 0, getBindType(),
                15, getTraceId(), getLastBindTimestamp(),
                isSupportBindCode() ? 0 : System.currentTimeMillis() - startTime, new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleBindResult((CloudBindResult) o);
                    }

                    public void handleBindResult(CloudBindResult result) {
                        // Only result 1 counts as bound; any other result is ignored and the
                        // retrying finder or the timer decides the outcome.
                        if (result.getResult() == 1) {
                            BaseBleBindTask.this.onBindSuccess(
                                    NewDeviceFinder.getInstance().buildBindResult(result));
                            /* 同步关闭定时任务*/
                            NewDeviceFinder.getInstance().stopRetry();
                        }
                    }

                    @Override
                    public void onFailure(uSDKError uSDKError) {
                        // A failed single query is only logged; the retrying finder path stays
                        // active.
                        uSDKLogger.d(
                                "BLE bind: query bind result single error %s", uSDKError);
                    }
                });
    }

    @Override
    protected uSDKError checkBindState() {
        // The base result is returned only when every BLE-specific check below passes, so local
        // errors take priority.
        uSDKError base = super.checkBindState();
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.e("CFG&BD", "BD-INF", "bindInfo is null");
            uSDKError error = ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError();
            error.setFailureReason("bluetooth not Enabled or not support ble");
            return error;
        }

        // An empty session token means the SDK has not connected to the cloud yet.
        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }

        if (bindInfo == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "bindInfo is null");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bindInfo=null");
            error.put("bindInfo=null");
            error.put("bindInfo", "");
            return error;
        }
        ConfigurableDevice cd = getConfigurableDevice();
        if (null == cd) {
            uSDKLogger.e("BLE bind: ConfigurableDevice is null!");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is null!");
            error.put("ConfigurableDevice is null!");
            error.put("ConfigurableDevice", "");
            return error;
        }
        // The config type is a bit mask; the BLE bit must be set, even if other transport bits are
        // also set.
        if ((cd.getConfigType() & ConfigType.BLE.getMask()) == 0) {
            uSDKLogger.e("BLE bind: configurableDevice is not BLE device!");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is not BLE device!");
            error.put("ConfigurableDevice is not BLE device!");
            error.put("mConfigTypeCode", cd.getConfigType() + "");
            return error;
        }

        if (ConfigStatus.CONFIG_ABLE != cd.getConfigStatus()) {
            uSDKLogger.e("BLE bind: configStatus not CONFIG_ABLE: " + cd.getConfigStatus());
            uSDKError error = ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE.toError();
            error.setFailureReason("device can not config~");
            return error;
        }
        int protoVer = cd.getProtocolVers();
        // Only protocol version 5 is accepted for this bind flow.
        if (protoVer != 5) {
            uSDKLogger.e("BLE bind: illegal parameter protocolVers: " + protoVer);
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("illegal parameter protocolVers " + protoVer);
            error.put("illegal parameter protocolVers " + protoVer);
            error.put("protoVer", protoVer + "");
            return error;
        }
        // The range is inclusive: 30 and 180 pass, 29 or 181 are rejected.
        if (bindInfo2.getTimeout() < 30 || bindInfo2.getTimeout() > 180) {
            uSDKLogger.e("BLE bind: illegal parameter timeout :" + bindInfo2.getTimeout());
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" + bindInfo2.getTimeout());
            error.put("timeout=" + bindInfo2.getTimeout());
            error.put("timeout", bindInfo2.getTimeout() + "");
            return error;
        }
        return base;
    }

    /* config connect bindInfo*/
    @Override
    public final void config(IBindCallback<uSDKDeviceHolder> callback) {
        // Reported again here because config runs asynchronously after startBind.
        notifyProgress2(BindProgress.CONNECT_DEVICE);
        traceNode = createTraceNode();
        startTime = System.currentTimeMillis();

        BleConfigParam param = new BleConfigParam();
        param.setDeviceTmpId(device.getDeviceTempID());
        param.setBleDevId(device.getBleDevId());
        param.setWifiMac(device.getWifiMac());
        // The device id field is filled from the wifi MAC, the same value as setWifiMac.
        param.setDevId(device.getWifiMac());
        param.setProtoVer(device.getProtocolVers());
        param.setToken("0");
        // Remaining timer milliseconds become whole seconds, e.g. 95500 ms gives 95.
        param.setTimeout((int) (getRemainTime() / 1000L));
        param.setTraceId(getSRNode().getTraceId());
        // Seconds since the epoch when bind codes are supported, otherwise 0.
        param.setTimestamp(isSupportBindCode() ? startTime / 1000 : 0);
        param.setBindCode(getBindCode());
        // The default reset() of true asks the device to join wifi during config.
        param.setWithWifi(reset());
        param.setDataFormat(device.getDataFormat());
        param.setUserBind(StrategyHelper.getIsUserBind());
        param.setMainGatewayIP(getGatewayIp());
        prepareConfig(param);
    }

    /**
     * Subclasses may override this to fetch a bind code or session key first and then send the
     * param.
     */
    protected void prepareConfig(BleConfigParam param) {
        sendConfigToDevice(param);
    }

    /**
     * Fetches bind code, session key, random factor and token over HTTP, retrying until the bind
     * timer runs out, then sends the completed param.
     */
    void queryBindCodeAndSessionKey(final BleConfigParam param, final long startTime) {
        final Map<String, Object> requestParam = new HashMap<>(4);
        requestParam.put("mac", param.getWifiMac());
        requestParam.put("appTypeName", getConfigurableDevice().getAppTypeName());
        // Assumes the device carries extend info; keyVersion selects the session key version on
        // the server.
        requestParam.put("keyVersion", getConfigurableDevice().getExtendInfo().getKeyVer());
        uSDKLogger.d("BLE bind: query sessionKey and bindCode request param %s", requestParam);
        HttpRequestManager.getInstance().queryDevBindCodeSessionKey(requestParam, new IResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleBindInfoResponse((BindInfoResponse) o);
            }

            @Override
            public void onError(Exception e) {
                // Late errors after the timer fired are dropped, since timeout() has already
                // reported.
                if (BaseBleBindTask.this.isTimeout()) {
                    uSDKLogger.w("BLE bind: query bind code and session error already timeout!");
                    return;
                }
                retryQueryBindCode();
            }

            private void retryQueryBindCode() {
                // A retry is scheduled only while at least one second remains; the trace and
                // failure are reported once, on the last attempt.
                if (BaseBleBindTask.this.getRemainTime(TimeUnit.SECONDS) >= 1) {
                    uSDKAsyncTask.execute(() -> {
                        queryBindCodeAndSessionKey(param, startTime);
                    }, 1);
                } else {
                    // A null response marks the trace with the network-exception id.
                    traceBindCodeSession(JSON.toJSONString(requestParam), null, System.currentTimeMillis() - startTime);
                    notifyFailure(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError());
                }
            }

            public void handleBindInfoResponse(BindInfoResponse response) {
                uSDKLogger.d("BLE bind: query bind code and session result %s", response);

                // A late success is also dropped so the device is not configured after failure was
                // reported.
                if (BaseBleBindTask.this.isTimeout()) {
                    uSDKLogger.w("BLE bind: query bind code and session success already timeout!");
                    return;
                }

                // A reply without success is retried like a transport error.
                if (!response.isSuccess()) {
                    retryQueryBindCode();
                    return;
                }

                traceBindCodeSession(JSON.toJSONString(requestParam), response, System.currentTimeMillis() - startTime);
                BindInfoDTO dto = response.getBindInfo();
                param.setBindCode(dto.getBindCode());
                param.setSessionKey(dto.getSessionKey());
                // The factor string is converted to the int random number the device expects.
                param.setRandomNum(SDKUtils.convert2Int(dto.getFactor()));
                param.setToken(dto.getToken());

                // The task's bind code must match the one sent to the device, because the finder
                // and cloud queries use getBindCode.
                setBindCode(dto.getBindCode());
                setState(STATE_BOUND);
                sendConfigToDevice(param);
            }
        });
    }

    /**
     * Alternative to the session-key query: a BindCodeActuator retries every 5 seconds until the
     * bind deadline, and the caller supplies the session key.
     */
    void requestBindCode(final BleConfigParam param, final String key, final long startTime) {
        new BindCodeActuator.BindCodeActuatorBuilder()
                .setQueryType(30).setDeviceTmpId(param.getDeviceTmpId())
                .setDeviceId(param.getWifiMac()).setRetryIntervalSeconds(5)
                .setQueryMode(3).setEnabled(true)
                .setTrace(createTrace()).setDeadlineMillis(getBindDeadline()).setCallback(new ICallback() {
            @Override
            public void onSuccess(Object o) {
                handleBindCodeInfo((BindCodeInfo) o);
            }

            public void handleBindCodeInfo(BindCodeInfo bindCodeInfo) {
                param.setBindCode(bindCodeInfo.getBindCode());
                param.setSessionKey(key);
                // The random number here comes from the device's own factor, not from the server.
                param.setRandomNum(SDKUtils.convert2Int(getConfigurableDevice().getFactor()));
                param.setToken(bindCodeInfo.getAccessToken());

                setBindCode(bindCodeInfo.getBindCode());
                setState(STATE_BOUND);

                sendConfigToDevice(param);
            }

            @Override
            public void onFailure(uSDKError error) {
            }
        }).build().start();
    }

    /**
     * Two paths start together: the config service pushes the param to the device and reports
     * through this object, while NewDeviceFinder polls for the bind result.
     */
    private void sendConfigToDevice(BleConfigParam param) {
        uSDKLogger.d("BLE bind: config param is %s", param);
        configService.handleResult(param, this);
        // The finder window is the remaining time plus 5 seconds, e.g. 60000 ms remaining gives
        // 65000 ms, so a result arriving just after the timer can still be seen.
        NewDeviceFinder.getInstance().bindDeviceWithRetry(
                getDevId(), getDeviceTmpId(), getBindCode(),
                getBindType(), 5000 + getRemainTime(TimeUnit.MILLISECONDS),
                getSRNode(), isSupportBindCode(), startTime, getLastBindTimestamp(),
                new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleBindResult((uSDKDeviceHolder) o);
                    }

                    public void handleBindResult(uSDKDeviceHolder holder) {
                        /* 绑定成功后取设备ID*/
                        if (!StringUtil.equals(holder.getDeviceId(), getDevId())) {
                            // The cloud may report a different device id than the one known from
                            // scanning; the reported one is kept for later queries and tracing.
                            setDevId(holder.getDeviceId());
                        }
                        BaseBleBindTask.this.onBindSuccess(holder);
                    }

                    @Override
                    public void onFailure(uSDKError uSDKError) {
                        // Finder failures go straight to the caller, just like config-service
                        // failures.
                        BaseBleBindTask.this.notifyFailure(uSDKError);
                    }
                });
    }

    @Override
    public void onProcess(Object o) {
        handleProgress((ConfigStep) o);
    }

    /* device config progress*/
    public void handleProgress(ConfigStep progress) {
        // Only the three listed steps map to bind progress; others are logged and not forwarded.
        switch (progress) {
            case BEGIN_CONNECT:
                notifyProgress2(BindProgress.CONNECT_DEVICE);
                break;
            case BEGIN_CONFIG:
                notifyProgress2(BindProgress.SEND_CONFIG_INFO);
                break;
            case BEGIN_BIND:
                notifyProgress2(BindProgress.BIND_DEVICE);
                break;
            default:
                uSDKLogger.w("BLE bind: on wrong progress %s", progress);
                break;
        }
    }

    /* device config success*/
    public void handleConfigSuccess(DeviceNetConfig deviceNetConfig) {
        // The id the device reports after network config becomes the uplus id passed in progress
        // updates.
        setUplusId(deviceNetConfig.getDeviceId());
        onTraceStateChanged(0, traceNode);
        // The bind is confirmed through a cloud status query rather than assumed from config
        // success.
        onDeviceBound();
    }

    @Override
    public void onSuccess(Object o) {
        handleConfigSuccess((DeviceNetConfig) o);
    }

    /* device config error*/
    @Override
    public void onFailure(uSDKError code) {
        // The finder retry is stopped first so no success can follow the failure.
        NewDeviceFinder.getInstance().stopRetry();
        onTraceStateChanged(code.getCode(), traceNode);
        notifyFailure(code);
    }

    @Override
    protected void onBindErrorCode(int code) {
        // Clearing started lets the next BLE bind pass isBindAllowed; the config session is kept
        // when disableCleanup was called.
        cancel();
        started.set(false);
        if (cleanupEnabled) {
            releaseConfig();
        }
    }

    protected void releaseConfig() {
        configService.handleError(getDevId());
    }

    /**
     * Builds a DI trace node for the bind-code HTTP request, with request params, raw response,
     * duration, SDK version and token, using the network-exception id when the response is null.
     */
    private void traceBindCode(String idm, BindCodeInfoResponse response, long duration) {
        Trace trace = createTrace();
        DITraceNode node;
        node = new DITraceNode("bind", "/dcs/device-service-2c/get/device/binding/bindCode",
                getDevId(), response == null ? String.valueOf(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.getErrorId()) : response.getRetCode(),
                VersionManager.getInstance().getSDKVersion());
        node.add("ipm", idm);
        node.add("rrt", response == null ? "" : JSON.toJSONString(response));
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", getDevId());
        node.add("span", String.valueOf(duration));
        node.add("prot", "http");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        trace.addDITraceNode(node);
    }

    /**
     * Same record as traceBindCode for the bind-code-and-session-key request, but always on a
     * fresh DI trace and skipped when none can be created.
     */
    private void traceBindCodeSession(String idm, BindInfoResponse response, long duration) {
        Trace diTrace = Trace.createDITrace();
        if (diTrace == null) {
            uSDKLogger.w("BLE bind: diTrace is empty, so return!");
            return;
        }
        DITraceNode node;
        node = new DITraceNode("bind", "/dcs/device-service-2c/get/device/binding/bindCode-sessionKey",
                getDevId(), response == null ?
                String.valueOf(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.getErrorId()) : response.getRetCode(),
                VersionManager.getInstance().getSDKVersion());
        node.add("ipm", idm);
        node.add("rrt", response == null ? "" : JSON.toJSONString(response));
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", getDevId());
        node.add("span", String.valueOf(duration));
        node.add("prot", "http");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        diTrace.addDITraceNode(node);
    }

    Trace createTrace() {
        // Uses the QC trace id from the device registry when present so bind events join that
        // trace; otherwise a DI trace is created, which may be null.
        UHomeDeviceInfo deviceInfo = UHomeDeviceManager.getInstance().getInfoById(getDeviceTmpId(), getDevId(), "");
        Trace trace = null;
        if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getQCDeviceInfo().getQcTraceId())) {
            trace = Trace.createTrace(deviceInfo.getQCDeviceInfo().getQcTraceId(), "bind");
        } else {
            trace = Trace.createDITrace();
            if (trace == null) {
                uSDKLogger.w("BLE bind: diTrace is empty, so return!");
                return trace;
            }
        }
        return trace;
    }

    protected void notifyProgress2(BindProgress progress) {
        if (null == callback) {
            return;
        }
        callback.notifyProgress(progress, getDevId(), getUplusId());
    }

    /**
     * The caller is notified before the scan event is applied and the device is recorded with the
     * config service.
     */
    protected void onBindSuccess(uSDKDeviceHolder uSDKDevice) {
        ICallback listener = callback;
        if (null == listener) {
            return;
        }
        listener.onSuccess(uSDKDevice);
        // Status values of 1000 or more also get a BLE scan event attached to the holder with the
        // reported device id and current time.
        if (uSDKDevice.getStatus() >= 1000) {
            DeviceBleEvent scanEntity = new DeviceBleEvent(uSDKDevice.getStatus(), 34);
            scanEntity.setDevId(uSDKDevice.getDeviceId());
            scanEntity.setType(1);
            scanEntity.setCreateTime(System.currentTimeMillis());
            uSDKDevice.applyScanEntity(scanEntity);
        }
        configService.recordDevice(uSDKDevice.getDeviceId(), uSDKDevice.getDeviceType());
    }

    /**
     * Ends a bind that completed without wifi: the config session is released and the device's
     * unfinished flag is cleared.
     */
    void finishBindWithoutWifi(UHomeDeviceInfo deviceInfo,
                               uSDKDeviceHolder deviceHolder) {
        releaseConfig();
        deviceInfo.setBindWithoutWifiNotFinished(false);
    }

    /**
     * These three getters expose config-service state; timeout() uses getStoredError to pick the
     * failure to report.
     */
    uSDKError getStoredError() {
        return configService.checkPrecondition();
    }

    int getStoredCode() {
        return configService.getPriority();
    }

    String getStoredStatus() {
        return String.valueOf(configService.isCancelable());
    }

    /* bind timer stopped*/
    @Override
    public void timeout() {
        uSDKLogger.w("BLE bind: bind timeout!");
        // The config session is released before any failure is reported, whatever the state.
        releaseConfig();
        if (state == STATE_CONFIG_SENT) {
            notifyFailure(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError());
            return;
        }

        uSDKError error = getStoredError();
        if (null == error) {
            // With no stored error, the error tells whether the device is still seen locally: if
            // so the caller may retry the bind, otherwise the device is gone and no result came in
            // time.
            if (NewDeviceFinder.getInstance().findDevice(getDevId(), uSDKDeviceNetTypeConst.NET_LOCAL) != null) {
                notifyFailure(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError());
            } else {
                notifyFailure(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT.toError());
            }
        } else {
            // An error without a description is replaced by the mapped bind error for its code
            // when a mapping exists; otherwise it is sent unchanged.
            if (StringUtil.isBlank(error.getDescription())) {
                uSDKError errorOver = toBindError(BindErrorMapper.toBindStatus(error.getCode()));
                if (null != errorOver) {
                    error = errorOver;
                }
            }
            notifyFailure(error);
        }
    }

    private uSDKError toBindError(ConfigStatus2 configStatus) {
        if (null == configStatus) {
            return null;
        }
        switch (configStatus) {
            // Both gateway connection failures are reported as timeouts that need a bind retry,
            // keeping the config status code as the reason code.
            case ConfiguredInjectGatewayConnError:
            case ConfiguredMainGatewayConnFail:
                uSDKError errorCurrent = ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError();
                errorCurrent.setReasonCode(configStatus.getCode());
                return errorCurrent;
            default:
                return BindErrorMapper.toSdkError(configStatus);
        }
    }

    void notifyFailure(uSDKError uSDKError) {
        ICallback listener = callback;
        if (null != listener) {
            listener.onFailure(uSDKError);
        }
    }

    /**
     * Hook: true means a reset bind with wifi config and scanner cleanup; false skips both.
     */
    boolean reset() {
        return true;
    }

    /**
     * Hook: bind type sent to the cloud queries and the finder; 1 by default.
     */
    int getBindType() {
        return 1;
    }

    /**
     * Prefers the registry's record of the device and falls back to the device's own info; returns
     * 0 when the device or both infos are missing.
     */
    int getRssi(ConfigurableDevice device) {
        int rssi = 0;
        if (device != null) {
            UHomeDeviceInfo tmpDevice = UHomeDeviceManager.getInstance()
                    .getInfoById(device.getDeviceTempID(), device.getDevId(), device.getWifiMac());

            ConfigurableDeviceInfo info;
            if (tmpDevice != null) {
                info = tmpDevice.getConfigurableInfo();
            } else {
                info = device.getDeviceInfo();
            }

            if (info != null) {
                rssi = info.getRssi();
            }
        }
        return rssi;
    }

    /**
     * Hook with no default action; called with 0 on config success and with the error code on
     * config failure.
     */
    void onTraceStateChanged(int statusCode, TraceNode traceNode) {
    }

    @Override
    public void onProgress(int module, int state) {
        uSDKLogger.d("BLE bind: module config state = %d, bindChannelType = %d", module, state);
        // Each module state report is traced with the remaining bind time.
        TraceFactory.getSingleInstance().traceModuleStateCodeDI(getTraceId(),
                getDevId(),
                module, getRemainTime(), state);
    }
}
