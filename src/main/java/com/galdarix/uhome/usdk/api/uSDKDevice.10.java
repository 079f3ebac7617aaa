package com.galdarix.uhome.usdk.api;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.GroupDevice;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.DeviceVersionInfo;
import com.galdarix.uhome.control.cloud.service.CloudControlManager;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.control.local.api.UpdateProgress;
import com.galdarix.uhome.control.local.ble.LocalBleControlService;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.api.group.BleEventObservable;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKUpdateRouterSSIDCallBack;
import com.galdarix.uhome.usdk.api.interfaces.MessageListener;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.req.DeviceWakeUpReq;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * uSDK设备Bean
 *
 */
public class uSDKDevice extends uSDKDeviceInfo implements Observer {
    private CloudDevice cloudDevice;
    private LocalDevice localDevice;
    private BleMeshDevice bleMeshDevice;
    private LocalBleDevice2 bleDevice;
    private LocalGatewayDevice localGatewayDevice;
    private final CompositeDeviceListener listenerHolder = new CompositeDeviceListener(this);
    private uSDKFaultInformation faultInformation;
    private uSDKDeviceOnlineState onlineState;
    private uSDKDeviceOnlineStateV2 onlineStateV2;
    private Timer configTimer;
    private int connectCount;
    private TraceNode traceNode;
    private uSDKDeviceBleEventInfo bleEventInfo;
    private IuSDKUpdateRouterSSIDCallBack routerSsidCallback;
    private AtomicBoolean authorizedFlag;

    private ConnectionManager attributeStore;
    private AtomicBoolean busy;
    private AtomicBoolean bindingInProgress;
    private uSDKDeviceSTDInfo stdInfo;
    private DeviceStatus deviceStatus;
    private BleEventObservable deviceObservable;

    private MessageListener deviceChangeCallback;

    /**
     * 处理更新路由SSID/密码的进度事件
     *
     * @param pEvent 进度事件
     */
    public void onRouterSsidPasswordEvent(RouterSsidPasswordEvent pEvent) {
        // Handles BLE progress events for a router SSID/password update. Once success or failure
        // is reported, routerSsidCallback is cleared, so later events are only logged.
        IuSDKUpdateRouterSSIDCallBack callback = this.routerSsidCallback;
        if (callback == null) {
            uSDKLogger.w("onBleUpdateProgress mIuSDKUpdateRouterSSIDPasswordCallBack is null");
            return;
        }
        uSDKLogger.d("onBleUpdateProgress RouterSsidPasswordEvent event = " + pEvent.toString());
        // At progress 3 with state 1, code 1004 is dropped without any callback. A code
        // DeviceBleEvent knows fails the update. Code 1000 completes it. Any other code at
        // progress 3 produces no callback at all.
        if (pEvent.getProgress() == 3) {
            if (pEvent.getState() == 1) {
                if (pEvent.getStateCode() == 1004) {
                    return;
                } else if (DeviceBleEvent.isKnownCode(pEvent.getStateCode())) {
                    uSDKError error = DeviceBleEvent.errorFromCode(pEvent.getStateCode());
                    // The failure is reported first, then the timer is cancelled, then the BLE
                    // session is ended. The callback is already null by then, so a timeout firing
                    // in between does nothing.
                    failRouterSsidUpdate(error);
                    cancelRouterSsidTimer();
                    sendRouterSsidPassword();
                    return;
                } else if (pEvent.getStateCode() == 1000) {
                    TraceFactory.getSingleInstance().updateRouterSSIDSS(getDeviceId(), 0, getTraceId(), traceNode);
                    // The callback is cleared only after onSuccess. Fault info is reset before it
                    // is notified, so listeners receive the zeroed state and not the previous
                    // fault.
                    callback.onSuccess(0);
                    cancelRouterSsidTimer();
                    resetFaultInformation();
                    routerSsidCallback = null;
                    sendRouterSsidPassword();
                    notifyFaultInformation();
                    return;
                }
            }
        } else if (pEvent.getProgress() == 4 && pEvent.getResult() == 1) {
            failRouterSsidUpdate(ErrorConst.ERR_USDK_DEVICE_UPDATE_SSID_PASSWORD_CAE_ERROR.toError());
            cancelRouterSsidTimer();
            sendRouterSsidPassword();
            return;
        }

        // Progress 1 and 2 are only reported while the callback is still set. Other progress
        // values fall through silently.
        if (pEvent.getProgress() == 1) {
            callback.updateSSIDProgress(UpdateProgress.UPDATE_PROGRESS_CONNECTING);
        } else if (pEvent.getProgress() == 2) {
            callback.updateSSIDProgress(UpdateProgress.UPDATE_PROGRESS_UPDATING);
        }
    }

    private void failRouterSsidUpdate(uSDKError error) {
        failRouterSsidUpdateWithTrace(error, true);
    }

    /**
     * Reads the field once into a local, so a concurrent clear cannot null it mid-call. Clearing
     * it afterwards means only the first outcome reaches the caller.
     */
    private void failRouterSsidUpdateWithTrace(uSDKError error, boolean callTrace) {
        IuSDKUpdateRouterSSIDCallBack callback = this.routerSsidCallback;
        if (callback != null) {
            if (callTrace) {
                TraceFactory.getSingleInstance().updateRouterSSIDSS(getDeviceId(), error.getCode(), getTraceId(), traceNode);
            }

            callback.onFailure(error);
            this.routerSsidCallback = null;
        }
    }

    /**
     * Ends the BLE router update session. It runs on success, failure and timeout alike.
     */
    private void sendRouterSsidPassword() {
        String bleDevId = "";

        uSDKDeviceBleEventInfo eventInfo = this.bleEventInfo;
        if (eventInfo != null) {
            bleDevId = eventInfo.getBleDevId();
        } else {
            uSDKLogger.w("updateRouterSSIDPasswordEnd mSDKDeviceBleEventInfo is null");
        }

        LocalBleControlService localBleControlService = LocalBleControlService.getInstance();
        LocalBleDevice2 bleDevice = this.bleDevice;

        String gMac = "";

        // The gateway MAC comes from the BLE event info when that info holds a non-blank id.
        // Otherwise it comes from the BLE device's extra info, or is "" when there is no BLE
        // device.
        if (StringUtil.isNullOrBlank(bleDevId)) {
            gMac = (bleDevice != null) ? bleDevice.getExtraInfo() : "";
        } else {
            gMac = bleDevId;
        }

        String deviceId = "";

        // The BLE device's own id is preferred over this device's id.
        if (bleDevice != null) {
            deviceId = bleDevice.getDevId();
        } else {
            deviceId = getDeviceId();
        }

        localBleControlService.endUpdateRouterSsidPassword(deviceId, gMac, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Both outcomes register this device as an observer again and clear auth-pending.
                // The state after the session therefore does not depend on whether ending it
                // succeeded.
                deviceObservable.addObserver(uSDKDevice.this);
                uSDKLogger.w("updateRouterSSIDPasswordEnd onSuccess");
                setBleEnabled(false);
            }

            @Override
            public void onFailure(uSDKError error) {
                deviceObservable.addObserver(uSDKDevice.this);
                uSDKLogger.w("updateRouterSSIDPasswordEnd onFailure");
                setBleEnabled(false);
            }
        });
    }

    /**
     * Sets the BLE device's auth-pending flag. Does nothing when there is no BLE device.
     */
    private void setBleEnabled(boolean state) {
        LocalBleDevice2 blk = bleDevice;
        if (blk == null) {
            return;
        }
        blk.setAuthPending(state);
    }

    /**
     * Acts only while the callback is still set. A timer that fires after success or failure has
     * no effect.
     */
    private void onRouterSsidTimeout() {
        IuSDKUpdateRouterSSIDCallBack callback = this.routerSsidCallback;
        if (callback != null) {
            uSDKLogger.w("updateRouterSSIDTimeout");
            TraceFactory.getSingleInstance().updateRouterSSIDSS(getDeviceId(), ErrorConst.ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT.getErrorId(), getTraceId(), traceNode);
            callback.onFailure(ErrorConst.ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT.toError());
            this.routerSsidCallback = null;
            cancelRouterSsidTimer();
            sendRouterSsidPassword();
        }
    }

    /**
     * Nulls the field after cancelling, so repeated calls are harmless.
     */
    private void cancelRouterSsidTimer() {
        Timer localTimer = this.configTimer;
        if (localTimer != null) {
            localTimer.cancel();
            this.configTimer = null;
        }
    }


    /**
     * Returns "" when there is no uHome device info.
     */
    public String getTraceId() {
        String traceId = "";
        UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo != null) {
            traceId = deviceInfo.getQCDeviceInfo().getQcTraceId();
        }

        return traceId;
    }

    /**
     * The fault state code is kept in connectCount.
     */
    private int getFaultStateCode() {
        return connectCount;
    }

    private void setFaultStateCode(int code) {
        connectCount = code;
    }


    /**
     * 设备故障信息
     */
    public uSDKFaultInformation getSDKFaultInformation() {
        return faultInformation;
    }

    /**
     * Replaces the fault object rather than editing it, so a reference taken earlier keeps its old
     * values. Also clears the observable's state.
     */
    private void resetFaultInformation() {
        uSDKFaultInformation info = new uSDKFaultInformation();
        info.setState(0);
        info.setStateCode(0);
        faultInformation = info;
        setFaultStateCode(0);
        deviceObservable.clearState(false);
    }

    private void notifyFaultInformation() {
        uSDKFaultInformation info = this.faultInformation;
        if (info != null) {
            listenerHolder.onUpdateFaultInformation(info);
        }
    }

    private void traceOnlineStatusChange() {
        // The time is captured before the lazy trace runs, so "ts" is when the status changed, not
        // when the trace was built.
        final long time = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            // The QC trace id is attached only when authorizedFlag is set.
            Trace trace = (authorizedFlag.get() ? Trace.createDITrace(getTraceId()) : Trace.createDITrace());
            if (trace == null) {
                return;
            }

            // The status is read once, so every field in this node describes the same status.
            DeviceStatus status = deviceStatus;
            // A status code is recorded only for the offline state. It is null otherwise.
            String statusCode = (status == DeviceStatus.STATUS_OFFLINE ? getNetControlValue(getNetType()) + "" : null);
            DITraceNode node = new DITraceNode("onlinestatuschange",
                    "devst",
                    getDeviceId(),
                    statusCode,
                    VersionManager.getInstance().getSDKVersion());
            Map<String, Object> introModeMap = new HashMap<String, Object>(3);
            LocalDevice lK = localDevice;
            CloudDevice cK = cloudDevice;
            LocalBleDevice2 bK = bleDevice;

            if (cK != null) {
                DeviceStatus cKStatus = cK.getDeviceStatus();
                int cKErr = cK.getErrNo();
                String remoteStatus = describeDeviceState(cKStatus, cKErr);
                uSDKLogger.d("cloudDevice masterStateDi: " + remoteStatus);
            }

            // A channel that does not exist is reported as "" rather than omitted, so all three
            // keys are always present.
            introModeMap.put("LST", ((lK == null) ? "" : describeDeviceState(lK.getDeviceStatus(), lK.getErrNo())));
            introModeMap.put("RST", ((cK == null) ? "" : describeDeviceState(cK.getDeviceStatus(), cK.getErrNo())));
            introModeMap.put("BLEST", ((bK == null) ? "" : describeDeviceState(bK.getDeviceStatus(), bK.getErrNo())));
            node.add("ipm", JSON.toJSONString(introModeMap));

            node.add("sys", TraceNodeSystem.USDK.name());
            node.add("aId", SDKRuntime.getInstance().getAppId());
            node.add("uId", SDKRuntime.getInstance().getUserId());
            node.add("ts", String.valueOf(time));
            node.add("dId", getDeviceId());

            Map<String, Object> dfmMap = new HashMap<String, Object>(3);
            dfmMap.put("status", status.ordinal());
            dfmMap.put("ver", VersionManager.getInstance().getSDKVersion());
            dfmMap.put("mac", getDeviceId());
            dfmMap.put("isSubscribed", isOnlineRequired() ? 1 : 0);
            node.add("args", JSON.toJSONString(dfmMap));

            trace.addDITraceNode(node);
        });
    }

    /**
     * STATUS_READY and any status not listed map to "ready". Offline carries the error number,
     * e.g. errNo 3 gives "offline-3".
     */
    private String describeDeviceState(DeviceStatus status, int errNo) {
        String statusStr = "ready";

        switch (status) {
            case STATUS_CONNECTED:
                statusStr = "connected";
                break;
            case STATUS_OFFLINE:
                statusStr = "offline-" + errNo;
                break;
            case STATUS_CONNECTING:
                statusStr = "connecting";
                break;
            case STATUS_UNCONNECT:
                statusStr = "unconnect";
                break;
        }

        return statusStr;
    }

    //协议值转网络类型
    protected uSDKDeviceNetTypeConst parseNetType(String value) {
        // Matching is exact and case-sensitive. Null or any unknown value yields NET_REMOTE, the
        // same result as "cloud".
        uSDKDeviceNetTypeConst netType = uSDKDeviceNetTypeConst.NET_REMOTE;

        if ("local".equals(value)) {
            netType = uSDKDeviceNetTypeConst.NET_LOCAL;
        } else if ("cloud".equals(value)) {
            netType = uSDKDeviceNetTypeConst.NET_REMOTE;
        } else if ("ble".equals(value)) {
            netType = uSDKDeviceNetTypeConst.NET_BLE;
        } else if ("noumenon".equals(value)) {
            netType = uSDKDeviceNetTypeConst.NET_NOUMENON;
        }

        return netType;
    }

    /**
     * An empty new version never counts as a change. Missing device info or an empty stored
     * version always counts as one. For example, "1.0" stored and "1.1" received gives true.
     */
    private boolean isVersionChanged(String newVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        DeviceInfo deviceInfo = null;
        deviceInfo = getDeviceInfo2();
        if (null == deviceInfo) {
            return true;
        }
        String oldVersion = deviceInfo.getCloudInfo().getDevVer();
        if (TextUtils.isEmpty(oldVersion)) {
            return true;
        }
        return !oldVersion.equals(newVersion);
    }

    /**
     * 更新设备固件版本号
     */
    private void updateDeviceVersion(DeviceVersionInfo deviceVer) {
        if (deviceVer == null) {
            uSDKLogger.d("upDeviceVersion fail with empty DeviceVersionInfo!");
            return;
        }
        String version = deviceVer.getDevVersions();
        // 为空或未改变时不更新，直接返回
        if (!isVersionChanged(version)) {
            uSDKLogger.d("upDeviceVersion fail with version no change!");
            return;
        }
        CloudDevice cKDevice = cloudDevice;
        if (cKDevice == null) {
            uSDKLogger.d("upDeviceVersion fail with cloudDevice is empty!");
            return;
        }
        cKDevice.updateVersion(deviceVer);
    }

    /**
     * Only the BLE mesh channel is considered here.
     */
    private boolean isLocalConnected() {
        BleMeshDevice bleMeshDevice = this.bleMeshDevice;
        if (bleMeshDevice != null && isDeviceConnected(bleMeshDevice)) {
            return true;
        }
        return false;
    }

    private boolean isDeviceConnected(AbsControlDevice device) {
        boolean connected = false;
        // STATUS_READY counts as connected, as does STATUS_CONNECTED.
        if (device.getDeviceStatus() == DeviceStatus.STATUS_CONNECTED || device.getDeviceStatus() == DeviceStatus.STATUS_READY) {
            connected = true;
        }

        return connected;
    }

    /**
     * 更新属性值
     *
     * @param stds 属性值
     */
    public void updateSTDAttribute(List<uSDKDeviceSTDAttribute> stds) {
        // stds must be non-null, because its size is logged before anything else.
        uSDKLogger.w("DomainModel: updateSTDAttribute size %d", stds.size());
        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo == null) {
            uSDKLogger.w("DomainModel:  the uSDKDeviceSTDInfo is %s !!", "null");
            return;
        }
        deviceSTDInfo.updateSTDAttribute(stds);
    }

    /**
     * 更新告警信息
     *
     * @param alarms 告警信息
     */
    public void updateSTDAlarms(List<uSDKDeviceSTDAlarm> alarms) {
        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo == null) {
            uSDKLogger.d("DomainModel:  the uSDKDeviceSTDInfo is null !!");
            return;
        }
        deviceSTDInfo.updateSTDAlarms(alarms);
    }


    /**
     * 获取属性值
     *
     * @return 属性值
     */
    public List<uSDKDeviceSTDAttribute> getSTDAttrs() {
        // Returns a fresh empty list when there is no std info, so callers never get null.
        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo == null) {
            uSDKLogger.d("DomainModel:  the uSDKDeviceSTDInfo is null !!");
            return new ArrayList<uSDKDeviceSTDAttribute>();
        }
        return deviceSTDInfo.getSTDAttrs();
    }

    /**
     * 获取告警信息
     *
     * @return 告警信息
     */
    public List<uSDKDeviceSTDAlarm> getSTDAlarms() {
        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo == null) {
            uSDKLogger.d("DomainModel:  the uSDKDeviceSTDInfo is null !!");
            return new ArrayList<uSDKDeviceSTDAlarm>();
        }
        return deviceSTDInfo.getSTDAlarms();
    }

    /**
     * 上一次属性更新时间戳
     */
    public long getUpdateSTDAttrsTimestamp() {
        // Returns 0 when there is no std info.
        long time = 0;

        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo != null) {
            time = deviceSTDInfo.getUpdateSTDAttrsTimestamp();
        }

        return time;
    }

    /**
     * 上一次告警信息更新时间戳
     */
    public long getUpdateSTDAlarmsTimestamp() {
        // Returns 0 when there is no std info.
        long time = 0;

        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo != null) {
            time = deviceSTDInfo.getUpdateSTDAlarmsTimestamp();
        }

        return time;
    }

    /**
     * wake-up sleep device.
     *
     * @param callback wake up result callback.
     *                 define 2 abnormal state
     *                 {@link  ErrorConst#ERR_USDK_DEVICE_NOT_CONNECTED  } device is off line.
     *                 {@link  ErrorConst#ERR_USDK_DEVICE_IS_WAKING_UP  } device is waking up , please wait.
     */
    public void wakeUp(ICallback<Void> callback) {
        // A null callback is only logged. No wake-up is attempted.
        if (null == callback) {
            uSDKLogger.d("sleepStateIn param callback is [null] when call method [wakeUp]!");
            return;
        }

        DeviceSleepState deviceSleepState = getSleepState();

        // Connection status is checked before sleep state. A device that is not ready or connected
        // reports not-connected even while it is waking up.
        if (deviceStatus != DeviceStatus.STATUS_READY
                && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("sleepStateIn device status is incorrect!");
            callback.onFailure(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        } else if (deviceSleepState == DeviceSleepState.DeviceSleepStateUnsleeping) {
            uSDKLogger.d("sleepStateIn device is unSleep so return!");
            callback.onSuccess(null);
            return;
        } else if (deviceSleepState == DeviceSleepState.DeviceSleepStateWakingUp) {
            uSDKLogger.d("sleepStateIn device is WakingUp so return!");
            callback.onFailure(ErrorConst.ERR_USDK_DEVICE_IS_WAKING_UP.toError());
            return;
        } else {
            startWakeUp(callback);
        }
    }

    private void startWakeUp(ICallback<Void> callback) {
        CloudControlManager nativeSender = CloudControlManager.getInstance();
        uSDKLogger.d("start wakeUp!");
        DeviceWakeUpReq deviceWakeUpReq = new DeviceWakeUpReq();
        deviceWakeUpReq.setNativeSender(nativeSender);
        deviceWakeUpReq.setDevId(getDeviceId());
        // The request carries a 15 timeout and is routed through the cloud module.
        int timeOut = 15;
        deviceWakeUpReq.setTimeout(timeOut);
        deviceWakeUpReq.setModule("cloud");

        MessageCommunication.newInstance().sendRequest(deviceWakeUpReq, 17, response -> {
            // The result reaches the caller through CallbackCaller, on either outcome.
            if (response.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                uSDKLogger.d("wakeUp success!");
                CallbackCaller.success(callback, null);
            } else {
                uSDKLogger.d("wakeUp failure!");
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(response));
            }
        });
    }

    public DeviceSleepState getSleepState() {
        // Returns Unsleeping when there is no device info.
        DeviceSleepState deviceSleepState = DeviceSleepState.DeviceSleepStateUnsleeping;
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (null == deviceInfo) {
            return deviceSleepState;
        }
        return DeviceSleepState.getStateByCode(deviceInfo.getSleepState());
    }

    /**
     * Returns NULL when there is no device info.
     */
    public DeviceActiveOfflineCause getActiveOfflineCause() {
        DeviceActiveOfflineCause cause = DeviceActiveOfflineCause.NULL;
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (null == deviceInfo) {
            return DeviceActiveOfflineCause.NULL;
        } else {
            cause = DeviceActiveOfflineCause.getCauseByCode(deviceInfo.getCloudInfo().getActiveOfflineCause());
            return cause;
        }

    }

    public uSDKDeviceNetQualityLevel getNetQualityLevel() {

        DeviceInfo deviceInfo = getDeviceInfo2();
        // Returns UnKnown when there is no device info.
        if (null == deviceInfo) {
            return uSDKDeviceNetQualityLevel.uSDKDeviceNetQualityLevelUnKnown;
        } else {
            return uSDKDeviceNetQualityLevel.getNetworkQualityState(deviceInfo.getQualityLevel());
        }

    }
    /**
     * The state is computed outside the lock. The compare-and-set is inside it, so listeners and
     * the report run once per real change, and they run while the lock is held.
     */
    private void refreshOnlineStateV2() {
        uSDKDeviceOnlineStateV2 newState = computeOnlineStateV2();
        synchronized (this) {
            if (onlineStateV2 != newState) {
                // 在线状态有改变
                onlineStateV2 = newState;
                uSDKLogger.d("Device<%s> update device state v2 is %s", getDeviceId(), newState);
                listenerHolder.onUpdateOnlineStateV2(newState);
                // 上报在线状态
                reportOnlineStateV2(newState);
            }
        }
    }

    private uSDKDeviceOnlineStateV2 computeOnlineStateV2() {
        // Uses the cached v1 state. If none exists yet, this computes and stores one.
        uSDKDeviceOnlineState computedOnlineState = getOnlineState();

        uSDKDeviceOnlineStateV2 newState;
        // READY takes precedence over the channel count. Otherwise any online channel gives
        // OnlineNotReady.
        if (deviceStatus == DeviceStatus.STATUS_READY) {
            // 控制就绪
            newState = uSDKDeviceOnlineStateV2.OnlineReady;
        } else if (computedOnlineState == uSDKDeviceOnlineState.uSDKDeviceOnlineStateOnline) {
            // 设备在线
            newState = uSDKDeviceOnlineStateV2.OnlineNotReady;

        } else {
            // 设备离线
            newState = uSDKDeviceOnlineStateV2.Offline;
        }

        uSDKLogger.d("Device<%s> refresh device online state v2 is %s", getDeviceId(), newState);

        return newState;
    }

    private void refreshOnlineState() {
        uSDKDeviceOnlineState newState = computeOnlineState();
        synchronized (this) {
            if (onlineState != newState) {
                // 在线状态有改变
                onlineState = newState;
                uSDKLogger.d("Device<%s> update device state = %s", getDeviceId(), newState);
                listenerHolder.onUpdateOnlineState(newState);
            }
        }
    }

    private uSDKDeviceOnlineState computeOnlineState() {
        int cloudOnline = 0;
        CloudDevice cK = cloudDevice;
        if (cK != null) {
            cloudOnline = cK.isOnline();
        }

        int localOnline = 0;
        LocalDevice lK = localDevice;
        if (lK != null) {
            localOnline = lK.isOnline();
        }

        int bleOnline = 0;
        LocalBleDevice2 bK = bleDevice;
        if (bK != null) {
            bleOnline = bK.isOnline();
        }
        // Any single online channel makes the device online. For example, cloud 0, local 1 and ble
        // 0 sum to 1, which is Online.
        int onlineNumber = cloudOnline + localOnline + bleOnline;
        uSDKDeviceOnlineState newState = onlineNumber > 0 ? uSDKDeviceOnlineState.uSDKDeviceOnlineStateOnline : uSDKDeviceOnlineState.uSDKDeviceOnlineStateOffline;
        uSDKLogger.d("Device<%s> refresh device total online state = %d, channel online state is cloud = %d local = %d ble = %d", getDeviceId(), onlineNumber, cloudOnline, localOnline, bleOnline);
        return newState;
    }

    private void reportOnlineStateV2(uSDKDeviceOnlineStateV2 state) {
        // The Wi-Fi MAC is "" without a local device.
        String wifiMac = "";

        LocalDevice lK = localDevice;
        if (lK != null) {
            wifiMac = lK.getWifiMac();
        }
        // Offline days are sent only for Offline. Other states send -1.
        DITraceFactory.getSingleInstance().diDeviceOnlineStateV2(getDeviceId(), wifiMac, state.ordinal(), isOnlineRequired() ? 1 : 0, isBound(), state == uSDKDeviceOnlineStateV2.Offline ? getOfflineDays() : -1);
    }

    /**
     * Lazily computes the state the first time it is read. This path stores the state without
     * notifying listeners.
     */
    public uSDKDeviceOnlineStateV2 getOnlineStateV2() {
        uSDKDeviceOnlineStateV2 state = onlineStateV2;
        if (state != null) {
            return state;
        }

        synchronized (this) {
            onlineStateV2 = computeOnlineStateV2();
            uSDKLogger.d("Device<%s> update device state v2 is %s when get online state because uninitialized!", getDeviceId(), onlineStateV2);
        }

        return onlineStateV2;
    }


    /**
     * 获取设备在线状态
     *
     * @return 设备在线状态
     */
    public uSDKDeviceOnlineState getOnlineState() {
        // Unlocked fast path. Once set, the state changes only through refreshOnlineState.
        uSDKDeviceOnlineState state = onlineState;
        if (state != null) {
            return state;
        }
        // 未初始化时根据各通道状态计算
        synchronized (this) {
            onlineState = computeOnlineState();
            uSDKLogger.d("Device<%s> update device state = %s when get online state because uninitialized!", getDeviceId(), onlineState);
        }
        return onlineState;
    }


    public DeviceControlState getDeviceControlState() {
        // Returns NONE when there is no uHome device info.
        DeviceControlState state = DeviceControlState.NONE;

        UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo != null) {
            state = deviceInfo.getQCDeviceInfo().getControlState();
        }

        return state;
    }

    private int getRssi2() {
        UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        // Returns 0 when there is no uHome device info.
        if (deviceInfo == null) {
            return 0;
        }

        int rssi = deviceInfo.getConfigurableInfo().getRssi();
        return rssi;
    }

    protected void registerDeviceListeners() {
        // Std info is initialised before the group refreshes. The three fields may be null, and
        // casting null succeeds.
        initStdInfo();
        refreshGroup((GroupDevice) bleMeshDevice);
        refreshGroup((GroupDevice) localGatewayDevice);
        refreshGroup((GroupDevice) cloudDevice);
    }
}
