/*
 * Binds child devices through an already-connected master device over the cloud, in single mode or
 * in a batch mode switched on by the extend JSON. checkBindState validates the input,
 * startBindCodeFlow sends the pairing command to the master with retries, and a cloud listener
 * matches incoming reports to this session before delivering bound devices to the caller.
 * startBindFlow wraps the caller's callback; stopBind, the deadline timer and failures end a batch
 * through clearBatchState. traceHelper is created only in onBindStart, and startBindCodeFlow, the
 * listener and traceStop call it without a null check, so onBindStart must run first.
 */
package com.galdarix.uhome.usdk.bind;

import android.os.Build;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.cloud.handler.NullCloudListener;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.api.TraceSlaveBindHelper;
import com.galdarix.uhome.trace.service.TraceImpl;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceNodeType;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.timeout.DeadlineTimer;
import com.galdarix.uhome.usdk.utils.CallBackActuator;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A BindTask that fills in the base class hooks for validation, start, error handling and tracing,
 * and adds stopBind for ending a batch session.
 */
public class SlaveDeviceBinder extends BindTask {

    /**
     * retryPairing retries on this code as it does on ERR_USDK_TIMEOUT and finally reports both as
     * ENTER_NETWORKING_MODE_TIMEOUT; isReportableError also treats it as a timeout and leaves it
     * out of batch trace codes.
     */
    public static final int RETRY_ERROR_CODE = -25001;
    /** 扩展字段不能大于该最大值*/
    private static final int MAX_EXTEND_LENGTH = 128;
    /**
     * Trace node name for single mode; the batch name below is used when batchMode is set.
     */
    private static final String SINGLE_TRACE_NAME = "bindSlaveDeviceWithBindInfo";
    private static final String BATCH_TRACE_NAME = "bindSlaveDevicesWithBindInfo";

    /**
     * Set true only by startBind in batch mode and cleared by onBindErrorCode and clearBatchState;
     * while false, batch results reaching startBindFlow are only logged, and another binder's
     * isBindAllowed reads it.
     */
    private boolean batchRunning = false;
    /**
     * Batch only: device id to the last bindState recorded for this session; 2 is stored once a
     * success has been delivered, so later reports for that device are skipped. Emptied by
     * clearBatchState.
     */
    private final ConcurrentHashMap<String, Integer> deviceStates = new ConcurrentHashMap<>();
    /**
     * One {devMac, model} entry per successful device, added by recordResult and read by
     * onBindError for the result trace.
     */
    private final List<JSONObject> bindResults = new ArrayList<>();
    /**
     * Device id to the product code reported in onResourceUpdate, so recordResult can fill the
     * model of a device that succeeds later.
     */
    private final ConcurrentHashMap<String, String> deviceModels = new ConcurrentHashMap<>();
    /**
     * Static, set to this when a batch bind starts and cleared only through clearActiveBinder;
     * later batch binders consult it in isBindAllowed.
     */
    private static SlaveDeviceBinder activeBinder;

    private final SlaveDeviceBindInfo slaveBindInfo;
    /**
     * A random UUID with the four dashes removed, 36 chars down to 32; sent to the master as the
     * bind number, and isTargetChild drops reports whose bindSn differs.
     */
    private final String sessionSn;
    /**
     * Deadline timer of the current flow, kept so clearBatchState can stop it.
     */
    private DeadlineTimer bindTimer;
    /**
     * Batch-mode caller callback, stored by startBindCodeFlow so stopBind can fail it via
     * failPendingCallback.
     */
    private IBindCallback<uSDKDeviceHolder> batchCallback;
    /**
     * Future of the background flow; clearBatchState cancels it with interrupt, which ends the
     * retryPairing loop if it is still running.
     */
    private Future<Void> bindFuture;
    /**
     * Cloud listener registered by startBindCodeFlow and removed by clearBatchState.
     */
    private NullCloudListener deviceListener;
    /**
     * Fixed at construction from the batchbind extend key; every branch below that differs between
     * modes reads it.
     */
    private final boolean batchMode;
    /**
     * Starts from the stopbind extend key and is set by stopBind; once true, a batch ends after
     * its next success and other batch binders are allowed to start.
     */
    private boolean stopRequested;
    private TraceSlaveBindHelper traceHelper;

    /**
     * Keys read from the extendInfo JSON by parseExtendValue; a flag counts as set only when its
     * value parses to 1.
     */
    public interface ExtendKeys {

        /**
         * 批量配网模式
         */
        String BATCH_BIND_KEY = "batchbind";

        /**
         * 批量配网时效，30-600秒
         */
        String TIMEOUT_KEY = "timeout";

        /**
         * 停止配网，只用于批量配网
         */
        String STOP_BIND_KEY = "stopbind";
    }

    /**
     * Mode flags come from extendInfo, e.g. {"batchbind":"1"} gives batchMode true;
     * parseExtendValue returns 0 for a null bindInfo, so both flags are false then.
     */
    public SlaveDeviceBinder(SlaveDeviceBindInfo bindInfo) {
        super(bindInfo);
        setSupportDeviceBind(true);
        setSupportBindCode(false);
        this.slaveBindInfo = bindInfo;
        this.sessionSn = UUID.randomUUID().toString().replaceAll("-", "");
        this.batchMode = isExtendFlagSet(ExtendKeys.BATCH_BIND_KEY);
        this.stopRequested = isExtendFlagSet(ExtendKeys.STOP_BIND_KEY);
    }

    public static SlaveDeviceBinder getActiveBinder() {
        return activeBinder;
    }

    /**
     * Returns whether a batch binder was registered, after dropping the reference.
     */
    public static boolean clearActiveBinder() {
        if (activeBinder == null) {
            return false;
        }
        activeBinder = null;
        return true;
    }

    /**
     * Batch mode marks the run and publishes this binder before the flow runs on a background
     * task, so isBindAllowed already sees it as running.
     */
    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        if(isBatchMode()){
            uSDKLogger.d("bitchBind real start bitch bind!");
            this.batchRunning = true;
            activeBinder = this;
        }
        bindFuture = uSDKAsyncTask.execute(() -> {
            startBindFlow(callback);
            return null;
        });
    }

    /**
     * Wraps the caller's callback: every success is recorded for tracing, batch results are
     * forwarded only while batchRunning is true, and batch state is torn down after any failure
     * and after a success in single mode or after stop was requested.
     */
    private void startBindFlow(IBindCallback<uSDKDeviceHolder> callback) {
        startBindCodeFlow(new IBindCallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder data) {
                SlaveDeviceBinder.this.recordResult(data);
                // Once batchRunning drops in batch mode, after a stop, an error code or
                // clearBatchState, later outcomes are only logged.
                if(!isBatchMode() || isBatchRunning()) {
                    callback.onSuccess(data);
                } else {
                    uSDKLogger.d("bitchBind bind notifyProgress with bitch stop");
                }

                // Single mode ends after its first success; a batch keeps listening for more
                // devices until stop has been requested.
                if(stopRequested || !isBatchMode()) {
                    clearBatchState();
                }
            }

            @Override
            public void notifyProgress(BindProgress progress, String data, String reserved) {
                if(!isBatchMode() || isBatchRunning()) {
                    callback.notifyProgress(progress, data, reserved);
                } else {
                    uSDKLogger.d("bitchBind bind notifyProgress with bitch stop");
                }
            }

            @Override
            public void switchNetworkNotify() {
                // Not gated by batchRunning, unlike the other callbacks.
                callback.switchNetworkNotify();
            }

            @Override
            public void onFailure(uSDKError error) {
                if(!isBatchMode() || isBatchRunning()) {
                    callback.onFailure(error);
                } else {
                    uSDKLogger.d("bitchBind bind onFailure with bitch stop");
                }
                // Any failure ends the session in either mode, including the deadline timeout.
                clearBatchState();
            }
        });
    }

    /**
     * A batch start is refused while another binder's batch is running and has not been asked to
     * stop. E.g. A running with no stop, B batch gives false; after A.stopBind, stopRequested is
     * true and B is allowed. Single binds always pass.
     */
    @Override
    protected boolean isBindAllowed() {
        if(isBatchMode()) {
            SlaveDeviceBinder other = getActiveBinder();
            return (other == null || !other.batchRunning || other.stopRequested);
        }
        return true;
    }

    @Override
    protected void onBindErrorCode(int errCode) {
        // Makes startBindFlow swallow further batch results.
        batchRunning = false;
    }

    @Override
    protected void onDeviceBound() {

    }

    public boolean isBatchRunning() {
        return batchRunning;
    }

    /**
     * Gives the pending batch caller a terminal timeout failure when stopBind is called; in single
     * mode batchCallback stays null and this only logs.
     */
    private void failPendingCallback() {
        if(batchCallback != null) {
            CallbackCaller.failure(batchCallback, ErrorConst.ERR_USDK_TIMEOUT.toError());
        } else {
            uSDKLogger.d("mBitchCallback is null");
        }
    }

    /**
     * Stops the timer, unregisters the listener and cancels the flow task with interrupt.
     * activeBinder and the listener field are left as they are.
     */
    private void clearBatchState() {
        uSDKLogger.d("bitchBind clearBitchState");
        batchRunning = false;
        deviceStates.clear();
        if (bindTimer != null) {
            bindTimer.stop();
        }
        if (deviceListener != null) {
            CloudEventDispatcher.getInstance().removeListener(deviceListener);
        }
        if (bindFuture != null && !bindFuture.isCancelled()) {
            bindFuture.cancel(true);
        }
    }

    /**
     * Fails the pending batch callback, then sends {"stopbind":"1"} to the master with a fresh
     * bind number, up to three attempts with a one second pause after each failed one; the first
     * OK reports success to callback.
     */
    public void stopBind(ICallback<Void> callback) {
        stopRequested = true;
        // Uses traceHelper, so onBindStart must have run.
        traceStop();
        if(slaveBindInfo == null) {
            uSDKLogger.d("bitchBind bindInfo is null, so bitch bind is completed!");
            // Without bind info there is nothing to send; success is reported and clearBatchState
            // is handed to CallbackCaller with it.
            CallbackCaller.success(callback, null, this::clearBatchState);
            return;
        }
        failPendingCallback();
        // Needs a non-null master device once bindInfo is present.
        String deviceId = slaveBindInfo.getMasterDevice().getDeviceId();
        CloudDevice cloudDevice = uSDKDeviceManager.getSingleInstance().getCloudUser().findControl(deviceId);
        if(cloudDevice == null) {
            // No cloud control for the master means the command cannot be sent; the failure is
            // reported and clearBatchState is handed to CallbackCaller with it.
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError(), this::clearBatchState);
            return;
        }
        JSONObject json = new JSONObject();
        json.put(ExtendKeys.STOP_BIND_KEY, "1");
        String val = json.toJSONString();
        String uplusId = slaveBindInfo.getUplusID();
        String productCode = slaveBindInfo.getProductCode() == null ? "" : slaveBindInfo.getProductCode();
        String bindNumber = UUID.randomUUID().toString().replaceAll("-", "");
        uSDKAsyncTask.execute(() -> {
            for(int i = 3; i > 0; --i) {
                uSDKLogger.d("bitchBind start stop time:%d  device:%s", i, deviceId);
                LinearActuator<uSDKError> actuator = new LinearActuator<>();
                // The setDeviceValue callback feeds setResult with OK or the cloud error;
                // ERR_USDK_TIMEOUT and 5000 are passed to run alongside the request.
                uSDKError err = actuator.run(() -> {
                    cloudDevice.setDeviceValue(uplusId, productCode, val, bindNumber, new ICallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            actuator.setResult(ErrorConst.RET_USDK_OK.toError());
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            actuator.setResult(error);
                        }
                    });
                }, ErrorConst.ERR_USDK_TIMEOUT.toError(), 5000);
                if (err.getCode() == ErrorConst.RET_USDK_OK.getErrorId()) {
                    uSDKLogger.d("bitchBind stop success device:%s", deviceId);
                    CallbackCaller.success(callback, null);
                    return;
                }
                uSDKLogger.d("bitchBind stop fail device:%s", deviceId);
                // Interruption is swallowed and the attempts go on.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    //ignore
                }
            }
            uSDKLogger.d("bitchBind stop timeout device:%s", deviceId);
            // Reached only after all three attempts failed.
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_TIMEOUT.toError());
        });
    }

    /**
     * True only when the value parses to exactly 1: "1" or 1 pass; "2", "yes" or a missing key
     * give false.
     */
    private boolean isExtendFlagSet(String key) {
        int value = parseExtendValue(slaveBindInfo, key);
        return value == 1;
    }

    /**
     * Returns the key's int value from the extendInfo JSON: a String goes through Integer.parseInt
     * and an Integer is read directly. Null info, an empty string, other value types and any parse
     * exception give 0, e.g. {"timeout":"300"} gives 300 and {"timeout":"abc"} gives 0.
     */
    public static int parseExtendValue(SlaveDeviceBindInfo bindInfo, String key) {
        if(bindInfo != null) {
            String extend = bindInfo.getExtendInfo();
            if(!TextUtils.isEmpty(extend)) {
                try {
                    JSONObject json = JSONObject.parseObject(extend);
                    if(json == null) {
                        return 0;
                    }
                    Object value = json.get(key);
                    if(value instanceof String) {
                        String str = (String) value;
                        return Integer.parseInt(str);
                    } else if(value instanceof Integer) {
                        return json.getIntValue(key);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return 0;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    @Override
    protected boolean needNfcUpdate() {
        // Batch binds skip the NFC update.
        return !isBatchMode();
    }

    /**
     * Token, bindInfo and master device failures return at once; uplusId, productCode and timeout
     * failures accumulate into one INVALID_PARAM error with a joined reason; then the master must
     * be online in the cloud before the base class checks run.
     */
    @Override
    protected uSDKError checkBindState() {
        uSDKError ret = ErrorConst.RET_USDK_OK.toError();
        String token = SDKRuntime.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "token is null");
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }

        if (slaveBindInfo == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter SlaveDeviceBindInfo is null");
            ret = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            ret.setFailureReason("bindInfo=null");
            ret.put("bindInfo=null");
            ret.put("bindInfo", "");
            return ret;
        }

        // Reason parts each start with a comma; the first comma is removed at the end. E.g. single
        // mode with a null productCode and timeout 20 builds ", productCode = null,timeout=20",
        // stored as " productCode = null,timeout=20".
        StringBuilder reason = new StringBuilder();
        uSDKDevice masterDevice = slaveBindInfo.getMasterDevice();
        if (masterDevice == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter masterDevice is null");
            ret = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reason.append("masterdevice=null");
            ret.put("illegal parameter masterDevice is null");
            ret.put("masterDevice", "");
            return ret;
        }

        String uplusId = slaveBindInfo.getUplusID();
        if (isInvalidUplusId(uplusId)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter uplusId : " + uplusId);
            ret = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reason.append(", uplusid = ").append(uplusId);
            ret.put("illegal parameter uplusId : " + uplusId);
            ret.put("uplusId", "" + uplusId);
        }

        String productCode = slaveBindInfo.getProductCode();
        // Batch mode may leave productCode empty; isTargetChild then accepts any product code.
        if (!isBatchMode() && TextUtils.isEmpty(productCode)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter productCode : " + productCode);
            ret = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reason.append(", productCode = ").append(productCode);
            ret.put("illegal parameter productCode : " + productCode);
            ret.put("productCode", "" + productCode);
        }


        // Batch mode takes its timeout from the extend key instead of getTimeout, allowing 30 to
        // 600 against 30 to 120; a missing key gives 0 and fails.
        int timeout = slaveBindInfo.getTimeout();
        if(isBatchMode()){
            timeout = parseExtendValue(slaveBindInfo, ExtendKeys.TIMEOUT_KEY);
        }
        if ((!isBatchMode() && (timeout < 30 || timeout > 120)) || (isBatchMode() && (timeout < 30 || timeout > 600))) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + slaveBindInfo.getTimeout());
            ret = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reason.append(",timeout=").append(slaveBindInfo.getTimeout());
            ret.put("illegal parameter timeout :" + slaveBindInfo.getTimeout());
            ret.put("mTimeout", "" + slaveBindInfo.getTimeout());
        }

        // True when any of the three accumulating checks above failed.
        if (ret.sameAs(ErrorConst.ERR_USDK_INVALID_PARAM)) {
            ret.setFailureReason(reason.toString().replaceFirst(",", ""));
            return ret;
        }

        CloudDevice cloudDevice = uSDKDeviceManager.getSingleInstance().getCloudUser().findControl(masterDevice.getDeviceId());
        // The master must be known to the cloud user and either connected or ready.
        if (null == cloudDevice || !(cloudDevice.getDeviceStatus() == DeviceStatus.STATUS_CONNECTED || cloudDevice.getDeviceStatus() == DeviceStatus.STATUS_READY)) {
            return ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError();
        }
        return super.checkBindState();
    }

    /**
     * Single mode only requires a value. In batch mode an empty value is allowed and acts as a
     * wildcard in isTargetChild; otherwise it must be 32 chars starting with "0" or 64 chars
     * starting with "1" or "2", so 32 chars starting with "1" is invalid.
     */
    private boolean isInvalidUplusId(String uplusId) {
        if (!isBatchMode()) {
            return TextUtils.isEmpty(uplusId);
        }
        if(TextUtils.isEmpty(uplusId)) {
            return false;
        }
        int len = uplusId.length();
        if(len == 32 && uplusId.startsWith("0")) {
            return false;
        }
        if(len == 64 && (uplusId.startsWith("1") ||uplusId.startsWith("2"))) {
            return false;
        }
        return true;
    }

    /**
     * Sets up the whole flow and returns once the pairing command has been sent or has failed;
     * bound devices arrive later through the listener. Null inputs become "" before use.
     */
    public synchronized void startBindCodeFlow(IBindCallback<uSDKDeviceHolder> callback) {
        if(isBatchMode()){
            batchCallback = callback;
            uSDKLogger.d("start set bitch Callback!");
        }
        notifyBindProgress(callback, BindProgress.START_NETWORKING_MODE);

        final uSDKDevice masterDevice = slaveBindInfo.getMasterDevice();
        final String deviceId = masterDevice != null ? masterDevice.getDeviceId() : null;
        String mProductCode = slaveBindInfo.getProductCode();
        String mUplusId = slaveBindInfo.getUplusID();
        String mExtendInfo = slaveBindInfo.getExtendInfo();
        mExtendInfo = mExtendInfo == null ? "" : mExtendInfo;
        mProductCode = mProductCode == null ? "" : mProductCode;
        mUplusId = mUplusId == null ? "" : mUplusId;
        uSDKLogger.d("bitchBind<%s> productCode:%s uplusId:%s bindNum:%s extendInfo:%s",
                deviceId, mProductCode, mUplusId, sessionSn, mExtendInfo);
        // Runs after the null to "" change, so a null extend string passes.
        if (mExtendInfo.length() > MAX_EXTEND_LENGTH) {
            uSDKError err = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            err.put("扩展字段信息不能大于128个字符");
            err.put("size", "" + mExtendInfo.length());
            CallbackCaller.failure(callback, err);
            return;
        }

        // Single mode only: holds the id of the device whose first bindState 1 report was
        // accepted, so later events are matched to it, and is emptied once it is delivered. A
        // StringBuffer lets the listener change a variable it captures.
        final StringBuffer filterDev = new StringBuffer();
        // Single mode sends its one result through this actuator; batch mode, which can report
        // many devices, calls callback directly.
        final CallBackActuator<uSDKDeviceHolder> actuator = !isBatchMode()
                ? new CallBackActuator<uSDKDeviceHolder>(new IBindCallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder data) {
                CallbackCaller.success(callback, data);
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
            }

            // Progress is not routed through the actuator; this flow sends it through
            // notifyBindProgress.
            @Override
            public void notifyProgress(BindProgress progress, String data, String reserved) {
            }

            @Override
            public void switchNetworkNotify() {
            }
        }) : null;
        // The expiry failure reaches startBindFlow's onFailure, which in batch mode is what ends a
        // batch that was never stopped.
        DeadlineTimer timer = new DeadlineTimer(new AtomicLong(getBindDeadline()), isBatchMode()) {
            @Override
            public void onExpired() {
                uSDKLogger.d("bitchBind time out!");
                if(actuator != null) {
                    actuator.onFailure(ErrorConst.ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT.toError());
                } else {
                    CallbackCaller.failure(callback, ErrorConst.ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT.toError());
                }
            }
        };
        timer.start();
        bindTimer = timer;
        // Cloud events are shared by all sessions, so each handler filters by session, device and
        // state before acting.
        deviceListener = new NullCloudListener() {
            @Override
            public void onAccountInfo(String usdkAppId, String devId, String typeId, String upId, String uid, String token) {
                Integer status = deviceStates.get(devId);
                boolean stateChanged = isBatchMode() && status != null && status != 2;
                uSDKLogger.d("bitchBind notifyDeviceBind <%s> isBitch:%s isNewState:%s, typeId:%s",
                        devId, isBatchMode(), stateChanged, typeId);
                // Traced before filtering, so every account event is recorded.
                traceHelper.bindSuccessNotifyDI(devId, typeId);
                if (isBatchMode() || filterDev.length() <= 0 || !filterDev.toString().equals(devId)) {
                    if(stateChanged) {
                        deviceStates.put(devId, 2);
                    } else {
                        return;
                    }
                } else {
                    filterDev.setLength(0);
                }
                final uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(devId);
                if (device != null && device.isBound()) {
                    uSDKDeviceHolder retDevice = new uSDKDeviceHolder();
                    retDevice.setDevice(device);
                    retDevice.setDeviceName(retDevice.getDeviceName());
                    // actuator is null exactly in batch mode; a batch keeps its timer running for
                    // further devices, while single mode stops it so it cannot fire after success.
                    if (isBatchMode() || actuator == null) {
                        CallbackCaller.success(callback, retDevice);
                    } else {
                        timer.stop();
                        actuator.onSuccess(retDevice);
                    }
                } else {
                    uSDKLogger.d("bitchBind notifyDeviceBind with uSDKDevice is null or is unBind!");
                }
            }

            // Handles master reports for a child: bindState 1 with OK starts tracking a device,
            // bindState 1 with an error fails the flow, bindState 2 with OK finishes the bind
            // through NewDeviceFinder; other states are ignored.
            @Override
            public void onResourceUpdate(String devId, String uplusId, String productCode, int bindState, int bindErr, String bindSn) {
                uSDKLogger.d("bitchBind notifyBusinessMsg deviceId:%s, productCode:%s, bindSn:%s, status:%d, upId:%s",
                        devId, productCode, bindSn, bindState, uplusId);
                // Traced before the session filter.
                traceHelper.bindingReportDI(devId, productCode, uplusId, bindState, bindErr);
                if(!isTargetChild(bindSn, productCode, uplusId)) {
                    uSDKLogger.d("no the target child notify, so return!");
                    return;
                }
                Integer status = deviceStates.get(devId);
                if (bindState == 1) {
                    // A failed state 1 report ends the whole flow, batch included.
                    if (bindErr != ErrorConst.RET_USDK_OK.getErrorId()) {
                        if(isBatchMode() || actuator == null) {
                            CallbackCaller.failure(callback, new uSDKError(bindErr));
                        } else {
                            timer.stop();
                            actuator.onFailure(new uSDKError(bindErr));
                        }
                        return;
                    }

                    // Batch mode records a device only on first sight, so repeated state 1 reports
                    // are ignored. In single mode the first accepted device claims filterDev, and
                    // any later state 1 report is ignored while it is set.
                    if (isBatchMode() || filterDev.length() != 0 ) {
                        if ((isBatchMode()) && status == null){
                            uSDKLogger.d("bitchBind add filter devId:%s isBitch:%s ", devId, isBatchMode());
                            deviceStates.put(devId, bindState);
                        } else {
                            uSDKLogger.d("bitchBind unknown device so return devId:%s isBitch:%s ", devId, isBatchMode());
                            return;
                        }
                    } else {
                        filterDev.append(devId);
                        uSDKLogger.d("add filter devId:%s isBitch:%s ", devId, isBatchMode());
                    }
                    productCode = TextUtils.isEmpty(productCode) ? "" : productCode;
                    deviceModels.put(devId, productCode);
                    // Batch progress carries the device id and uplusId and is posted on the UI
                    // thread; single mode sends plain progress.
                    if (isBatchMode()) {
                        UIPoster.getInstance().post(() -> {
                            callback.notifyProgress(BindProgress.START_BIND_SLAVE_DEVICE, devId, uplusId);
                        });
                    } else {
                        notifyBindProgress(callback, BindProgress.START_BIND_SLAVE_DEVICE);
                    }
                    uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(devId);
                    // A device not yet bound locally waits for state 2 or account info.
                    if (device == null || !device.isBound()) {
                        uSDKLogger.d("bitchBind empty device or unbind! devId:%s ", devId);
                        return;
                    }
                    uSDKDeviceHolder retDevice = new uSDKDeviceHolder();
                    retDevice.setDevice(device);
                    retDevice.setDeviceName(retDevice.getDeviceName());
                    if (!isBatchMode() && actuator != null) {
                        // Emptying filterDev stops later events for this device from delivering it
                        // again.
                        filterDev.setLength(0);
                        timer.stop();
                        actuator.onSuccess(retDevice);
                    } else if(isBatchMode()){
                        // Marking 2 makes onAccountInfo and a later state 2 report skip this
                        // device.
                        deviceStates.put(devId, 2);
                        CallbackCaller.success(callback, retDevice);
                    }
                } else if (bindState == 2 && bindErr == ErrorConst.RET_USDK_OK.getErrorId()) {
                    // A batch acts only on a device already recorded and not yet at 2. Single mode
                    // acts only for the filterDev device, e.g. a state 2 report for another device
                    // returns here.
                    if (isBatchMode() || !devId.equals(filterDev.toString())) {
                        if ((isBatchMode()) && status != null && status != bindState){
                            uSDKLogger.d("bitchBind update filter devId:%s isBitch:%s", devId, isBatchMode());
                            deviceStates.put(devId, bindState);
                        } else {
                            uSDKLogger.d("bitchBind unknown device so return devId:%s isBitch:%s ", devId, isBatchMode());
                            return;
                        }
                    } else {
                        uSDKLogger.d("update filter devId:%s ", devId);
                        filterDev.setLength(0);
                    }
                    // Routes the final outcome; any failure is reported as GET_BIND_RESULT_TIMEOUT
                    // whatever the underlying error.
                    ICallback<uSDKDeviceHolder> callbackOne = new ICallback<uSDKDeviceHolder>() {
                        @Override
                        public void onSuccess(uSDKDeviceHolder data) {
                            if(isBatchMode() || actuator == null) {
                                CallbackCaller.success(callback, data);
                            } else {
                                timer.stop();
                                actuator.onSuccess(data);
                            }
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            if(isBatchMode() || actuator == null) {
                                CallbackCaller.failure(callback, ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT.toError());
                            } else {
                                timer.stop();
                                actuator.onFailure(ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT.toError());
                            }
                        }
                    };
                    // The constructor turns bind code support off, so this is 0 unless support is
                    // enabled again.
                    long masterId = isSupportBindCode() ? getBindCode() : 0;
                    // 保证只回调一次结果
                    AtomicBoolean hasCallback = new AtomicBoolean(false);
                    // Asks NewDeviceFinder to finish binding within the remaining time under the
                    // SR trace node; its callback races the remote-online check below.
                    NewDeviceFinder.getInstance().bindDeviceEase(devId, getDeviceTmpId(), getRemainTime(), true, masterId, 1, getSRNode(),
                            new ICallback<uSDKDeviceHolder>() {
                                @Override
                                public void onSuccess(uSDKDeviceHolder data) {
                                    if (hasCallback.compareAndSet(false, true)) {
                                        callbackOne.onSuccess(data);
                                    }
                                }

                                @Override
                                public void onFailure(uSDKError error) {
                                    if (hasCallback.compareAndSet(false, true)) {
                                        callbackOne.onFailure(error);
                                    }
                                }
                            });
                    // 设备已远程在线时直接返回
                    uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(devId);
                    // compareAndSet comes last in the condition, so the flag is claimed only when
                    // the device is already remote; the holder is then named "mqtt".
                    if(device != null && device.isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE) && hasCallback.compareAndSet(false, true)) {
                        uSDKDeviceHolder dev = new uSDKDeviceHolder();
                        dev.setDevice(device);
                        dev.setDeviceName("mqtt");
                        callbackOne.onSuccess(dev);
                    }
                }
            }

        };
        // Registered before the pairing command is sent, so reports that follow soon after it are
        // not missed.
        CloudEventDispatcher.getInstance().addListener(deviceListener);

        traceHelper.gatewayStartPairingCS(deviceId, mUplusId, mProductCode, mExtendInfo);

        // Success here only means the master accepted the command, so onSuccess does nothing;
        // failures go to the actuator in single mode or straight to callback in batch mode, and
        // the code is traced.
        uSDKError ret = retryPairing(deviceId, mUplusId, mProductCode, mExtendInfo, new IBindCallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder data) {
            }

            @Override
            public void notifyProgress(BindProgress progress, String data, String reserved) {
                notifyBindProgress(callback, progress);
            }

            @Override
            public void switchNetworkNotify() {

            }

            @Override
            public void onFailure(uSDKError error) {
                if (actuator != null) {
                    actuator.onFailure(error);
                } else {
                    CallbackCaller.failure(callback, error);
                }
                traceHelper.gatewayStartPairingCR(error.getCode());
            }
        });
        if (ret.sameAs(uSDKError.RET_USDK_OK)) {
            // Traces code 0 when the master accepted the command.
            traceHelper.gatewayStartPairingCR(0);
        }
        uSDKLogger.w("retryStartPairing error with:", ret.toString());
    }

    /**
     * Sends the command back to back while the thread is not interrupted and at least 5000 of
     * remaining time is left, retrying only on ERR_USDK_TIMEOUT or RETRY_ERROR_CODE. If nothing is
     * sent, the initial ENTER_NETWORKING_MODE_TIMEOUT is reported. E.g. RETRY_ERROR_CODE then OK
     * returns OK and calls no failure.
     */
    private uSDKError retryPairing(String deviceId, String uplusId, String productCode, String extendInfo, IBindCallback<uSDKDeviceHolder> callback) {

        uSDKError lastError = ErrorConst.ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT.toError();
        while (!Thread.interrupted()) {
            if (getRemainTime() < 5000) {
                uSDKLogger.d("CFG&BD", "BD-INF", "start pairing timeout result = " + lastError.toString());
                break;
            }
            uSDKError err = startPairingOnce(deviceId, uplusId, productCode, extendInfo, sessionSn, callback);
            uSDKLogger.d("CFG&BD", "BD-INF", "start pairing once result = " + err.toString());
            if (err.sameAs(ErrorConst.RET_USDK_OK.toError())) {
                lastError = err;
                break;
            }
            lastError = err;
            // Any other error, such as an offline master, stops the retries.
            if (!err.sameAs(ErrorConst.ERR_USDK_TIMEOUT) && err.getCode() != RETRY_ERROR_CODE) {
                break;
            }
        }

        if (lastError.sameAs(ErrorConst.RET_USDK_OK)) {
            lastError = ErrorConst.RET_USDK_OK.toError();
        } else if (lastError.sameAs(ErrorConst.ERR_USDK_TIMEOUT) || lastError.getCode() == RETRY_ERROR_CODE) {
            lastError = ErrorConst.ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT.toError();
            callback.onFailure(lastError);
        } else {
            callback.onFailure(lastError);
        }

        uSDKLogger.d("CFG&BD", "BD-INF", "retry start pairing end result = " + lastError.toString());
        return lastError;
    }

    /**
     * One attempt: sends uplusId, productCode, extendInfo and the session bind number to the
     * master and sends START_NETWORKING progress when it is accepted. ERR_USDK_TIMEOUT and 5000
     * are passed to run along with the request; a missing cloud control returns DEVICE_IS_OFFLINE
     * at once.
     */
    private uSDKError startPairingOnce(String deviceId, String uplusId, String productCode, String extendInfo, String bindNumber, final IBindCallback<uSDKDeviceHolder> callback) {

        LinearActuator<uSDKError> actuator = new LinearActuator<>();
        CloudDevice cloudDevice = uSDKDeviceManager.getSingleInstance().getCloudUser().findControl(deviceId);
        if(cloudDevice == null) {
            return ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError();
        }
        uSDKError ret = actuator.run(() -> {
            cloudDevice.setDeviceValue(uplusId, productCode, extendInfo, bindNumber, new ICallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    notifyBindProgress(callback, BindProgress.START_NETWORKING);
                    actuator.setResult(ErrorConst.RET_USDK_OK.toError());
                }

                @Override
                public void onFailure(uSDKError error) {
                    actuator.setResult(error);
                }
            });
        }, ErrorConst.ERR_USDK_TIMEOUT.toError(), 5000);
        return ret;
    }

    /**
     * Reports must carry this session's serial. Single mode then needs both own values non-empty
     * and equal to the reported ones; batch mode treats an empty own value as a wildcard, e.g.
     * empty productCode with uplusId X accepts any product code reported with X.
     */
    private boolean isTargetChild(String bindSN, String productCode, String uplusId) {
        if(!sessionSn.equals(bindSN)) {
            uSDKLogger.d("bitchBind bind SN is incorrect %s %s", bindSN, sessionSn);
            return false;
        }
        String selfUplusId = slaveBindInfo.getUplusID();
        String selfProductCode = slaveBindInfo.getProductCode();
        boolean same = isBatchMode()
                ? ((TextUtils.isEmpty(selfUplusId) || selfUplusId.equals(uplusId))
                && (TextUtils.isEmpty(selfProductCode) || selfProductCode.equals(productCode)))
                : (!TextUtils.isEmpty(selfUplusId)
                && selfUplusId.equals(uplusId)
                && !TextUtils.isEmpty(selfProductCode)
                && selfProductCode.equals(productCode));
        if(!same) {
            uSDKLogger.d("bitchBind %s bind with isTargetChild=false: productCode[%s]--[%s] typeId[%s]--[%s]",
                    isBatchMode() ? "batch" : "single", selfProductCode, productCode, selfUplusId, uplusId);
        }
        return same;
    }

    /**
     * Null holders and empty ids are skipped; the model is the product code seen in
     * onResourceUpdate, or "" if none was seen.
     */
    private void recordResult(uSDKDeviceHolder dev) {
        if(dev == null) {
            return;
        }
        String id = dev.getDeviceId();
        if(TextUtils.isEmpty(id)){
            return;
        }
        String model = deviceModels.get(id);
        JSONObject json = new JSONObject();
        json.put("devMac", id);
        json.put("model", TextUtils.isEmpty(model) ? "" : model);
        bindResults.add(json);
    }

    private void clearResults() {
        deviceModels.clear();
        bindResults.clear();
    }

    /**
     * Writes the closing SS trace node and clears the results. A batch reports all results as a
     * JSON array and uses code 0 for a null or timeout-type error; single mode reports the first
     * result, filling an empty model from productCode, and uses ERR_INTERNAL when error is null.
     */
    @Override
    protected void onBindError(uSDKError error) {
        String devices;
        String name;
        int code;
        if(isBatchMode()) {
            name = BATCH_TRACE_NAME;
            devices = "";
            if(bindResults.size() > 0) {
                JSONArray array = new JSONArray();
                array.addAll(bindResults);
                devices = array.toJSONString();
            }
            // E.g. a batch ended by WAIT_NETWORKING_RESULT_TIMEOUT traces code 0, while a bind
            // error code from the master is traced as is.
            code = isReportableError(error) ? error.getCode() : 0;
        } else {
            name = SINGLE_TRACE_NAME;
            devices = "";
            if(bindResults.size() > 0) {
                JSONObject json = bindResults.get(0);
                if(json != null) {
                    // The recorded JSON object itself is changed here, just before clearResults
                    // drops it.
                    if(TextUtils.isEmpty(json.getString("model"))) {
                        json.put("model", slaveBindInfo.getProductCode());
                    }
                    devices = json.toJSONString();
                }
            }
            code = error != null ? error.getCode() : ErrorConst.ERR_INTERNAL.getErrorId();
        }
        String errCode = String.valueOf(code);
        TraceNode main = TraceNode.createNode(name, "local", TraceNodeType.SS, getSRNode());
        main.add("sys", TraceNodeSystem.USDK.name());
        main.add("code", errCode);
        main.add("aId", SDKRuntime.getInstance().getAppId());
        main.add("rrt", devices);
        main.add("ver", VersionManager.getInstance().getSDKVersion());
        main.add("tk", SDKRuntime.getInstance().getToken());
        main.add("ts", String.valueOf(System.currentTimeMillis()));
        // ipm is added only when the error carries an extended string.
        if(error != null && !TextUtils.isEmpty(error.getExtendedString())) {
            main.add("ipm", error.getExtendedString());
        }
        addTraceNode(main);
        clearResults();
    }

    /**
     * Clears earlier results, opens the SR trace node under the app's CS node when bind info
     * exists, stores it as the SR node used by later trace nodes and NewDeviceFinder, and creates
     * traceHelper from both nodes.
     */
    @Override
    protected void onBindStart() {
        clearResults();
        String name = isBatchMode() ? BATCH_TRACE_NAME : SINGLE_TRACE_NAME;
        String param = buildTraceInfo();
        TraceNode parent = null;
        if(slaveBindInfo != null) {
            parent = slaveBindInfo.getAppCsNode();
        }
        TraceNode main = TraceNode.createNode(name, "local", TraceNodeType.SR, parent);
        main.add("sys", TraceNodeSystem.USDK.name());
        main.add("aId", SDKRuntime.getInstance().getAppId());
        main.add("ipm", param);
        main.add("ver", VersionManager.getInstance().getSDKVersion());
        main.add("mdl", String.format("%s|%s", Build.BRAND, Build.MODEL));
        main.add("mver", Build.VERSION.RELEASE);
        main.add("tk", SDKRuntime.getInstance().getToken());
        main.add("ts", String.valueOf(System.currentTimeMillis()));
        addTraceNode(main);
        setSRNode(main);
        traceHelper = new TraceSlaveBindHelper(parent, main);
    }

    private void traceStop() {
        String deviceId = slaveBindInfo != null && slaveBindInfo.getMasterDevice() != null
                ? slaveBindInfo.getMasterDevice().getDeviceId()
                : "";
        // The device id is "" when bind info or master device is missing.
        traceHelper.traceStopDI(deviceId);
    }

    private void addTraceNode(TraceNode node) {
        // Nodes are dropped when no "bind" trace implementation is registered.
        TraceImpl traceImpl = TraceService.getInstance().getTraceImpl("bind");
        if (traceImpl == null) {
            return;
        }
        traceImpl.addTraceNode(node, TraceNodeSystem.USDK);
    }

    /**
     * Builds the ipm JSON with four keys, each null or empty value written as "".
     */
    private String buildTraceInfo() {
        JSONObject json = new JSONObject();
        String id = "", uplusId = "", productCode = "", extendInfo="";
        SlaveDeviceBindInfo info = slaveBindInfo;
        if(info != null) {
            uSDKDevice master = info.getMasterDevice();
            if(master != null && !TextUtils.isEmpty(master.getDeviceId())) {
                id = master.getDeviceId();
            }
            uplusId = slaveBindInfo.getUplusID();
            productCode = slaveBindInfo.getProductCode();
            extendInfo = slaveBindInfo.getExtendInfo();
        }
        json.put("masterDevice.deviceId", id);
        json.put("uplusId", TextUtils.isEmpty(uplusId) ? "" : uplusId);
        json.put("productCode", TextUtils.isEmpty(productCode) ? "" : productCode);
        json.put("extendInfo", TextUtils.isEmpty(extendInfo) ? "" : extendInfo);
        return json.toJSONString();
    }

    /**
     * False for null and for the timeout-type codes, RETRY_ERROR_CODE included, so these give code
     * 0 in the batch trace.
     */
    private boolean isReportableError(uSDKError error) {
        return error != null
                && error.getCode() != ErrorConst.ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT.getErrorId()
                && error.getCode() != ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT.getErrorId()
                && error.getCode() != ErrorConst.ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT.getErrorId()
                && error.getCode() != ErrorConst.ERR_USDK_TIMEOUT.getErrorId()
                && error.getCode() != RETRY_ERROR_CODE;
    }

}
