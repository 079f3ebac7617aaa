/*
 * Binds a device over its own soft access point. checkBindState validates the request, and
 * startBind creates a single BackConfigActuator. On a background thread, runSoftApBind fetches the
 * device's config info, checks it, and then sendConfigAndBind sends the Wi-Fi settings with
 * retries. After that the phone is moved off the device network and the device is bound by one of
 * three routes: cellular bind, cloud bind with retry, or local discovery plus online bind. The
 * fields configTask, configInfo, bindState, traceNode and pendingCallback are shared across these
 * steps. The status pushes that reach onResult after startBind registers the listener also update
 * them, and reset removes that listener.
 */
package com.galdarix.uhome.usdk.bind;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.config.core.DeviceConfigInfo;
import com.galdarix.uhome.config.entity.ConfigResult;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.handler.DeviceListenerHub;
import com.galdarix.uhome.control.cloud.handler.StatusCallback;
import com.galdarix.uhome.search.service.NetworkSearchService;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKResult;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.status.ConfigOutcome;
import com.galdarix.uhome.usdk.bind.status.ConfigStatus2;
import com.galdarix.uhome.usdk.bind.entity.DeviceWithError;
import com.galdarix.uhome.usdk.timeout.Timeout;
import com.galdarix.uhome.usdk.utils.BackConfigActuator;
import com.galdarix.uhome.usdk.utils.BindErrorMapper;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.util.List;

/**
 * A BindTask for soft-AP binding. It is also a StatusCallback, so once startBind registers it with
 * DeviceListenerHub, state pushes arrive in onResult. As a BindStep, shouldAccept filters those
 * pushes by temporary device id and translateError maps the last bind state to an error.
 */
public class SoftApDeviceBinder extends BindTask implements StatusCallback, BindStep {

    /**
     * Compared with configInfo.getMode() in runSoftApBind. Mode 2 selects legacyBind, but only
     * when bindByGateway is true; mode 3 selects legacyRetry in either mode.
     */
    private static final int MODE_DEVICE_BIND = 2;
    private static final int MODE_BIND_BY_MAC = 3;

    /**
     * The same object given to the superclass constructor; every credential, timeout and SSID rule
     * is read from here.
     */
    private SoftApBindInfo bindInfo7;
    /**
     * Null until retryGetConfigInfo succeeds. sendConfigAndBind then overwrites its credentials
     * and timing fields before sending, and getBindInfo and shouldAccept treat null as "nothing
     * fetched yet".
     */
    private DeviceConfigInfo configInfo;
    /**
     * Written from the device's last error when the config is sent, and again on every onResult
     * push. It is read by translateError and by the actuator listener's getBindInfo.
     */
    private ConfigStatus2 bindState;
    /**
     * The single active task for this binder. isConfigInProgress reads it to refuse a second
     * startBind while one is still active.
     */
    private BackConfigActuator configTask;
    /**
     * Replaced at each trace stage; each new node is created from the previous one, so the stages
     * form a chain.
     */
    private TraceNode traceNode;
    /**
     * Defaults to true in the constructor. It decides whether a token is required, the timeout
     * ceiling (180 or 120), how the device SSID is recognised, whether progress is notified, and
     * whether a locally found device is bound afterwards.
     */
    private boolean bindByGateway;
    /**
     * The SSID seen by the latest isConnectedToIotSsid call; onBindError attaches it to
     * not-on-device-network errors.
     */
    private String curSsid;
    /**
     * The BSSID the phone was on when onBindStart ran. onBindError traces it in place of the
     * device id whenever the error code is non-zero.
     */
    private String localBssid;
    /**
     * Set only after startBindCodeFlow succeeds, so onResult can fail a flow that is still
     * running.
     */
    private BindCallbackWrapper pendingCallback;

    public SoftApDeviceBinder(SoftApBindInfo bindInfo) {

        super(bindInfo);

        // Each binder gets its own bind code. It is later sent as the token timeout in gateway
        // mode and used in status queries and cloud binds when the device supports bind codes.
        setBindCode(SDKUtils.getUnsigned32());

        bindInfo7 = bindInfo;

        bindByGateway = true;
    }

    /**
     * Must be set before checkBindState and startBind; nearly every later step reads it, so
     * changing it mid-flow mixes the two rule sets.
     */
    public void setBindByGateway(boolean bindByGateway) {
        this.bindByGateway = bindByGateway;
    }

    /**
     * Early returns happen, in order, for a missing token (gateway mode only), null bind info and
     * an illegal password. The port, SSID, timeout, BSSID and device-SSID checks then all run.
     * Each failure overwrites error, but all of them append to buffer. For example, port -1 and
     * timeout 10 give the timeout check's error with failure reason "port=-1,timeout=10". If
     * nothing fails, the superclass check decides.
     */
    @Override
    public uSDKError checkBindState() {
        uSDKError error = ErrorConst.RET_USDK_OK.toError();

        if (bindByGateway) {
            String token = SDKRuntime.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                uSDKLogger.e("CFG&BD", "BD-INF", "token is null");
                return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
            }
        }

        if (bindInfo7 == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter uSDKSoftApConfigInfo is null");
            uSDKError usdkerror = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            usdkerror.setFailureReason("bindInfo=null");
            usdkerror.put("bindInfo=null");
            usdkerror.put("bindInfo", "");
            return usdkerror;
        }
        String password = bindInfo7.getPassword();
        if (validateIllegalPassword(password)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password");
            uSDKError usdkerror = ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
            // Only the password length is recorded, never its text.
            usdkerror.setFailureReason("password length=" + password.length());
            usdkerror.put("mPassword", "length:" + password.length());
            return usdkerror;
        }
        StringBuilder buffer = new StringBuilder();

        if (bindInfo7.getMainGatewayPort() < 0) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter port : " + bindInfo7.getMainGatewayPort());
            uSDKError usdkerror = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            usdkerror.put("illegal parameter port : " + bindInfo7.getMainGatewayPort());
            usdkerror.put("mMainGatewayPort", bindInfo7.getMainGatewayPort() + "");
            buffer.append(",port=");
            buffer.append(bindInfo7.getMainGatewayPort());
            error = usdkerror;
        }

        String devSsid = bindInfo7.getSsid();
        if (!SDKUtils.isAvailableSSID(devSsid)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter ssid : " + devSsid);
            uSDKError usdkerror = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            usdkerror.put("illegal parameter ssid : " + devSsid);
            usdkerror.put("ssid", devSsid + "");
            buffer.append(",ssid=");
            buffer.append(devSsid);
            error = usdkerror;
        }

        // Accepted timeout range is 30 up to this ceiling, inclusive. For example, 150 passes in
        // gateway mode but fails otherwise.
        int maxTimeout = 120;
        if (bindByGateway) {
            maxTimeout = 180;
        }

        if (bindInfo7.getTimeout() < 30 || bindInfo7.getTimeout() > maxTimeout) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + bindInfo7.getTimeout());
            uSDKError usdkerror = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            usdkerror.put("illegal parameter timeout :" + bindInfo7.getTimeout());
            usdkerror.put("mTimeout", bindInfo7.getTimeout() + "");
            buffer.append(",timeout=");
            buffer.append(bindInfo7.getTimeout());
            error = usdkerror;
        }

        String bssid = bindInfo7.getBssid();

        // A BSSID is optional; when given, it must be exactly 12 characters long.
        if (!TextUtils.isEmpty(bssid) && bssid.length() != 12) {
            uSDKError uSDKError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            buffer.append(", bssid=");
            buffer.append(bssid);
            uSDKError.put("illegal parameter bssid :" + bssid);
            uSDKError.put("bssid", bssid + "");
            error = uSDKError;
        }

        // Only gateway binding needs the device's own SSID, because isConnectedToIotSsid compares
        // against it in that mode.
        if (bindByGateway) {
            String iotDevSsid = bindInfo7.getIotDeviceSSID();
            if (TextUtils.isEmpty(iotDevSsid)) {
                uSDKError uSDKError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                buffer.append(", iotDevSsid=");
                buffer.append(iotDevSsid);
                uSDKError.put("illegal parameter iotDevSsid :" + iotDevSsid);
                uSDKError.put("iotDevSsid", iotDevSsid + "");
                error = uSDKError;
            }
        }

        //if invalid param
        if (error.sameAs(ErrorConst.ERR_USDK_INVALID_PARAM)) {
            // The earlier checks already returned for non-parameter errors, so only collected
            // parameter errors reach here. replaceFirst drops only the leading comma, so a list
            // starting with the BSSID entry reads " bssid=..." with a leading space.
            error.setFailureReason(buffer.toString().replaceFirst(",", ""));
            return error;
        }
        return super.checkBindState();
    }

    /**
     * True only while a task exists and reports itself active; a finished task does not block a
     * new start.
     */
    private boolean isConfigInProgress() {
        return configTask != null && configTask.isActive();
    }

    /**
     * Also records the current SSID in curSsid as a side effect. In gateway mode the SSIDs must
     * match after stripping surrounding quotes, so "\"U-X\"" matches U-X, and an empty current
     * SSID never matches. Otherwise any SSID starting with U-, quoted or not, counts, and null
     * does not.
     */
    private boolean isConnectedToIotSsid() {
        // 当前ssid如果是iot设备并且是所需要的ssid
        String currentSsid = NetUtil.getCurrentSSID(SDKRuntime.getInstance().getContext());
        String iotDevSsid = bindInfo7.getIotDeviceSSID();

        curSsid = currentSsid;

        boolean isConnectToIot = false;
        if (bindByGateway) {
            if (StringUtil.equals(currentSsid, "")) {
                uSDKLogger.d("CFG&BD", "BD-INF", "currentSSID is emtpy, iotDevSsid<%s>", iotDevSsid);
                isConnectToIot = false;
            } else {
                String currentSsid2 = StringUtil.trimHeadAndTail(currentSsid, "\"");
                String iotDevSsid2 = StringUtil.trimHeadAndTail(iotDevSsid, "\"");
                uSDKLogger.d("CFG&BD", "BD-INF", "currentSSID<%s>, iotDevSsid<%s>", currentSsid2, iotDevSsid2);
                isConnectToIot = currentSsid2.equals(iotDevSsid2);
            }
        } else {
            uSDKLogger.d("CFG&BD", "BD-INF", "currentSSID<%s>, iotDevSsid<%s>", currentSsid, bindInfo7.getSsid());
            if (currentSsid == null) {
                isConnectToIot = false;
            } else if (currentSsid.startsWith("U-") || currentSsid.startsWith("\"U-")) {
                isConnectToIot = true;
            }
        }

        return isConnectToIot;
    }

    /**
     * Returns 0 rather than the real RSSI whenever the phone is not on the device network.
     */
    private int getCurrentRssi() {
        if (!isConnectedToIotSsid()) {
            return 0;
        }
        return NetUtil.getCurrentSSIDRssi(SDKRuntime.getInstance().getContext());
    }

    private String getCurrentBssid() {
        return NetUtil.getCurrentBSSID(SDKRuntime.getInstance().getContext());
    }

    /**
     * Refuses to start while a task is active. Otherwise it builds the actuator and stores it in
     * configTask before returning, so later calls see it. The listener turns the actuator's final
     * result into exactly one callback.
     */
    private uSDKResult<BackConfigActuator> startBindCodeFlow(IBindCallback<uSDKDeviceHolder> callback) {

        uSDKResult<BackConfigActuator> result = new uSDKResult<>();

        //1. check config in progressing
        if (isConfigInProgress()) {
            result.setError(ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.toError());
            return result;
        }

        BackConfigActuator task = new BackConfigActuator(new BackConfigActuator.ConfigListener() {
            @Override
            public void onConfigResult(uSDKDeviceHolder deviceHolder, uSDKError error) {
                // Success needs both an OK code and a holder; an OK code with a null holder goes
                // to onFailure carrying that error unchanged.
                if (uSDKErrorConst.RET_USDK_OK.getErrorId() == error.getCode() && deviceHolder != null) {
                    callback.onSuccess(deviceHolder);
                } else {
                    callback.onFailure(error);
                }
            }

            @Override
            public ConfigOutcome getBindInfo() {
                if (configInfo != null) {
                    ConfigResult configResult = configInfo.getConfigResult();
                    if (configResult == null) {
                        configResult = ConfigResult.createDefault();
                    }
                    return new ConfigOutcome(bindState, configResult);
                }
                return null;
            }
        }, bindInfo7.getSsid(), bindInfo7.getTimeout(), bindInfo7.isTimerValidInBackground());

        configTask = task;
        result.setResult(task);
        result.setError(ErrorConst.RET_USDK_OK.toError());
        return result;
    }

    /**
     * Runs on the background thread started by startBind and blocks through all retries. The
     * timeout error is set first, so expiry during the fetch reports a missing config-info ack.
     * Any failure here ends the task through configTask.onFailure.
     */
    private void runSoftApBind(BackConfigActuator configTask, IBindCallback<uSDKDeviceHolder> callback) {
        // notify progress
        if (this.bindByGateway) {
            notifyBindProgress(callback, BindProgress.CONNECT_DEVICE);
        }

        configTask.setTimeoutError(uSDKErrorConst.ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK.toError());

        // init
        traceNode = TraceFactory.getSingleInstance().getSoftApDeviceConfigInfoCS(getSRNode());
        CommonResult<DeviceConfigInfo> result = retryGetConfigInfo(configTask);
        if (!result.getError().sameAs(ErrorConst.RET_USDK_OK)) {

            // query config info failed
            configTask.onFailure(result.getError());
            TraceFactory.getSingleInstance().getSoftApDeviceConfigInfoCR(result.getError().getCode(), getDevId(), null, null, traceNode);
            return;
        } else {
            this.configInfo = result.getData();
            // This capability decides isSupportBindCode, which in turn chooses between the bind
            // code and 0 in status queries and cloud binds.
            setSupportBindCode(configInfo.isCapability());
            TraceFactory.getSingleInstance().getSoftApDeviceConfigInfoCR(
                    0,
                    configInfo.getDeviceTmpId(),
                    this.bindByGateway ? String.valueOf(configInfo.getMode()) : null,
                    (Integer) result.getExtra("scm"),
                    traceNode);

            String uplusId = this.configInfo.getUplusId();

            List<String> uplusIds = bindInfo7.getUplusIds();
            // The uplus-id filter applies only when the caller supplied a non-empty list; the
            // match ignores case.
            if (!ListUtil.isNullOrBlank(uplusIds) && !containsUplusId(uplusIds, uplusId)) {
                // uplusId不匹配
                configTask.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_UPLUSID_NOT_MATCH.toError());
                return;
            }
            String deviceTmpId = configInfo.getDeviceTmpId();
            setBindIds(deviceTmpId, getDeviceTmpId(), uplusId);
            initLastBindTimestamp(deviceTmpId, getDeviceTmpId());
        }

        // Routes the outcome of the later steps into configTask, so the actuator's listener and
        // its timeout decide the single final result. Progress and network-switch notices pass
        // straight through to the caller.
        IBindCallback<uSDKDeviceHolder> innerCallback = new IBindCallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder holder) {
                handleDeviceFound(holder);
            }

            @Override
            public void switchNetworkNotify() {
                callback.switchNetworkNotify();
            }

            @Override
            public void notifyProgress(BindProgress progress, String msg1, String msg2) {
                callback.notifyProgress(progress, msg1, msg2);
            }

            private void handleDeviceFound(uSDKDeviceHolder holder) {
                configTask.onDeviceAdded(holder);
            }

            @Override
            public void onFailure(uSDKError error) {
                configTask.onFailure(error);
            }
        };
        // Mode 3 wins regardless of gateway mode. Mode 2 only counts with a gateway; for example,
        // mode 2 with bindByGateway false still goes to legacyStart.
        if (configInfo.getMode() == MODE_BIND_BY_MAC) {
            legacyRetry(innerCallback);
        } else if (bindByGateway) {
            if (configInfo.getMode() == MODE_DEVICE_BIND) {
                //当直接为设备绑定方式的时候设备已经发现了，所以只需要等待绑定
                configTask.setDeviceFound(true);
                // start bind
                legacyBind(innerCallback);
            } else {
                legacyStart(innerCallback);
            }
        } else {
            // start bind
            legacyStart(innerCallback);
        }
    }

    /**
     * The listener is registered before the flow starts so that early status pushes reach
     * onResult. It stays registered on a failed start too, until reset runs. The blocking fetch,
     * retry and sleep loop is moved onto uSDKAsyncTask.
     */
    @Override
    public void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        // 1. add as listener
        BindCallbackWrapper wrapper = new BindCallbackWrapper(this, callback);

        DeviceListenerHub.getInstance().addListener(this);

        // 2. do bind flow
        uSDKResult<BackConfigActuator> result = startBindCodeFlow(wrapper);
        if (!result.getError().sameAs(ErrorConst.RET_USDK_OK)) {
            //start fialed
            notifyBindFailure(wrapper, result.getError());
            return;
        }

        this.pendingCallback = wrapper;

        BackConfigActuator configTask = result.getResult();

        uSDKAsyncTask.execute(() -> runSoftApBind(configTask, wrapper));
    }

    @Override
    protected void onDeviceBound() {
        // start query status
        CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudUser != null) {
            cloudUser.queryStatus(
                    getDevId(),
                    isSupportBindCode() ? getBindCode() : 0,
                    0,
                    5,
                    getTraceId(),
                    getLastBindTimestamp(),
                    isSupportBindCode() ? 0 : System.currentTimeMillis() - configInfo.getStartTime(), null);
        }
    }

    /**
     * Returns true for an empty list. Null entries are skipped, and a null config id matches
     * nothing, so the result is false.
     */
    private boolean containsUplusId(List<String> uplusIds, String configUplusId) {

        if (ListUtil.isNullOrBlank(uplusIds)) {
            uSDKLogger.d("CFG&BD", "SFAP", "uplusID not set to config");
            return true;
        }

        for (String id : uplusIds) {
            if (id != null && id.equalsIgnoreCase(configUplusId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats the soft-AP send until it succeeds, the task times out, or the phone leaves the
     * device network. Each attempt blocks up to 15 s and defaults to ERR_USDK_TIMEOUT if no
     * callback arrives. Between attempts it waits 1 s. The data is filled on failure too, so
     * commonResult can carry a config result alongside an error.
     */
    private CommonResult<ConfigResult> retryConfigSoftAp(
            final DeviceConfigInfo configInfo,
            final boolean toGateway,
            BackConfigActuator configTask) {
        CommonResult<ConfigResult> commonResult = new CommonResult<>();
        //config in loop
        ErrorConst configRetError;
        while (true) {
            // Timeout is checked only before an attempt, so an attempt already running can finish
            // up to 15 s after the deadline.
            if (configTask.isTimedOut()) {
                configRetError = ErrorConst.ERR_USDK_TIMEOUT;
                break;
            }

            // A fresh actuator per attempt means each wait only receives the callback captured for
            // that attempt.
            final LinearActuator<ErrorConst> linear = new LinearActuator<>();
            configRetError = linear.run(() ->
                            ConfigManager.getInstance().configDeviceBySoftAp(configInfo, toGateway, false, traceNode, new ICallback<ConfigResult>() {
                                @Override
                                public void onSuccess(ConfigResult configResult) {
                                    deliverResult(configResult);
                                }

                                private void deliverResult(ConfigResult configResult) {
                                    commonResult.setData(configResult);
                                    linear.setResult(ErrorConst.RET_USDK_OK);
                                }

                                @Override
                                public void onFailure(uSDKError error) {
                                    // The device's result travels as JSON in the config_result
                                    // extra; if it is absent, a default result stands in so the
                                    // caller always has data.
                                    String value = error.getExtended("config_result");

                                    ConfigResult configResult;
                                    if (StringUtil.isNullOrBlank(value)) {
                                        configResult = ConfigResult.createDefault();
                                    } else {
                                        configResult = JSON.parseObject(value, ConfigResult.class);
                                    }
                                    commonResult.setData(configResult);
                                    linear.setResult(ErrorConst.getErrorConstById(error.getCode()));
                                }
                            }),
                    ErrorConst.ERR_USDK_TIMEOUT,
                    15 * 1000);
            uSDKLogger.d("CFG&BD", "SFAP", "sync configDeviceBySoftAp result= %s", configRetError);

            if (configRetError == ErrorConst.RET_USDK_OK) {
                break;
            }

            // The latest failure becomes the error the task reports if it times out next.
            configTask.setTimeoutError(configRetError.toError());

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                uSDKLogger.d("CFG&BD", "SFAP", "retrySoftApConfig sleep Interrupted");
                Thread.currentThread().interrupt();
            }

            // Leaving the device network ends the loop, which marks the end of this attempt
            // sequence.
            if (!isConnectedToIotSsid()) {
                if (configRetError.getErrorId() == -954) {
                    // -954: config info was sent but no ack arrived before leaving the device ap
                    configTask.markSoftApAckReceived();
                    configRetError = ErrorConst.RET_USDK_OK;
                    break;
                }
                configRetError = ErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT;
                break;
            }
        }
        commonResult.setError(configRetError.toError());
        return commonResult;
    }

    private CommonResult<DeviceConfigInfo> retryGetConfigInfo(BackConfigActuator configTask) {
        // Starts as a timeout error, so a task already timed out before the first attempt returns
        // ERR_USDK_TIMEOUT.
        CommonResult<DeviceConfigInfo> result = new CommonResult<>();
        result.setError(ErrorConst.ERR_USDK_TIMEOUT.toError());
        //config in loop
        while (true) {
            if (configTask.isTimedOut()) {
                break;
            }

            // Each attempt replaces result entirely and blocks up to 30 s inside getConfigInfo.
            result = getConfigInfo();

            if (result.getError().sameAs(ErrorConst.RET_USDK_OK)) {
                break;
            }

            // Keeps the latest fetch error as what the task reports on timeout.
            configTask.setTimeoutError(result.getError());

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                uSDKLogger.d("CFG&BD", "SFAP", "retryGetConfigInfo sleep Interrupted");
                Thread.currentThread().interrupt();
            }

            // Stops retrying once the phone is off the device network, since no further fetch can
            // reach the device.
            if (!isConnectedToIotSsid()) {
                result.setError(ErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT.toError());
                break;
            }
        }

        if (result.getError().sameAs(ErrorConst.RET_USDK_OK)) {
            // a result that arrives after the timeout still counts as a timeout
            if (configTask.isTimedOut()) {
                result.setError(ErrorConst.ERR_USDK_TIMEOUT.toError());
            }
        }
        uSDKLogger.d("CFG&BD", "BD-INF", "retry get config info end result=" + result.getError());
        return result;
    }

    /**
     * Blocks up to 30 s. If no callback arrives, the prepared object carrying ERR_USDK_TIMEOUT is
     * returned. A success callback hands over its own result object, so that object's error field
     * decides whether the caller treats the fetch as OK.
     */
    private CommonResult<DeviceConfigInfo> getConfigInfo() {
        LinearActuator<CommonResult<DeviceConfigInfo>> linear = new LinearActuator<>();
        CommonResult<DeviceConfigInfo> commonResult = new CommonResult<>();
        commonResult.setError(ErrorConst.ERR_USDK_TIMEOUT.toError());
        return linear.run(() -> {
                    ConfigManager.getInstance().getSoftApDeviceConfigInfo(false, traceNode, new ICallback<CommonResult<DeviceConfigInfo>>() {
                        @Override
                        public void onSuccess(CommonResult<DeviceConfigInfo> deviceConfigInfoCommonResult) {
                            deliverResult(deviceConfigInfoCommonResult);
                        }

                        private void deliverResult(CommonResult<DeviceConfigInfo> deviceConfigInfoCommonResult) {
                            linear.setResult(deviceConfigInfoCommonResult);
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            commonResult.setError(error);
                            linear.setResult(commonResult);
                        }
                    });
                },
                commonResult,
                30 * 1000);
    }

    /**
     * Flags (true, false): the device binds itself using the token, with no cellular step.
     */
    @Override
    protected void legacyBind(IBindCallback<uSDKDeviceHolder> callback) {
        sendConfigAndBind(true, false, callback);
    }

    /**
     * Flags (false, false): local discovery followed by an online or local bind.
     */
    @Override
    protected void legacyStart(IBindCallback<uSDKDeviceHolder> callback) {
        sendConfigAndBind(false, false, callback);
    }

    /**
     * Flags (false, true): after the config is sent, binding goes through CellularDeviceBinder by
     * device id.
     */
    @Override
    protected void legacyRetry(IBindCallback<uSDKDeviceHolder> callback) {
        sendConfigAndBind(false, true, callback);
    }

    /**
     * Fills configInfo from the request and sends it with retries. On success it marks the config
     * as sent, moves the phone off the device network, tells the caller to switch networks, and
     * then binds by one of three routes chosen by the flags and bindByGateway. Every result
     * reaches the callback passed in, which in runSoftApBind feeds configTask.
     */
    private void sendConfigAndBind(boolean supportDeviceBind, boolean bindByMac, IBindCallback<uSDKDeviceHolder> callback) {
        setSupportDeviceBind(supportDeviceBind);
        configInfo.setSsid(bindInfo7.getSsid());
        configInfo.setBssid(bindInfo7.getBssid());
        configInfo.setPassword(bindInfo7.getPassword());
        configInfo.setMainGatewayDomain(bindInfo7.getMainGatewayDomain());
        configInfo.setMainGatewayPort(bindInfo7.getMainGatewayPort());
        configInfo.setCountry(bindInfo7.getCountry());
        configInfo.setMainGatewayIP(getGatewayIp());
        configInfo.setRetryCount(bindInfo7.getDnsEnable());
        configInfo.setMaxRetry(bindInfo7.getBleEnabled());

        // update devid
        configTask.setDeviceId(getDevId());

        // config device base on softap
        // set result
        configTask.setTimeoutError(uSDKErrorConst.ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK.toError());
        // Security decides whether the config targets the gateway; device self-bind always does,
        // and also carries the token.
        boolean toGateway = bindInfo7.isSecurity();
        if (supportDeviceBind) { // 直接为设备绑定
            // fill configInfo
            configInfo.setToken(SDKRuntime.getInstance().getToken());
            toGateway = true;
        }

        // notify progress
        if (this.bindByGateway) {
            notifyBindProgress(callback, BindProgress.SEND_CONFIG_INFO);
        }

        // One clock reading feeds both fields: for example, 1234567 ms gives timeoutMillis 1234
        // (seconds) and startTime 1234567.
        long msec = System.currentTimeMillis();
        configInfo.setTimeoutMillis(msec / 1000);
        configInfo.setStartTime(msec);
        // The token-timeout field carries the bind code only in gateway mode and 0 otherwise.
        if (this.bindByGateway) {
            configInfo.setTokenTimeout(getBindCode());
        } else {
            configInfo.setTokenTimeout(0);
        }

        traceNode = TraceFactory.getSingleInstance().configDeviceBySoftApCS(getDevId(), toGateway, traceNode);
        CommonResult<ConfigResult> result = retryConfigSoftAp(configInfo, toGateway, configTask);
        // A failed send is traced and then reported through the callback, which ends the task when
        // called from runSoftApBind.
        if (result.getRet() != ErrorConst.RET_USDK_OK) {
            TraceFactory.getSingleInstance().configDeviceBySoftApCR(result.getError().getCode(),
                    getDevId(),
                    null,
                    traceNode);
            CallbackCaller.failure(callback, result.getError());
            return;
        }
        configInfo.setConfigResult(result.getData());
        // The device's last error code sets the starting bind state that translateError and
        // getBindInfo later read.
        bindState = BindErrorMapper.toBindStatus(result.getData().getLastErr());
        TraceFactory.getSingleInstance().configDeviceBySoftApCR(0,
                getDevId(),
                result.getData().getConfigMode(),
                traceNode);
        configTask.markConfigSent();

        // Disconnect followed by reconnect makes the phone drop the device network so it can
        // rejoin a regular network.
        if (isConnectedToIotSsid()) {
            // 连接设备成功需要手动断开设备连接，再重新连接路由器
            uSDKLogger.d("send soft ap config info success, so disconnect with iot ssid");
            disconnectFromIotSsid();
        }

        // Posted to the UI thread; the caller learns that the phone is leaving the device network.
        UIPoster.getInstance().post(callback::switchNetworkNotify);

        uSDKLogger.d("current bind bindByMac %s", bindByMac);
        // Hands binding to a cellular binder keyed by the current device id. Only the first device
        // or error entry is used. The holder is cleared after the first completion, so later
        // completions deliver nothing. With an OK error and both lists empty, only a log line is
        // written and no callback fires.
        if (bindByMac) {

            uSDKResult<IBindCallback<uSDKDeviceHolder>> innerCallback = new uSDKResult<>();
            innerCallback.setResult(callback);

            CellularDeviceBindInfo mBindInfo = new CellularDeviceBindInfo(new CellularDeviceBindInfo.Builder()
                    .moduleID(getDevId()));
            CellularDeviceBinder mDeviceBinder = new CellularDeviceBinder(mBindInfo);

            mDeviceBinder.bind(new IBindCellularDeviceCallback() {
                @Override
                public void progressNotify(int totalDevicesCount, int connectedDevicesCount) {
                    uSDKLogger.d("Southeast Asia DeviceBinder progressNotify totalDevicesCount %d, connectedDevicesCount %d", totalDevicesCount, connectedDevicesCount);
                }

                @Override
                public void completionHandler(List<uSDKDevice> devices, List<DeviceWithError> errorDevices, uSDKError error) {
                    uSDKLogger.d("Southeast Asia DeviceBinder completionHandler");

                    // An identity comparison with the shared OK constant, not a code comparison.
                    if (error == uSDKError.RET_USDK_OK) {
                        if (devices != null && devices.size() > 0) {
                            uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
                            if (devices.get(0) != null) {
                                configTask.setDeviceId(devices.get(0).getDeviceId());
                            }
                            deviceHolder.setDevice(devices.get(0));
                            deviceHolder.setDeviceName("");
                            uSDKLogger.d("Southeast Asia DeviceBinder completionHandler success");
                            CallbackCaller.success(innerCallback.getResult(), deviceHolder);
                        } else if (errorDevices != null && errorDevices.size() > 0) {
                            uSDKLogger.e("Southeast Asia DeviceBinder completionHandler error in failure device");
                            CallbackCaller.failure(innerCallback.getResult(), errorDevices.get(0) != null ? errorDevices.get(0).getError() : error);
                        } else {
                            uSDKLogger.e("Southeast Asia DeviceBinder completionHandler error :all device is null");
                        }
                    } else {
                        uSDKLogger.e("Southeast Asia DeviceBinder completionHandler error ");
                        CallbackCaller.failure(innerCallback.getResult(), error);
                    }
                    innerCallback.setResult(null);
                }
            });
            return;
        }

        // 初始化局域网发现
        uSDKResult<IBindCallback<uSDKDeviceHolder>> localResult = new uSDKResult<>();
        localResult.setResult(callback);

        // Lets local discovery stop as soon as the task's deadline passes.
        Timeout timeout = () -> configTask.isTimedOut();

        // Local discovery always starts. Without a gateway, its result is final. With a gateway
        // and no device self-bind, a found device cancels the online bind and is bound locally.
        // With device self-bind, a find only triggers the Wi-Fi state query. Discovery failures
        // are ignored in gateway mode, because the bind calls below report instead.
        NewDeviceFinder.getInstance().findDeviceLocalEase(getDevId(), timeout, new ICallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder data) {
                handleLocalFound(data);
            }

            private void handleLocalFound(uSDKDeviceHolder holder) {
                uSDKLogger.d("SoftAp config local find %s", holder.getDevice().getDeviceId());
                if (!bindByGateway) {
                    // 不需要切换回网关绑定，只是局域网发现而已，直接返回
                    CallbackCaller.success(callback, holder);
                } else {
                    notifyWifiStateOpen();//打开wifi状态通知
                    // bind device
                    if (!supportDeviceBind) {
                        // 只要不是直接为设备绑定，就需要重新绑定局域网发现到的设备
                        BindSessionManager.getInstance().interruptBindDeviceOnline();
                        // start bind
                        notifyBindProgress(localResult.getResult(), BindProgress.BIND_DEVICE);

                        legacyApply(holder, new ICallback<uSDKDeviceHolder>() {
                            @Override
                            public void onSuccess(uSDKDeviceHolder deviceHolder) {
                                handleBound(deviceHolder);
                            }

                            private void handleBound(uSDKDeviceHolder deviceHolder) {
                                CallbackCaller.success(localResult.getResult(), deviceHolder);
                                localResult.setResult(null);
                            }

                            @Override
                            public void onFailure(uSDKError error) {
                                CallbackCaller.onFailure(localResult.getResult(), error);
                                localResult.setResult(null);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("SoftAp config local find error<%s>", error.toString());
                if (!bindByGateway) {
                    CallbackCaller.failure(callback, error);
                }
            }
        });

        // Without a gateway there is nothing to bind; the outcome comes only from the
        // local-discovery callback above.
        if (!bindByGateway) {
            uSDKLogger.d("SoftAp config not needed binding,waiting local find ~");
            return;
        }

        // Device self-bind asks the finder to bind with retries, using the remaining task time
        // minus 2 s; for example, 60000 ms left gives 58000. The other branch binds online, with
        // the remaining time minus 6 s (54000 from 60000).
        if (supportDeviceBind) {
            notifyBindProgress(callback, BindProgress.BIND_DEVICE);
            String cloudDeviceId = getDevId();
            long wifiFoundTimeout = configTask.getRemainingTime();
            long bcode = isSupportBindCode() ? getBindCode() : 0;
            int bindDelay = 0;
            NewDeviceFinder.getInstance().bindDeviceWithRetry(
                    cloudDeviceId,
                    getDeviceTmpId(),
                    bcode,
                    bindDelay,
                    wifiFoundTimeout - 2 * 1000,
                    getSRNode(), isSupportBindCode(),
                    configInfo.getStartTime(), getLastBindTimestamp(),
                    new ICallback<uSDKDeviceHolder>() {

                        @Override
                        public void onSuccess(uSDKDeviceHolder deviceHolder) {
                            handleBound(deviceHolder);
                        }

                        // Adopts the id the bind returned so later status queries and traces use
                        // it; the result goes straight to the callback.
                        private void handleBound(uSDKDeviceHolder deviceHolder) {
                            // found
                            // set device id
                            updateDevId(deviceHolder.getDeviceId());

                            callback.onSuccess(deviceHolder);
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            callback.onFailure(error);
                        }
                    });
        } else {
            // 发送绑定用户设备
            BindSessionManager.getInstance().bindDeviceOnline(
                    getDevId(),
                    getDeviceTmpId(),
                    getUplusId(),
                    "",
                    getBindCode(),
                    0,
                    true,
                    configTask.getRemainingTime() - 6 * 1000,
                    traceNode,
                    new IBindCallback<uSDKDeviceHolder>() {

                        // Online bind results go through localResult, like local-bind results, and
                        // also cancel the still-running local discovery for this device id.
                        @Override
                        public void onSuccess(uSDKDeviceHolder deviceHolder) {
                            handleBound(deviceHolder);
                        }

                        private void handleBound(uSDKDeviceHolder deviceHolder) {
                            updateDevId(deviceHolder.getDeviceId());
                            // found
                            // notify listener(on success)
                            CallbackCaller.success(localResult.getResult(), deviceHolder);
                            localResult.setResult(null);
                            NewDeviceFinder.getInstance().cancelLocalWait(getDevId());
                        }

                        @Override
                        public void switchNetworkNotify() {
                        }

                        @Override
                        public void notifyProgress(BindProgress progress, String msg1, String msg2) {
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            // notify listener(on failed)
                            CallbackCaller.onFailure(localResult.getResult(), error);
                            localResult.setResult(null);
                            NewDeviceFinder.getInstance().cancelLocalWait(getDevId());
                        }
                    });
        }
    }

    /**
     * Changes the device id only when the new one differs.
     */
    private void updateDevId(String devId) {
        if (!StringUtil.equals(getDevId(), devId)) {
            setDevId(devId);
        }
    }

    /**
     * Uses the application context. A missing Wi-Fi service skips the switch, and exceptions from
     * disconnect or reconnect are swallowed, so the bind flow continues either way.
     */
    private void disconnectFromIotSsid() {
        WifiManager mWifiManager = (WifiManager) SDKRuntime.getInstance().getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            try {
                mWifiManager.disconnect();
                mWifiManager.reconnect();
            } catch (Exception ignored) {
                //ignore
            }
        }
    }

    /**
     * Only queries the native status for the device id and logs the return value.
     */
    private void notifyWifiStateOpen() {
        int result = NetworkSearchService.getInstance().getNativeStatus(getDevId());
        uSDKLogger.d("SoftAp bind: open wifi state notify ret = %d", result);
    }

    /**
     * Every push updates bindState. A retryable error fails both the caller, on the UI thread, and
     * the task, each with ERR_INTERNAL.
     */
    @Override
    public void onResult(int state, int cc) {
        bindState = BindErrorMapper.toBindStatus(cc);
        uSDKLogger.d("SoftAp bind: notify bind state: %d, stateCode: %d", state, cc);

        if (BindErrorMapper.isRetryableConfigError(state, cc)) {
            if (pendingCallback != null) {
                failOnUiThread();
            }
            if (configTask != null) {
                configTask.onFailure(ErrorConst.ERR_INTERNAL.toError());
            }
        }
    }

    /**
     * pendingCallback is read when the posted block runs; clearing it afterwards stops the wrapper
     * from forwarding anything more.
     */
    private void failOnUiThread() {
        UIPoster.getInstance().post(() -> {
            pendingCallback.onFailure(ErrorConst.ERR_INTERNAL.toError());
            pendingCallback.clearCallback();
        });
    }

    /**
     * Accepts only pushes for this bind's temporary device id; before config info arrives, and for
     * blank ids, it accepts nothing.
     */
    @Override
    public boolean shouldAccept(String deviceTmpId) {
        if (StringUtil.isNullOrBlank(deviceTmpId)) {
            return false;
        }
        return configInfo != null && StringUtil.equals(deviceTmpId, configInfo.getDeviceTmpId());
    }

    /**
     * Binds the locally discovered device by its own ids, with zero bind values and the task's
     * remaining time as the window. It adopts the returned id before reporting success.
     */
    @Override
    protected void legacyApply(uSDKDeviceHolder holder, final ICallback<uSDKDeviceHolder> callback) {
        uSDKDevice device = holder.getDevice();
        BindSessionManager.getInstance().bindUserDevice(
                holder.getDevice().getDeviceId(),
                device.getDeviceTmpId(),
                holder.getDevice().getUplusId(),
                0L,
                0,
                configTask.getRemainingTime(),
                traceNode,
                new ICallback<uSDKDeviceHolder>() {

                    @Override
                    public void onSuccess(uSDKDeviceHolder deviceHolder) {
                        handleBoundResult(deviceHolder);
                    }

                    private void handleBoundResult(uSDKDeviceHolder deviceHolder) {
                        updateDevId(deviceHolder.getDeviceId());
                        CallbackCaller.success(callback, deviceHolder);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        CallbackCaller.failure(callback, error);
                    }
                });
    }

    /**
     * Security defaults to -1 for a device unknown to the manager, and protocol defaults to
     * "local". A not-on-device-network error also gets both SSIDs attached. The trace uses the
     * device id when the code is 0, and otherwise the BSSID captured at start.
     */
    @Override
    protected void onBindError(uSDKError error) {
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(getDevId());

        int security = -1;
        if (device != null) {
            security = device.getSecurityLevel();
        }

        String prot = error.getExtendedInfo().get("prot");
        if (prot == null || prot.isEmpty()) {
            prot = "local";
        }

        int errorId = error.getCode();
        if (ErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT.getErrorId() == errorId) {
            error.put("iotDeviceSSID", bindInfo7.getIotDeviceSSID());
            error.put("curSSID", curSsid);
        }

        String scode = error.getExtended("args_scode");

        String muid = error.getCode() == 0 ? getDevId() : localBssid;

        TraceFactory.getSingleInstance().bindDeviceBySoftApSS(
                errorId,
                scode,
                muid,
                security,
                getSRNode(),
                prot,
                error.getExtendedString());
    }

    /**
     * Null bind info is traced with a variant that has no parameters. Otherwise the current BSSID
     * is saved for onBindError, and the RSSI is taken, which is 0 unless the phone is on the
     * device network.
     */
    @Override
    protected void onBindStart() {
        TraceNode srNode = null;
        if (bindInfo7 == null) {
            srNode = TraceFactory.getSingleInstance().bindDeviceBySoftApSRWithNoIpm(null);
        } else {

            localBssid = getCurrentBssid();

            srNode = TraceFactory.getSingleInstance().bindDeviceBySoftApSR(
                    bindInfo7.getSsid(),
                    bindInfo7.getPassword(),
                    bindInfo7.getBssid(),
                    bindInfo7.isSecurity(),
                    bindInfo7.isTimerValidInBackground(),
                    bindInfo7.getUplusIds(),
                    bindInfo7.getTimeout(),
                    bindInfo7.getMainGatewayDomain(),
                    bindInfo7.getMainGatewayPort(),
                    bindInfo7.getCountry(),
                    bindInfo7.getIotDeviceSSID(),
                    getCurrentRssi(),
                    localBssid,
                    bindInfo7.getAppCsNode());
        }
        setSRNode(srNode);
    }

    /**
     * Prefers the error mapped from the latest bind state; when the mapping gives null, the
     * incoming error is returned unchanged.
     */
    @Override
    public uSDKError translateError(uSDKError statusNotCode) {
        uSDKError sdkError = BindErrorMapper.toSdkError(bindState);
        return sdkError != null ? sdkError : statusNotCode;
    }

    /**
     * Only unregisters from the status hub; it does not touch configTask or the callbacks.
     */
    @Override
    public void reset() {
        DeviceListenerHub.getInstance().removeListener(this);
    }
}
