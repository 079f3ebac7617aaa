package com.galdarix.uhome.usdk.api;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceEventListener;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.trace.api.FunctionTrace;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.interfaces.FotaOperation;
import com.galdarix.uhome.usdk.api.interfaces.FotaUpdateCallback;
import com.galdarix.uhome.usdk.api.interfaces.IOperationCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceType;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.observer.DeviceInfoObserver;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {

    private AbsControlDevice topControlDevice;
    private LocalDevice localDevice;
    private LocalBleDevice2 bleDevice;
    private FotaOperation fotaHandler;
    private uSDKDeviceSTDInfo stdInfo;
    private DeviceStatus deviceStatus;
    private DeviceEventListener baseControl;
    private uSDKDeviceOnlineState onlineState;
    private uSDKDeviceOnlineStateV2 onlineStateV2;
    private volatile FotaUpdateCallback bleFotaCallback;
    private final DeviceListener2 qcTimeoutHandler = new DeviceListener2(this);
    private Timer checkTimer;
    private Timer connectTimer;
    private Timer authorizeTimer;
    private AtomicBoolean bindingInProgress;
    private AtomicBoolean busy;
    private AtomicBoolean authorizedFlag;
    private AtomicInteger pendingCount;
    private AtomicBoolean bleNeedCare;
    private int counter;
    private TraceNode traceNode;
    private TraceNode parentTraceNode;
    private BleMeshDevice bleMeshDevice;
    private DeviceDelegate deviceDelegate;
    /**
     * Only change code 3001 refreshes the control state; every other code is just logged.
     */
    private final DeviceInfoObserver deviceInfoObserver = oldIdForSubclass -> {
        uSDKLogger.d("DeviceInfoObserver onChanged %s %s %s %s", getDeviceId(), getDeviceTmpId(), getOldIdForSubclass(), oldIdForSubclass);
        if (oldIdForSubclass == 3001) {
            refreshControlState();
        }
    };
    /**
     * Only states 1 and 2 trigger onBtStateChanged; all other states are ignored.
     */
    private final IBtStateNotifier btStateNotifier = state -> {
        if (state == 1 || state == 2) {
            onBtStateChanged();
        }
    };

    private OnlyConfigState onlyConfigState;

    /**
     * Uses 15 as the default timeoutS.
     */
    public void writeAttribute(String attrName, String attrValue, ICallback<Void> callback) {
        writeAttribute(attrName, attrValue, 15, callback);
    }

    @Deprecated
    public void writeAttribute(String attrName, String attrValue, int timeoutS, IuSDKCallback callback) {
        writeAttribute(attrName, attrValue, timeoutS, Trace.createDITrace(), callback);
    }

    public void writeAttribute(String attrName, String attrValue, int timeoutS, ICallback<Void> callback) {
        writeAttribute(attrName, attrValue, timeoutS, Trace.createDITrace(), callback);
    }

    /**
     * Adapts the legacy callback. Success maps to RET_USDK_OK, and a failure code is mapped
     * through ErrorConst. A null callback is simply not called.
     */
    @Deprecated
    public void writeAttribute(String attrName, String attrValue, int timeoutS, Trace trace, IuSDKCallback callback) {
        writeAttribute(attrName, attrValue, timeoutS, trace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.RET_USDK_OK);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
                }
            }
        });
    }

    public void writeAttribute(String attrName, String attrValue, int timeoutS, Trace trace, ICallback<Void> callback) {
        doWriteAttribute(topControlDevice, attrName, attrValue, timeoutS, trace, callback);
    }

    /**
     * Guards run in this order: SDK started, device present, uplusId set, device awake, BLE mesh
     * subscribed. Each one reports through the callback and returns before anything is sent.
     */
    private void doWriteAttribute(
            AbsControlDevice device, String attrName, String attrValue,
            int timeoutS, Trace trace,
            ICallback<Void> callback
    ) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        if (device == null) {
            uSDKLogger.e("[doWriteAttribute] Control device is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        if (TextUtils.isEmpty(device.getUplusId())) { //uplusId未ready
            uSDKLogger.e("[doWriteAttribute] error, uplusId is null. devId[%s].", getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        if (checkSleepState(callback)) {
            uSDKLogger.e("[doWriteAttribute] error, SleepStateInvalid. devId[%s].", getDeviceId());
            return;
        }

        if (checkSubscribeState(device, callback)) {
            uSDKLogger.e("[doWriteAttribute] error, DeviceSubscribeInvalid. devId[%s].", getDeviceId());
            return;
        }

        // The write goes out through sendAuthToken. The user callback is called first, then
        // handleConnectResult gets the same outcome.
        device.sendAuthToken(attrName, attrValue, timeoutS, trace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                CallbackCaller.success(callback, null);
                handleConnectResult(device, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
                handleConnectResult(device, error);
                // A not-authorized failure is also broadcast to BusinessNotifier, after the caller
                // has been told.
                if (error.sameAs(ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED)) {
                    BusinessNotifier.getInstance().onConnectError(uSDKDevice.this, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED);
                }
            }
        });
    }

    public void executeOperationWithCommandV2(uSDKOperationCommand command, IOperationCallback callback) {
        IOperationCallback proxy = CallbackCaller.makeProxyCallback(callback, IOperationCallback.class);
        doExecuteOperation(topControlDevice, command, proxy);
    }

    /**
     * The callback is invoked without null checks, so callers pass the proxy made in
     * executeOperationWithCommandV2.
     */
    private void doExecuteOperation(AbsControlDevice device, uSDKOperationCommand command, IOperationCallback callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            callback.failure(uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        if (device == null) {
            uSDKLogger.e("executeOperationWithCommand <%s> Control device is null.", this.getDeviceId());
            callback.failure(uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        if (TextUtils.isEmpty(device.getUplusId())) { //uplusId未ready
            uSDKLogger.e("executeOperationWithCommand <%s> error, uplusId is null.", this.getDeviceId());
            callback.failure(uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        if (getSleepState() != DeviceSleepState.DeviceSleepStateUnsleeping) {
            uSDKLogger.e("executeOperationWithCommand <%s> error, device sleeping.", this.getDeviceId());
            callback.failure(ErrorConst.ERR_USDK_DEVICE_IS_SLEEPING_OR_WAKING_UP.toError());
            return;
        }

        // BLE mesh devices must be subscribed (isOnlineRequired) before any query. Other channels
        // skip this check.
        boolean subscribed = isOnlineRequired();
        if (DeviceChannel.isBleMesh(device.getChannel()) && !subscribed) {
            uSDKLogger.e("executeOperationWithCommand <%s> error, device not subscribe!", this.getDeviceId());
            callback.failure(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT.toError());
            return;
        }

        String operName = command.getOperationName();
        // For local-only devices, a getAllProperty or getAllAlarm is answered with success(null)
        // without any query, once attributes or alarms can already be accepted.
        // handleConnectResult is not called in that case.
        if (device.isLocalOnly()) {
            if (StringUtil.equals(operName, "getAllProperty") && canAcceptAttributes()) {
                uSDKLogger.e("executeOperationWithCommand <%s> %s is abort of tlv shadow attribute ready!", getDeviceId(), operName);
                callback.success(null);
                return;
            }

            if (StringUtil.equals(operName, "getAllAlarm") && canAcceptAlarms()) {
                uSDKLogger.e("executeOperationWithCommand <%s> %s is abort of tlv shadow alarm ready!", getDeviceId(), operName);
                callback.success(null);
                return;
            }
        }

        device.sendQuery(operName, command.getArgs(), command.getTrace(), new ICallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.success(result);
                handleConnectResult(device, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                callback.failure(error);
                handleConnectResult(device, error);
            }
        });
    }

    private boolean checkSleepState(ICallback<?> callback) {
        if (getSleepState() == DeviceSleepState.DeviceSleepStateUnsleeping) {
            return false;
        }
        CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_SLEEPING_OR_WAKING_UP.toError());
        return true;
    }

    private boolean checkSubscribeState(AbsControlDevice device, ICallback<?> callback) {
        boolean isNotSubscribe = !isOnlineRequired();
        if (DeviceChannel.isBleMesh(device.getChannel()) && isNotSubscribe) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT.toError());
            return true;
        }
        return false;
    }

    /**
     * Nothing is connected here. The connectable check runs now, and its result is posted to the
     * UI thread. A null callback is allowed.
     */
    public void connect(final IuSDKCallback callback) {
        final ErrorConst ec = checkConnectable();
        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ec));
            }
        });
    }

    /**
     * Same check as connect, but the result is returned to the caller directly.
     */
    public uSDKError connectNeedPropertiesSync() {
        return checkConnectable().toError();
    }

    public void connectNeedProperties(final IuSDKCallback callback) {
        final ErrorConst ec = checkConnectable();
        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ec));
            }
        });
    }

    /**
     * The default QC connect asks for all properties and uses flow type 0. The trace node is kept
     * so that QCDisconnect can close it.
     */
    public void QCConnect(ICallback callback) {
        parentTraceNode = TraceFactory.getSingleInstance().qcConnectSR(getDeviceId(), getTraceId(), getDeviceControlState().getName(), getRssi2(), true, 0);
        doQCConnect(callback, true);
    }

    public void QCConnect(QCConnectInfo qcConnectInfo, ICallback callback) {
        // A null info fails at once, and no trace node is created.
        if (qcConnectInfo == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("qcconnect param info is null!");
            callback.onFailure(error);
            return;
        }
        parentTraceNode = TraceFactory.getSingleInstance().qcConnectSR(getDeviceId(), getTraceId(), getDeviceControlState().getName(), getRssi2(), qcConnectInfo.isGetAllProperty(), qcConnectInfo.getQCFlowType());
        doQCConnect(callback, qcConnectInfo.isGetAllProperty());
    }

    /**
     * 不下发getAllProperty请求
     */
    @Deprecated
    public void QCConnectNotGetAllProperty(ICallback<Void> callback) {
        // Same as QCConnect without properties, but it uses flow type 1.
        parentTraceNode =  TraceFactory.getSingleInstance().qcConnectSR(getDeviceId(), getTraceId(), getDeviceControlState().getName(), getRssi2(), false, 1);
        doQCConnect(callback, false);
    }

    private void doQCConnect(ICallback<Void> callback, boolean needProperty) {
        ICallback<Void> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);

        if (!uSDKManager.getSingleInstance().isStarted()) {
            proxy.onFailure(ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        // Read the field once so that every check and call below uses the same device, even if the
        // field is reassigned meanwhile.
        LocalBleDevice2 controlDevice = this.bleDevice;
        if (controlDevice == null) {
            uSDKLogger.i("QCConnect device<%s> error: ControlDevice is null", getDeviceId());
            proxy.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        List<AbsControlDevice> controlDeviceList = this.getControlDeviceList();
        // A device with no control devices cannot be QC-connected.
        if (ListUtil.isNullOrBlank(controlDeviceList)) {
            uSDKLogger.i("try QCConnect a dead device<%s> so return", getDeviceId());
            proxy.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        // handleBleConnected later reads this flag to decide whether to call syncLocalState.
        bindingInProgress.set(needProperty);
        uSDKLogger.i("QCConnect device<%s> with needProperty = <%s> type %s", getDeviceId(),
                bindingInProgress.get(), controlDevice.getDeviceType2());

        controlDevice.setTraceNode(parentTraceNode);

        // Set here and cleared again by QCDisconnect.
        setLocalNotifyFlag(true);

        // Cancel the previous timer so that repeated QCConnect calls leave exactly one 30-second
        // connect timeout running.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = TimeUtil.timer(30, TimeUnit.SECONDS, this::onConnectTimeout);

        // Success is reported before setOnlineMode is even started, using the callback as passed
        // in rather than the proxy. A real failure surfaces later, only through the connect or
        // authorize timeout handlers.
        callback.onSuccess(null);

        // the result of this call is ignored
        controlDevice.setOnlineMode(bindingInProgress.get(), ec -> {
        });
    }

    /**
     * Report the timeout first. Then clear the spent timer reference, passing false so that no
     * authorize timer is started.
     */
    private void onConnectTimeout() {
        uSDKLogger.w("QCConnect device<%s> Connect timeout", getDeviceId());
        qcTimeoutHandler.onQCConnectTimeout(QCConnectTimeoutType.Connect);
        handleBleConnected("ble", false);
    }

    private void handleBleConnected(String channel, boolean connected) {
        synchronized (this) {
            if (connectTimer != null) {
                connectTimer.cancel();
                connectTimer = null;
            }

            // The authorize timer is started only once per connection, on the first "ble" connect
            // seen while authorizedFlag is set. Local state is synced only when bindingInProgress
            // is false, that is, when the QC connect did not ask for properties.
            if ("ble".equals(channel) && authorizedFlag.get() && connected) { //ble连通才开始超时钟，并同步状态
                if (authorizeTimer == null) {
                    TraceFactory.getSingleInstance().qcConnectOK(getDeviceId(), getTraceId());
                    authorizeTimer = TimeUtil.timer(30, TimeUnit.SECONDS, this::onAuthorizeTimeout);
                }
                if (!bindingInProgress.get()) {
                    syncLocalState();
                }
            }
        }
    }

    /**
     * The timer has already fired, but it must still be nulled. Otherwise a later BLE connect
     * could not start a new one, and onBleAuthorizeFailed would still see it as running.
     */
    private void onAuthorizeTimeout() {
        uSDKLogger.w("QCConnect device<%s> Authorize timeout", getDeviceId());
        qcTimeoutHandler.onQCConnectTimeout(QCConnectTimeoutType.Authorize);
        cancelAuthorizeTimer(); //授权超时需要取消计时器
    }

    private void cancelAuthorizeTimer() {
        synchronized (this) {
            if (authorizeTimer != null) {
                authorizeTimer.cancel();
                authorizeTimer = null;
            }
        }
    }

    /**
     * A failure is reported only while the authorize timer is running. Cancelling the timer nulls
     * it, so each attempt reports at most one failure, and after a timeout nothing is reported.
     * Error id -23019 is ignored and leaves the timer running.
     */
    private void onBleAuthorizeFailed(String channel, int errorId) {
        if ("ble".equals(channel) && errorId != -23019) {
            if (this.authorizeTimer != null) {
                cancelAuthorizeTimer();
                LocalBleDevice2 controlDevice = bleDevice;
                if (controlDevice != null) {
                    controlDevice.reportAuthResult(getDeviceId(), getTraceId(), ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED.getErrorId());
                }
            }
        }
    }

    /**
     * Report success (0) only for CONTROLLABLE_AND_AUTHORIZED. This uses the trace id stored in
     * the QC info, not getTraceId().
     */
    private void reportControllableState() {
        if (bleDevice != null) {
            UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
            if (uHomeDeviceInfo == null) {
                return;
            }
            QCDeviceInfo qcDeviceInfo = uHomeDeviceInfo.getQCDeviceInfo();
            if (qcDeviceInfo == null) {
                return;
            }
            if (qcDeviceInfo.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                bleDevice.reportAuthResult(getDeviceId(), qcDeviceInfo.getQcTraceId(), 0);
            }
        }
    }

    public void QCDisconnect(final ICallback callback) {
        uSDKLogger.i("QCDisconnect device<%s>", getDeviceId());

        setLocalNotifyFlag(false);

        // Stop both QC timers. With false, handleBleConnected only cancels the connect timer and
        // never starts a new authorize timer.
        cancelAuthorizeTimer();
        handleBleConnected("ble", false);

        // Close the trace opened by QCConnect, always with RET_USDK_OK. Nulling it makes sure it
        // is closed only once.
        if (parentTraceNode != null) {
            TraceFactory.getSingleInstance().qcConnectSS(getDeviceId(), ErrorConst.RET_USDK_OK.getErrorId(), getTraceId(), parentTraceNode);
            parentTraceNode = null;
        }

        // Everything above is cleared even when the SDK is not started. Only the disconnect itself
        // is skipped.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onFailure(ErrorConst.ERR_USDK_UNSTARTED.toError());
                }
            });
            return;
        }

        final LocalBleDevice2 controlDevice = this.bleDevice;
        if (controlDevice == null) {
            UIPoster.getInstance().post(() -> {
                uSDKLogger.i("QCDisconnect device<%s> error:ControlDevice is null", getDeviceId());
                if (callback != null) {
                    callback.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
                }
            });
            return;
        }

        // A missing uplusId only logs a warning here; the disconnect still goes ahead.
        if (TextUtils.isEmpty(controlDevice.getUplusId())) {
            uSDKLogger.w("QCDisconnect device<%s> warning: ControlDevice uplusId is null", getDeviceId());
        }

        // Skip the disconnect and still report success when another use holds the link. A nonzero
        // pendingCount is enough on its own. busy or bleNeedCare count only while the control
        // state is NONE. The timers, the notify flag and the QC trace above were already cleared
        // either way.
        if ((busy.get() || pendingCount.get() > 0 || bleNeedCare.get())
                && (getDeviceControlState() == DeviceControlState.NONE || pendingCount.get() != 0)) {
            UIPoster.getInstance().post(() -> {
                uSDKLogger.i("there is no need to QCDisconnect device<%s>", getDeviceId());
                if (callback != null) {
                    callback.onSuccess(null);
                }
            });
            return;
        }
        // Downgrade CONTROLLABLE_AND_AUTHORIZED to the state returned by toControllable. Notify
        // both the info observers and the dispatcher, which is keyed by the temporary device id.
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        if (uHomeDeviceInfo != null) {
            QCDeviceInfo qcDeviceInfo = uHomeDeviceInfo.getQCDeviceInfo();
            if (qcDeviceInfo != null && qcDeviceInfo.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                DeviceControlState controlState = QCDeviceController.toControllable(qcDeviceInfo);
                qcDeviceInfo.setControlState(controlState).notifyInfoChanged();
                NotifyDispatcher.getInstance().notifyControlState(uHomeDeviceInfo.getDeviceTmpId(), controlState);
                uSDKLogger.d("QCDisConnectPass devId is %s by DeviceControlState is %s", getDeviceId(), qcDeviceInfo.getControlState());
            }
        }

        uSDKLogger.i("QCDisconnect device<%s> type:%s", getDeviceId(), controlDevice.getDeviceType2());

        // The callback is wrapped in SimpleCallbackWrapper only when FunctionTrace.selfInvoke
        // returns true for it.
        boolean selfInvoke = FunctionTrace.selfInvoke(callback);
        ISimpleCallback simpleCallback = ec -> {
            if (callback != null) {
                if (ec == ErrorConst.RET_USDK_OK) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(uSDKErrorConst.getErrorConst(ec).toError());
                }
            }
        };
        controlDevice.disconnectLocal(selfInvoke ? new SimpleCallbackWrapper(simpleCallback) : simpleCallback);

        isAnyNetDeviceUsable();
        clearControlState();
    }

    /**
     * Devices in production test mode refuse to disconnect and return a dedicated error.
     */
    public void disconnect(final IuSDKCallback callback) {
        uSDKLogger.i("disconnect device<%s>", getDeviceId());
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        if (uHomeDeviceInfo.getDeviceInfo().getBleInfo().isProdTestMode()) {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.ERR_USDK_PROD_TEST_MODE_DISCONNECT);
            }
            uSDKLogger.w("disconnect device<%s> but in production test mode!", getDeviceId());
            return;
        }
        // Clear busy before disconnecting, so that a later QCDisconnect no longer counts it as a
        // reason to skip.
        busy.set(false);
        boolean selfInvoke = FunctionTrace.selfInvoke(callback);
        ISimpleCallback simpleCallback = ec -> {
            if (ec == ErrorConst.RET_USDK_OK) {
                onBtStateChanged();
            }
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ec));
            }
        };
        // Local cleanup runs only when disconnectDevices returns true. onBtStateChanged runs only
        // when the callback later reports RET_USDK_OK.
        if (disconnectDevices(selfInvoke ? new SimpleCallbackWrapper(simpleCallback) : simpleCallback)) {
            this.isAnyNetDeviceUsable();
            clearControlState();
            releaseMeshState();
        }
    }

    /**
     * Returns null when there is no top control device or it has no type.
     */
    public uSDKDeviceTypeConst getType() {
        AbsControlDevice absControlDevice = topControlDevice;
        if (absControlDevice == null) {
            return null;
        }
        DeviceType type = absControlDevice.getDeviceType();
        if (type == null) {
            return null;
        }
        return uSDKDeviceTypeConst.getInstance(type.name());
    }

    public uSDKDeviceStatusConst getStatus() {
        return uSDKDeviceStatusConst.getInstance(deviceStatus.name());
    }

    /**
     * Reports STATUS_UNCONNECT when there is no local device.
     */
    public uSDKDeviceStatusConst getLocalStatus() {
        LocalDevice localDevice = this.localDevice;
        if (localDevice == null) {
            return uSDKDeviceStatusConst.getInstance(DeviceStatus.STATUS_UNCONNECT.name());
        }
        DeviceStatus deviceStatus = localDevice.getDeviceStatus();
        return uSDKDeviceStatusConst.getInstance(deviceStatus.name());
    }

    /**
     * Reports STATUS_UNCONNECT when there is no BLE device.
     */
    public uSDKDeviceStatusConst getBleStatus() {
        LocalBleDevice2 localBleDevice = this.bleDevice;
        if (localBleDevice == null) {
            return uSDKDeviceStatusConst.getInstance(DeviceStatus.STATUS_UNCONNECT.name());
        }
        DeviceStatus deviceStatus = localBleDevice.getDeviceStatus();
        return uSDKDeviceStatusConst.getInstance(deviceStatus.name());
    }

    /**
     * False when there is no top control device.
     */
    public boolean isTopDeviceConnected() {
        AbsControlDevice absControlDevice = topControlDevice;
        if (absControlDevice == null) {
            return false;
        }
        return absControlDevice.isConnected();
    }
}
