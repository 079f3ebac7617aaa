package com.galdarix.uhome.usdk.api;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {

    private static final int DEFAULT_TIMEOUT_MS = 10 * 60 * 1000;

    private final CompositeDeviceListener listenerHolder = new CompositeDeviceListener(this);
    private final ControllerHolder eventHolder = new ControllerHolder();

    private AtomicBoolean bindingInProgress;
    private AtomicBoolean busy;
    private List<AbsControlDevice> controlList;
    private volatile int offlineReason;
    private uSDKDeviceOnlineState onlineState;
    private uSDKDeviceOnlineStateV2 onlineStateV2;
    private AtomicInteger pendingCount;
    private String legacyDevId;
    private String extraDeviceId;
    private int extraState;
    private String deviceTag;
    private AtomicBoolean authorizedFlag;
    private DeviceInfoMonitor deviceInfoMonitor;
    private AtomicBoolean bleNeedCare;
    private uSDKDeviceSTDInfo stdInfo;
    private DeviceStatus deviceStatus;
    private AtomicBoolean configuredFlag;
    private TraceNode parentTraceNode;
    private uSDKDeviceNetTypeConst netType;
    private uSDKBLEMeshChannel bleMeshChannel;
    private com.galdarix.uhome.usdk.utils.TaggedExecutor notifyExecutor;
    private com.galdarix.uhome.usdk.api.support.DeviceSupport deviceSupport;
    private DeviceDelegate deviceDelegate;

    private com.galdarix.uhome.control.local.api.LocalBleDevice2 bleDevice;
    private com.galdarix.uhome.control.local.api.LocalDevice localDevice;
    private com.galdarix.uhome.control.cloud.api.CloudDevice cloudDevice;
    private com.galdarix.uhome.control.local.api.LocalGatewayDevice localGatewayDevice;

    private AbsControlDevice topControlDevice;

    public void getAllCacheProperty(IuSDKCallback callback) {
        // A cloud user is required first. Success is reported as RET_USDK_OK through
        // postCallbackError, and failures are mapped by error id.
        if (uSDKDeviceManager.getSingleInstance().getCloudUser() == null) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST);
            return;
        }
        com.galdarix.uhome.control.cloud.service.CloudDeviceService.getInstance()
                .getAllCacheProperty(getDeviceId(), Trace.createDITrace(), new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        postCallbackError(callback, uSDKErrorConst.RET_USDK_OK);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        final ErrorConst retErr = ErrorConst.getErrorConstById(error.getCode());
                        postCallbackError(callback, uSDKErrorConst.getErrorConst(retErr));
                    }
                });
    }

    private boolean isOfflineDisplayable() {
        // The volatile field is read once into a local so that every test below sees the same
        // value even if it changes meanwhile.
        final int offlineReason = this.offlineReason;
        // Reason 6 is not shown as offline while the device is authorized or its BLE info is in
        // production test mode. Otherwise 6 falls into the 1..9 range below and is shown.
        if (authorizedFlag.get() && offlineReason == 6) {
            return false;
        }
        if (getDeviceBaseInfo().getBleInfo().isProdTestMode() && offlineReason == 6) {
            return false;
        }
        if (offlineReason == ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId()) {
            return true;
        }
        if (offlineReason == ErrorConst.ERR_USDK_DEVICE_DISCONNECT_FROM_US.getErrorId()) {
            return true;
        }
        if (offlineReason >= 1 && offlineReason <= 9) {
            return true;
        }
        return false;
    }

    private boolean isRemoteOfflineDeclared() {
        final int net = getNetControlValue(uSDKDeviceNetTypeConst.NET_REMOTE);
        return net == ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId();
    }

    private boolean isBleOfflineDeclared() {
        final int net = getNetControlValue(uSDKDeviceNetTypeConst.NET_BLE);
        if (net == 6 ||
                net == ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId()) {
            return true;
        }
        return false;
    }

    private void refreshStatusFromControls() {
        final List<AbsControlDevice> list = getControlList();
        // The filtered list is cached in the field.
        controlList = list;
        // With no controls, the status becomes offline (after releasing the top control) if online
        // is required, and unconnected otherwise. Otherwise the first control is offered as the
        // top control.
        if (ListUtil.isNullOrBlank(list)) {
            if (isOnlineRequired()) {
                disconnectKeepConnection(topControlDevice);
                updateOnlineStatus(DeviceStatus.STATUS_OFFLINE, 0);
            } else {
                updateOnlineStatus(DeviceStatus.STATUS_UNCONNECT, 0);
            }
        } else {
            final AbsControlDevice controlDevice = list.get(0);
            setTopControl(controlDevice);
            updateOnlineStatus(controlDevice.getDeviceStatus(), 0);
        }
    }

    /**
     * 获取设备的控制器集合
     */
    public List<AbsControlDevice> getControlList() {
        // bindChannel runs before the list is read and filtered.
        bindChannel();
        return filterAttributes(getControlDeviceList());
    }

    private void resolveConfiguredState() {
        if (isOnlineRequired()) {
            return;
        }
        if (!configuredFlag.get()) {
            return;
        }
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            // compareAndSet makes the removal notice fire at most once. With no controls left, the
            // device is destroyed even if another thread already cleared the flag.
            if (configuredFlag.compareAndSet(true, false)) {
                notifyDeviceRemoved();
            }
            destroyDevice();
            return;
        }
        if (isNotConnected()) {
            if (configuredFlag.compareAndSet(true, false)) {
                notifyDeviceRemoved();
            }
        }
    }

    private boolean applyDeviceInfo(AbsControlDevice control, DeviceInfo2 attr) {
        if (control == null) {
            return false;
        }
        if (!TextUtils.isEmpty(attr.uplusId)) {
            final String uplusId = control.getUplusId();
            if (uplusId == null || !uplusId.equals(attr.uplusId)) {
                updateUplusId(attr.uplusId);
            }
        }
        final Class<? extends AbsControlDevice> clazz = control.getClass();
        // Exact class comparison, so subclasses of these controls are left unchanged. False is
        // returned only for a null control.
        if (clazz == com.galdarix.uhome.control.local.api.LocalBleDevice2.class || clazz == com.galdarix.uhome.control.local.api.LocalDevice.class) {
            // Local devices are always marked online.
            control.setOnline(1);
        } else if (clazz == com.galdarix.uhome.control.cloud.api.CloudDevice.class) {
            // Cloud devices take the online flag from the reported info, if present.
            final Integer brokerOnline = attr.getOnline();
            if (brokerOnline != null) {
                control.setOnline(brokerOnline);
            }
        }
        return true;
    }

    private void handlePureBleDevice(AbsControlDevice controlDevice) {
        if (getUHomeDeviceInfo().isPureBLEDevice()) {
            syncAfterDisconnect(controlDevice);
        }
    }

    private void syncAfterDisconnect(AbsControlDevice control) {
        if (control == null) {
            return;
        }
        control.connectLocal(new SimpleCallbackWrapper(callback -> scheduleOfflineCheck()));
    }

    private void reconnectDelayControlDevice(AbsControlDevice controlDevice) {
        if (controlDevice == null) {
            return;
        }
        // BLE is disabled before the call and re-enabled in an async task with delay 2L after the
        // callback, followed by an offline check.
        setBleEnabled(false);
        uSDKLogger.d("reconnectDelayControlDevice %s disConnect LocalBLEDevice", controlDevice.getDevId());
        controlDevice.connectLocal(new SimpleCallbackWrapper(result -> uSDKAsyncTask.execute(() -> {
            setBleEnabled(true);
            uSDKLogger.d("reconnectDelayControlDevice %s connect LocalBLEDevice", controlDevice.getDevId());
            scheduleOfflineCheck();
        }, 2L)));
    }

    private int adjustBusyError(int offlineReason) {
        if (offlineReason != ErrorConst.RET_USDK_OK.getErrorId()) {
            return offlineReason;
        }
        final com.galdarix.uhome.control.local.api.LocalDevice lan = this.localDevice;
        // OK is replaced with the busy error only when the busy local device is the top control
        // and the device is currently offline.
        if (lan != null && lan.isBusy() && lan == topControlDevice && deviceStatus == DeviceStatus.STATUS_OFFLINE) {
            return uSDKErrorConst.ERR_USDK_DEVICE_IS_BUSY.getErrorId();
        }
        return offlineReason;
    }

    private DeviceStatus statusWhenNoControl(DeviceStatus status) {
        // When online is required, unconnected becomes offline. Otherwise every status becomes
        // unconnected.
        if (isOnlineRequired()) {
            if (status == DeviceStatus.STATUS_UNCONNECT) {
                status = DeviceStatus.STATUS_OFFLINE;
            }
        } else {
            if (status != DeviceStatus.STATUS_UNCONNECT) {
                status = DeviceStatus.STATUS_UNCONNECT;
            }
        }
        return status;
    }

    private void disconnectKeepConnection(AbsControlDevice control) {
        if (control == null) {
            return;
        }
        // Null or unconnected controls are skipped; the result is only logged.
        if (!control.isConnected()) {
            return;
        }
        control.connectLocal(new SimpleCallbackWrapper(callback -> {
            if (callback != ErrorConst.RET_USDK_OK) {
                uSDKLogger.e("self disConnect keepConnection device<%s> return %d", getDeviceId(), callback.getErrorId());
            } else {
                uSDKLogger.d("self disConnect keepConnection device<%s> return %d", getDeviceId(), callback.getErrorId());
            }
        }));
    }

    private void markOfflineControls() {
        final List<AbsControlDevice> controlDeviceList = getControlDeviceList();
        for (AbsControlDevice controlDevice : controlDeviceList) {
            // BLE controls are left alone unless BLE offline is declared. A cloud control under a
            // remote offline declaration is marked offline with that error rather than released.
            if (controlDevice instanceof com.galdarix.uhome.control.local.api.LocalBleDevice2 &&
                    !isBleOfflineDeclared()) {
                continue;
            }
            if (controlDevice instanceof com.galdarix.uhome.control.cloud.api.CloudDevice &&
                    isRemoteOfflineDeclared()) {
                controlDevice.updateStatus("cloud", DeviceStatus.STATUS_OFFLINE,
                        ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId());
                continue;
            }
            disconnectKeepConnection(controlDevice);
        }
    }

    Runnable offlineCheckTask = () -> {
        // The device is reported offline with the stored reason only when that reason is
        // displayable and online is required. Otherwise connections are refreshed and the status
        // is taken from the first control. Control listeners are reset in both cases.
        if (isOfflineDisplayable() && isOnlineRequired()) {
            uSDKLogger.d("adjust device<%s> offline reason = %d", getDeviceId(), offlineReason);
            markOfflineControls();
            updateOnlineStatus(DeviceStatus.STATUS_OFFLINE, offlineReason);
        } else {
            refreshAllControls();
            refreshStatusFromControls();
        }
        setControlListeners();
    };

    protected void refreshStatus() {
        scheduleOfflineCheck();
    }

    private boolean isBindingInProgress() {
        if (bindingInProgress.get()) {
            return true;
        }
        return false;
    }

    public void incrementPending() {
        this.pendingCount.getAndIncrement();
    }

    /**
     * getAndDecrement returns the value before the decrement, so a call while the count is already
     * 0 leaves it at -1; it is reset to 0 here. Either way, once the count is 0 an offline check
     * is scheduled. For example, count 1 becomes 0 and schedules a check, and count 0 becomes -1,
     * then 0, and also schedules one.
     */
    public void decrementPending() {
        final int count = this.pendingCount.getAndDecrement();
        if (count == 0) {
            pendingCount.set(0);
        }
        if (pendingCount.get() == 0) {
            scheduleOfflineCheck();
        }
    }

    public boolean isAuthorized() {
        return this.authorizedFlag.get();
    }

    private ErrorConst prepareConnect() {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            return ErrorConst.ERR_USDK_UNSTARTED;
        }
        AbsControlDevice controlDevice = topControlDevice;
        if (controlDevice == null) {
            uSDKLogger.i("connect device<%s> error: ControlDevice is null", getDeviceId());
            return ErrorConst.ERR_USDK_NOT_SUPPORT;
        }
        // A busy control returns OK at once, without setting the binding flag or adding the
        // default listener.
        if (controlDevice.isBusy()) {
            uSDKLogger.i("connect device<%s> ok: ControlDevice is busy!", getDeviceId());
            return ErrorConst.RET_USDK_OK;
        }
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            uSDKLogger.i("try connect a dead device<%s> so return", getDeviceId());
            return ErrorConst.ERR_USDK_NOT_SUPPORT;
        }

        // The binding flag is set before group members are rechecked, so their offline checks can
        // see it through getMyGroupDevId.
        bindingInProgress.set(true);
        uSDKLogger.i("connect device<%s> with needProperty = <%s> type %s", getDeviceId(), bindingInProgress.get(), controlDevice.getDeviceType2());
        busy.set(true);
        addDeviceListener(defaultDeviceListener);

        syncGroupMembers();

        return ErrorConst.RET_USDK_OK;
    }

    private void syncGroupMembers() {
        final List<uSDKDevice> groupMembers = getGroupMemberList();
        if (ListUtil.isNullOrBlank(groupMembers)) {
            return;
        }
        for (uSDKDevice member : groupMembers) {
            member.scheduleOfflineCheck();
        }
    }

    /**
     * This returns false when the SDK is not started, there is no top control, or the device is
     * still needed. It returns true once a release was issued or judged unnecessary.
     */
    private boolean disconnectInternal(ISimpleCallback callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            // The error callback is posted to the UI thread, not called inline.
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onCallback(ErrorConst.ERR_USDK_UNSTARTED);
                }
            });
            return false;
        }
        AbsControlDevice controlDevice = topControlDevice;
        if (controlDevice == null) {
            UIPoster.getInstance().post(() -> {
                uSDKLogger.i("disconnect device<%s> error:ControlDevice is null", getDeviceId());
                if (callback != null) {
                    callback.onCallback(ErrorConst.ERR_USDK_NOT_SUPPORT);
                }
            });
            return false;
        }
        listenerHolder.removeListener(defaultDeviceListener);
        if (TextUtils.isEmpty(controlDevice.getUplusId())) {
            uSDKLogger.w("disconnect device<%s> warning: ControlDevice uplusId is null", getDeviceId());
        }
        // The device stays connected while connects are pending, while it is authorized, while
        // scene service listeners exist, or while BLE care is set. The callback still gets
        // RET_USDK_OK, and false is returned.
        if (pendingCount.get() > 0 || authorizedFlag.get() || listenerHolder.countSceneServiceListeners() > 0 || bleNeedCare.get()) {
            uSDKLogger.i("there is no need to disconnect device<%s>, mQuickConnectCare<%s> mQCNeedCare<%s>, deviceListener.getSceneDeviceListenerSize()<%d>" +
                    ", AppBleNeedCare<%s>", getDeviceId(), pendingCount.get(), authorizedFlag.get(), listenerHolder.countSceneServiceListeners(), bleNeedCare.get());
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return false;
        }
        // For a known model with no device tag, a local top control is swapped for the cloud
        // control. If there is no cloud control, the call reports success without disconnecting.
        if (com.galdarix.uhome.control.base.SubDeviceIds.isKnownModel(getUplusId()) &&
                TextUtils.isEmpty(deviceTag)) {
            if (controlDevice instanceof com.galdarix.uhome.control.local.api.LocalDevice) {
                controlDevice = cloudDevice;
                if (controlDevice == null) {
                    CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                    return true;
                }
            }
        }

        if (isDeadDevice(controlDevice)) {
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return true;
        }

        final UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo != null) {
            QCDeviceInfo info = deviceInfo.getQCDeviceInfo();
            // An authorized, controllable state is downgraded before the connection is released.
            // The release then runs on an async task with delay 1L and is skipped if the control
            // is cloud controlled by then.
            if (info.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                info.setControlState(QCDeviceController.toControllable(info)).notifyInfoChanged();
                uSDKLogger.d("disConnectPass devId is %s by DeviceControlState is %s", getDeviceId(), info.getControlState());
            }
            final AbsControlDevice finalControlDevice = controlDevice;
            uSDKAsyncTask.execute(() -> {
                if (finalControlDevice.isCloudControlled()) {
                    uSDKLogger.i("disconnect device<%s> but device is send ble unbind notify so give up", getDeviceId());
                    return;
                }
                finalControlDevice.connectLocal(callback);
            }, 1L);
        } else {
            controlDevice.connectLocal(callback);
        }

        uSDKLogger.i("disconnect device<%s> type:%s", getDeviceId(), controlDevice.getDeviceType2());
        return true;
    }

    private boolean canReplaceControl(AbsControlDevice topControl, AbsControlDevice control) {
        if (topControl == null) {
            return true;
        }
        if (!isOnlineRequired()) {
            return true;
        }
        if (hasDuplicateControl()) {
            return true;
        }
        if (isDeadDevice(topControl) && !isDeadDevice(control)) {
            return true;
        }
        // Replacement is refused only when both the current and the candidate control are at or
        // below STATUS_OFFLINE in enum order. The earlier checks let a replacement through first:
        // no current control, online not required, a duplicate control, or a dead control giving
        // way to a live one.
        if (topControl.getDeviceStatus().ordinal() <= DeviceStatus.STATUS_OFFLINE.ordinal() && control.getDeviceStatus().ordinal() <= DeviceStatus.STATUS_OFFLINE.ordinal()) {
            return false;
        }
        return true;
    }

    private boolean hasDuplicateControl() {
        AbsControlDevice topControl = topControlDevice;
        if (topControl == null) {
            return true;
        }
        final List<AbsControlDevice> controlDeviceList = getControlDeviceList();
        if (ListUtil.isNullOrBlank(controlDeviceList)) {
            return false;
        }
        for (AbsControlDevice controlDevice : controlDeviceList) {
            // Controls are matched by exact class. Another instance of the top control's class
            // counts as a duplicate, and having no top control also returns true.
            if (topControl.getClass().equals(controlDevice.getClass())) {
                if (topControl != controlDevice) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setTopControl(AbsControlDevice control) {
        if (control == null) {
            uSDKLogger.e("setControlDevice<%s> with a null object!! ", getDeviceId());
            return;
        }
        final AbsControlDevice oringalControl = topControlDevice;
        if (oringalControl != null && oringalControl.equals(control)) {
            uSDKLogger.d("setControlDevice<%s> device no change so return", getDeviceId());
            return;
        }
        if (!canReplaceControl(oringalControl, control)) {
            uSDKLogger.d("last challenger fail challenger<%s>, Original<%s>", control, "" + oringalControl);
            return;
        }
        List<DeviceAlarm> alarms = null;
        // The new control is stored before the old one's alarms are read. The old control is
        // destroyed only when its class differs from the new one and no control of its class
        // remains in the list.
        topControlDevice = control;
        if (oringalControl != null) {
            if (!oringalControl.getClass().equals(topControlDevice.getClass())) {
                if (isDeadDevice(oringalControl)) {
                    destroyControlDevice(oringalControl);
                }
            }
            alarms = oringalControl.getBindInfoList();
        }
        uSDKLogger.d("setControlDevice<%s> success", getDeviceId());
        resetOfflineReasons();
        scheduleOfflineCheck();
        refreshNetType();
        if (oringalControl != null) {
            notifyBaseInfoChanged();
        }
        if (notifyControlChange(topControlDevice, alarms)) {
            uSDKLogger.d("setControlDevice<%s> notifyDeviceChange ok", getDeviceId());
        }
        final List<AbsControlDevice> controlDeviceList = getControlDeviceList();
        // The monitor is registered only when exactly one control device exists.
        if (!ListUtil.isNullOrBlank(controlDeviceList) && controlDeviceList.size() == 1) {
            deviceInfoMonitor.registerMonitor();
        }
    }

    private boolean notifyControlChange(AbsControlDevice topControl, List<DeviceAlarm> alarms) {
        if (topControl == null) {
            return false;
        }
        boolean statusChange = false;
        final DeviceStatus status = topControl.getDeviceStatus();
        if (deviceStatus != status) {
            statusChange = true;
        }
        if (isAlarmAdded(alarms, topControl.getBindInfoList())) {
            notifyAlarmChange(topControl.getBindInfoList());
            uSDKLogger.d("notifyDeviceChange<%s> alarm change", getDeviceId());
            statusChange = true;
        }
        if (updateAttributes(topControl.getAttributes())) {
            uSDKLogger.d("notifyDeviceChange<%s> attr change", getDeviceId());
            statusChange = true;
        }
        return statusChange;
    }

    /**
     * This reports a change only when the previous list was null or empty and the latest is not.
     * Changes between two non-empty lists return false.
     */
    private boolean isAlarmAdded(List<DeviceAlarm> previous, List<DeviceAlarm> latest) {
        if (ListUtil.isNullOrBlank(previous)) {
            return !ListUtil.isNullOrBlank(latest);
        }
        return false;
    }

    private boolean isDeadDevice(final AbsControlDevice controlDevice) {
        if (controlDevice == null) {
            uSDKLogger.i("try to check is dead to a null abs device");
            return false;
        }
        // A control counts as dead when no entry in the current control list has exactly its
        // class. A null argument is not dead.
        boolean hit = true;
        List<AbsControlDevice> controlList = getControlDeviceList();
        for (AbsControlDevice control : controlList) {
            if (control == null) {
                continue;
            }
            if (control.getClass().equals(controlDevice.getClass())) {
                hit = false;
            }
        }
        if (hit) {
            uSDKLogger.i("device<%s> is dead device type %s", getDeviceId(), controlDevice.getClass());
        }
        return hit;
    }

    private void scheduleOfflineCheck() {
        // Checks are submitted to the executor tagged with the device id.
        notifyExecutor.executeTagged(offlineCheckTask, getDeviceId());
    }

    private void disconnectSelfPass(AbsControlDevice controlDevice) {
        // Unconnected controls are skipped, and an authorized state is downgraded before the call.
        if (!controlDevice.isConnected()) {
            uSDKLogger.d("disConnectPass device is %s", getDeviceId());
            return;
        }
        final UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo != null) {
            QCDeviceInfo info = deviceInfo.getQCDeviceInfo();
            if (info.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                info.setControlState(QCDeviceController.toControllable(info)).notifyInfoChanged();
                uSDKLogger.d("disConnectPass devId is %s by DeviceControlState is %s", getDeviceId(), info.getControlState());
            }
        }
        controlDevice.connectLocal(new SimpleCallbackWrapper(callback -> {
            uSDKLogger.d("refreshConnection<%s> self disconnect pass<%s> ret %s", getDeviceId(), controlDevice.getDeviceType2(), callback);
        }));
    }

    private void refreshConnection(AbsControlDevice controlDevice, boolean isSelfConnect) {
        // An already connected control only has its need-properties flag updated. Otherwise online
        // mode is set, and any non-OK result goes to BusinessNotifier.
        if (controlDevice.isConnected()) {
            controlDevice.setNeedProperties(isSelfConnect);
            return;
        }
        controlDevice.setOnlineMode(isSelfConnect, new SimpleCallbackWrapper(callback -> {
            uSDKLogger.d("refreshConnection<%s> self connect pass<%s> ret %s", getDeviceId(), controlDevice.getDeviceType2(), callback);
            if (callback.getErrorId() == ErrorConst.RET_USDK_OK.getErrorId()) {
                return;
            }
            BusinessNotifier.getInstance().onConnectError(this, callback);
        }));
    }

    private void refreshAllControls() {
        final List<AbsControlDevice> controlList = getControlDeviceList();
        if (ListUtil.isNullOrBlank(controlList)) {
            return;
        }
        // If this device has no binding flag of its own, it takes the flag of its group device.
        boolean isOwnCare = isBindingInProgress();
        final String groupDevId = getMyGroupDevId();
        if (!isOwnCare && !TextUtils.isEmpty(groupDevId)) {
            final uSDKDevice group = uSDKDeviceManager.getSingleInstance().getDevice(groupDevId);
            if (group != null) {
                isOwnCare = group.isBindingInProgress();
                uSDKLogger.d("mesh device<%s> care=%s, group<%s> care=%s", getMeshElementAddr(), group.getMeshElementAddr());
            }
        }
        List<AbsControlDevice> alarms = filterAlarms(controlList);
        if (alarms == null) {
            alarms = new ArrayList<>();
        }
        for (AbsControlDevice controlDevice : controlList) {
            // Controls kept by filterAlarms get their connection refreshed. All others go through
            // the self-disconnect pass.
            if (alarms.contains(controlDevice)) {
                // && binds tighter than ||: self connect is true when this is a main device with a
                // LocalDevice control, or whenever binding care is set.
                final boolean selfConnect = isMainDevice() && controlDevice instanceof com.galdarix.uhome.control.local.api.LocalDevice || isOwnCare;
                refreshConnection(controlDevice, selfConnect);
            } else {
                disconnectSelfPass(controlDevice);
            }
        }
    }
}
