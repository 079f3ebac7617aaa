package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DataCache;
import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEvent;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.usdk.api.interfaces.DeviceDeleteListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.observer.DeviceInfoObserver;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.utils.DeviceExecutorPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {
    private static final int DEFAULT_TIMEOUT_MS = 10 * 60 * 1000;

    private LocalDevice mLocalControlDevice;
    private LocalBleDevice2 mBleControlDevice;
    private CloudDevice mCloudControlDevice;
    private NoumenonDevice mNoumenonControlDevice;
    private LocalGatewayDevice mLocalGatewayDevice;
    private BleMeshDevice mBleMeshDevice;
    private com.galdarix.uhome.usdk.api.interfaces.MessageListener mWriteListener;
    private com.galdarix.uhome.usdk.api.interfaces.DeviceDeleteListener mDeleteListener;

    private FOTAInfo mFOTAInfo;
    private final ControllerHolder eventHolder = new ControllerHolder();
    private String mDeviceTag;
    private uSDKFaultInformation mFaultInformation;
    private int mProductDevicePort;
    private AbsControlDevice mTopControlDevice;
    private volatile int mOfflineReason;
    private SDKRuntime.Observer mSdkObserver;
    private final DeviceInfoObserver mInfoObserver = new DeviceInfoObserver() {
        @Override
        public void onChanged(int type) {
            uSDKLogger.d("DeviceInfoObserver onChanged %s %s %s %s", getDeviceId(), getDeviceTmpId(), getOldIdForSubclass(), type);
            // 控制策略变化
            if (type == 3001) {
                refreshControlState();
            }
        }
    };
    private final IBtStateNotifier mBTStateListener = state -> {
        // Only BT states 1 and 2 trigger a refresh.
        if (state == 1 || state == 2) {
            onBtStateChanged();
        }
    };

    private AtomicBoolean bindingInProgress;
    private AtomicBoolean mBusy;
    private AtomicBoolean authorizedFlag;
    private AtomicInteger pendingCount;
    private AtomicBoolean configuredFlag;
    private DeviceInfoMonitor attributeStore;

    private ConcurrentHashMap<String, DeviceAttribute> mAttrCache;
    private List<DeviceAlarm> mAlarmCache;
    private DataCache<DeviceAttribute> mAttrNotifier;
    private DataCache<DeviceAlarm> mAlarmNotifier;
    private DeviceExecutorPool notifyExecutor;
    private DeviceRegistry commandQueue;
    private uSDKDeviceSTDInfo mSTDInfo;
    private DeviceStatus mDeviceStatus;

    /**
     * 查询该设备的授权状态
     *
     * @param consumer consumer的boolean表示是否处于授权中状态
     */
    public void getDeviceAuthState(final IuSDKResultCallback<Boolean> consumer) {
        if (null != mTopControlDevice) {
            String softwareType = getSoftwareType();
            uSDKLogger.i("softwareType:" + softwareType);
            if ("mqttUGWAuth".equalsIgnoreCase(softwareType)) {
                // The current SDK token is sent as the user name for the auth query.
                String username = SDKRuntime.getInstance().getToken();
                mTopControlDevice.queryAuthState(username, (error, authorized) -> UIPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != consumer) {
                            if (error == ErrorConst.RET_USDK_OK) {
                                consumer.onSuccess(authorized);
                            } else {
                                consumer.onFail(uSDKErrorConst.getErrorConst(error));
                            }
                        }
                    }
                }));
            } else {
                UIPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != consumer) {
                            consumer.onFail(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
                        }
                    }
                });
            }
        } else {
            UIPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null != consumer) {
                        consumer.onFail(uSDKErrorConst.ERR_INTERNAL);
                    }
                }
            });
        }
    }

    /**
     * Mesh设备的element address
     *
     * @return element地址
     */
    public int getMeshElementAddr() {
        // Returns -1 when device info or mesh info is missing. toString also treats 0 as no
        // address.
        DeviceInfo monitor = getDeviceInfo2();
        if (monitor == null) {
            return -1;
        }
        DeviceInfo.BleMeshInfo bleMeshInfo = monitor.getBleMeshInfo();
        if (bleMeshInfo == null) {
            return -1;
        }
        return bleMeshInfo.getElementAddr();
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        if (mTopControlDevice == null) {
            sb.append("mTopControlDevice is null!--");
        }
        sb.append("uSDKDevice{");
        sb.append("DevId = ").append(getDeviceId());
        sb.append(", NetType = ").append(getNetType());
        sb.append(", DeviceStatus = ").append(getStatus());
        sb.append(", UplusId = ").append(getUplusId());
        sb.append(", pid = ").append(getPid());
        sb.append(", sleepState= ").append(getSleepState().getDesc());
        sb.append(", isBound = ").append(isBound());
        sb.append(", DeviceControlState = ").append(getDeviceControlState());
        int elementAddr = getMeshElementAddr();
        if (elementAddr != -1 && elementAddr != 0) {
            sb.append(",").append("meshElementAddr = ").append(elementAddr);
        }
        String tmpSubGroup = getMyGroupDevId();
        if (!TextUtils.isEmpty(tmpSubGroup)) {
            sb.append(",").append("myGroupId = ").append(tmpSubGroup);
        }
        if (isGroup()) {
            List<uSDKDevice> deviceList = getGroupMemberList();
            if (!ListUtil.isNullOrBlank(deviceList)) {
                sb.append(", inGroupList = {");
                for (uSDKDevice subDev : deviceList) {
                    sb.append(subDev.getDeviceId());
                    sb.append(",");
                }
                sb.append("}");
            }
        }
        sb.append(", OnlineState = ").append(getOnlineState());
        sb.append(", OnlineStateV2 = ").append(getOnlineStateV2());
        sb.append(", ControlStrategy = ").append(getControlStrategyOrEmpty());
        sb.append(", isBLEAutoConnect = ").append(getIsBLEAutoConnect());
        sb.append("}");
        return sb.toString();
    }

    private String getControlStrategyOrEmpty() {
        String controlStrategy = "";
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (deviceInfo != null) {
            controlStrategy = deviceInfo.getControlStrategy();
        }
        return controlStrategy;
    }

    private void releaseLocalDevice() {
        destroyControlDevice(mLocalControlDevice);
        onBtStateChanged();
    }

    void destroyKitControl() {
        destroyControlDevice(mBleControlDevice);
    }

    /**
     * Detaches one control device. isDev stays true when the device is kept or matches none of the
     * held fields. In that case the method returns early and refreshes nothing. The online status
     * and flags are recomputed only after a device is actually released.
     */
    private void destroyControlDevice(AbsControlDevice device) {
        boolean isDev = true;
        if (device == null) {
            uSDKLogger.w("destroy a null ControlDevice<%s>", getDeviceId());
            return;
        }
        synchronized (device) {
            if (mCloudControlDevice == device) {
                device.setOnline(0);
                mCloudControlDevice = null;
                isDev = false;
            } else if (mLocalControlDevice == device) {
                device.setOnline(0);
                mLocalControlDevice = null;
                isDev = false;
            } else if (mNoumenonControlDevice == device) {
                device.setOnline(0);
                mNoumenonControlDevice = null;
                isDev = false;
            } else if (mBleControlDevice == device) {
                // A BLE device is kept while registerDevice() is true. When the control state is
                // not NONE, error -23019 is set, or a mesh session, production test mode or
                // pending auth is active, it is also kept.
                if (mBleControlDevice.registerDevice()) {
                    isDev = true;
                } else {
                    if ((DeviceControlState.NONE == getDeviceControlState())
                            && (-23019 != mBleControlDevice.getErrNo())
                            && !mBleControlDevice.isMeshSession()
                            && !mBleControlDevice.isProdTestMode2()
                            && !mBleControlDevice.isAuthPending()) {
                        device.setOnline(0);
                        mBleControlDevice = null;
                        isDev = false;
                    } else {
                        isDev = true;
                    }
                }
            } else if (mLocalGatewayDevice == device) {
                device.setOnline(0);
                mLocalGatewayDevice = null;
                isDev = false;
            } else if (mBleMeshDevice == device) {
                mBleMeshDevice = null;
                isDev = false;
            }

            if (isDev) {
                uSDKLogger.w("destroy device a dead control device <%s>, type<%s>", device.getDevId(), device.getDeviceType2());
                return;
            }

            uSDKLogger.i("destroy device<%s>, type<%s>", device.getDevId(), device.getDeviceType2());
            device.refreshState();
        }

        // Only local devices affect the local registration.
        if (device instanceof LocalDevice) {
            refreshLocalDeviceRegistration();
        }
        // Once the last control device is gone, offline reasons are reset first. Otherwise
        // offlineReasonToStatus could still turn UNCONNECT-bound status into OFFLINE. The status
        // then becomes OFFLINE when online is required, else UNCONNECT.
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            resetOfflineReasons();
            updateOnlineStatus(isOnlineRequired() ? DeviceStatus.STATUS_OFFLINE : DeviceStatus.STATUS_UNCONNECT, 0);
        }
        refreshStatusFlags();
    }

    /**
     * Control devices are released first so the final online status is settled before listeners
     * hear about the deletion. Afterwards all flags, timers and observers registered by this
     * device are cleared.
     */
    void destroyDevice() {
        uSDKLogger.d("destroy uSDKDevice<%s>", getDeviceId());

        List<AbsControlDevice> controlDeviceList = getControlDeviceList();
        if (!ListUtil.isNullOrBlank(controlDeviceList)) {
            for (AbsControlDevice device : controlDeviceList) {
                destroyControlDevice(device);
            }
        }
        mBusy.set(false);
        setLocalNotifyFlag(false);
        setBleNeedCare(false);
        pendingCount.set(0);
        cancelAuthorizeTimer();
        handleBleConnected("ble", false);
        attributeStore.unregisterMonitor();
        configuredFlag.set(false);
        if (mWriteListener != null) {
            mWriteListener.onMessage(getDeviceId());
        }
        // The delete listener receives all three ids so callers can match the device under any of
        // them.
        if (null != mDeleteListener) {
            mDeleteListener.onDeviceDel(getDeviceId(), getDeviceTmpId(), getOldIdForSubclass());
        }
        if (mSdkObserver != null) {
            SDKRuntime.getInstance().unRegisterObserver(mSdkObserver);
            mSdkObserver = null;
        }

        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        uSDKLogger.d("DeviceInfoObserver destroy and unregisterDataSetObserver %s", uHomeDeviceInfo);
        if (uHomeDeviceInfo != null) {
            uHomeDeviceInfo.unregisterDataSetObserver(mInfoObserver);
        }
        unregisterSystemListener();
        BtStateNotifier.getInstance().removeNotifier(mBTStateListener);
        eventHolder.clearTasks();
    }

    @Deprecated
    protected void setMessageListener(final com.galdarix.uhome.usdk.api.interfaces.MessageListener changeCallback) {
        this.mWriteListener = changeCallback;
    }

    /**
     * 设备删除接口
     */
    protected void setDeleteListener(final DeviceDeleteListener deleteCallback) {
        this.mDeleteListener = deleteCallback;
    }

    /**
     * 获取当前设备的App协议类型
     * @return 协议类型
     */
    public ProtocolVersion getAppProtocolType() {
        // Requires mTopControlDevice to be non-null.
        return ProtocolVersion.fromName(mTopControlDevice.getProtocolType2().name());
    }

    private void notifyDeviceRemoved() {
        ArrayList<uSDKDevice> events = new ArrayList<uSDKDevice>(1);
        events.add(this);
        BusinessNotifier.getInstance().notifyDevicesRemove(events);
        // 通知父设备删除子设备.
        uSDKDevice gatewayDevice = getParentDevice();
        if (gatewayDevice != null) {
            gatewayDevice.removeSubDevice(getDeviceId());
        }
    }

    private void notifyDeviceAdded() {
        ArrayList<uSDKDevice> events = new ArrayList<uSDKDevice>(1);
        events.add(this);
        BusinessNotifier.getInstance().notifyDevicesAdd(events);
    }

    private void notifyBaseInfoChanged() {
        ArrayList<uSDKDevice> events = new ArrayList<uSDKDevice>(1);
        events.add(this);
        BusinessNotifier.getInstance().notifyDevicesBaseInfoChange(events);
    }

    private void notifyPidChanged() {
        BusinessNotifier.getInstance().notifyDevicePidChange(this, getPid());
    }

    private void notifyOfflineDaysChanged() {
        BusinessNotifier.getInstance().notifyDeviceOfflineDaysChange(this, getOfflineDays());
    }

    private void notifyOnlyConfigChanged() {
        BusinessNotifier.getInstance().notifyOnlyConfigStateChange(this, getOnlyConfigState());
    }

    private void tryGetCloudState() {
        // Reads the field once, since destroyControlDevice may set it to null concurrently. The
        // restart is only requested while the cloud is online.
        CloudDevice controlDevice = mCloudControlDevice;
        if (controlDevice == null) {
            return;
        }
        if (!isCloudOnline()) {
            return;
        }
        uSDKLogger.d("tryGetCloudDeviceState start");
        controlDevice.restartDevice((ISimpleCallback) null);
    }

    private DeviceStatus offlineReasonToStatus(DeviceStatus status) {
        uSDKDeviceNetTypeConst netType = getNetType();
        int offlineReason = getNetControlValue(netType);

        uSDKLogger.d("offlineReasonIntoStatus %s, offLineReason = %d", getDeviceId(), offlineReason);

        // Any non-zero offline reason turns every status except UNCONNECT into OFFLINE.
        if (offlineReason != 0) {
            if (status != DeviceStatus.STATUS_UNCONNECT) {
                return DeviceStatus.STATUS_OFFLINE;
            }
        }
        return status;
    }

    private DeviceStatus statusWhenNoControl(DeviceStatus status) {
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            return DeviceStatus.STATUS_UNCONNECT;
        } else {
            return status;
        }
    }

    /**
     * V2联网状态上报需根据节点状态来决定
     */
    private DeviceStatus bindConditionToStatus(DeviceStatus status) {
        // Only applies to devices with a non-zero security level and no noumenon device. With no
        // cloud device, a local device with a connected status keeps it. A BLE device outside
        // production test mode whose control state is NONE is reported OFFLINE instead.
        if (getSecurityLevel() == 0) return status;
        if (mNoumenonControlDevice != null) return status;

        if (mCloudControlDevice == null && mNoumenonControlDevice == null) {
            if (mLocalControlDevice != null && status != DeviceStatus.STATUS_OFFLINE && status != DeviceStatus.STATUS_UNCONNECT) {
                return status;
            }
            if (mBleControlDevice != null) {
                if (mBleControlDevice.isProdTestMode2()) {
                    return status;
                }

                if (mBleControlDevice.getControlState2() == DeviceControlState.NONE) {
                    if (status != DeviceStatus.STATUS_OFFLINE && status != DeviceStatus.STATUS_UNCONNECT) {
                        uSDKLogger.d("bindConditionIntoStatus into device<%s> chance %s to %s", getDeviceId(), status, DeviceStatus.STATUS_OFFLINE);
                        status = DeviceStatus.STATUS_OFFLINE;
                    }
                }
            }
        }
        return status;
    }

    /**
     * 根据设备网络状态，更新设备在线状态
     *
     * @param status     设备在线状态
     * @param offLineErr 设备离线原因
     */
    private synchronized void updateOnlineStatus(DeviceStatus status, int offLineErr) {

        if (null == status) {
            return;
        }
        // 根据当前设备离线状态，确定设备在线状态
        status = offlineReasonToStatus(status);

        // 如果已经没有控制设备了，则更新为UNCONNECT.
        status = statusWhenNoControl(status);

        // 根据节点状态来决定
        status = bindConditionToStatus(status);

        status = applyDeviceStateRules(status);

        if (mDeviceStatus == status) {
            return;
        }
        //更新设备在线状态.
        mDeviceStatus = status;
        int errCode = toOfflineCode(offLineErr);
        // 更新联网状态
        refreshOnlineStateV2();
        BusinessNotifier.getInstance().notifyDevOnlineStatusChange(this, uSDKDeviceStatusConst.getInstance(status.name()), errCode);

        traceOnlineStatusChange();
    }

    private void notifyEventChange(List<DeviceEvent> events) {
        // Event, alarm and attribute notifications are dispatched on notifyExecutor, so callers
        // never block on listeners.
        notifyExecutor.executeTagged(() -> dispatchEventChange(events), "notifyEventChange");
    }

    private void dispatchEventChange(List<DeviceEvent> events) {
        if (events == null) {
            return;
        }
        // Malformed events raise IllegalArgumentException. It is logged and the whole batch is
        // dropped.
        try {
            events = ListUtil.trim(events);
            List<uSDKDeviceEvent> eventList = ListUtil.transform(events, uSDKDeviceEvent::new);
            BusinessNotifier.getInstance().notifyDevEventChange(this, eventList);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void notifyAlarmChange(final List<DeviceAlarm> alarmList) {
        notifyExecutor.executeTagged(() -> dispatchAlarmChange(alarmList), "notifyAlarmChange");
    }

    private void dispatchAlarmChange(List<DeviceAlarm> alarmList) {
        if (ListUtil.isNullOrBlank(alarmList)) {
            return;
        }
        if (shouldNotifyAlarm(alarmList)) {
            try {
                // Reports the updated cache contents rather than the incoming list. The
                // original-alarm notifier gets the incoming list as received.
                List<DeviceAlarm> newAlarmList = ListUtil.trim(mAlarmCache);
                List<uSDKDeviceAlarm> alarms = ListUtil.transform(newAlarmList, uSDKDeviceAlarm::new);
                BusinessNotifier.getInstance().notifyDevAlarmChange(this, alarms);
                DeviceStdNotifier.getInstance().notifyDevOriginalAlarmChange(this, alarmList);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private DeviceAlarm copyAlarm(DeviceAlarm alarm) {
        return new DeviceAlarm(alarm.getName(), alarm.getValue(), alarm.getUniqueId());
    }

    private boolean notifyAttributeChange(final Map<String, DeviceAttribute> attributes) {
        // Null or empty maps are rejected before scheduling, and false tells the caller nothing
        // was queued.
        if (attributes == null || attributes.isEmpty()) {
            uSDKLogger.i("dev<%s> notifyAttributeChange attr is null", getDeviceId());
            return false;
        }
        notifyExecutor.executeTagged(() -> dispatchAttributeChange(attributes), "notifyAttributeChange");
        return true;
    }

    /**
     * Business listeners get only the attributes that changed. The original-attribute notifier
     * receives the full input map unchanged.
     */
    private boolean dispatchAttributeChange(Map<String, DeviceAttribute> attributes) {
        HashMap<String, DeviceAttribute> attrMap = new HashMap<>();
        List<DeviceAttribute> attrList = new ArrayList<DeviceAttribute>(attributes.values());
        boolean mergeInAttrs = mergeInAttributes(attrList, attrMap);
        if (!mergeInAttrs) {
            uSDKLogger.i("dev<%s> notifyAttributeChange mergeInAttrMap attr false", getDeviceId());
            return false;
        }
        // 属性变化通知
        HashMap<String, uSDKDeviceAttribute> attrs = ListUtil.transform(attrMap, uSDKDeviceAttribute::new);
        BusinessNotifier.getInstance().notifyDevAttrChange(this, new ArrayList<>(attrs.values()));
        DeviceStdNotifier.getInstance().notifyDevOriginalAttrChange(this, attributes);
        return true;

    }

    private void mergeAttributes(List<DeviceAttribute> attrList, int delayInterval) {
        straightNotify(attrList, delayInterval);
    }

    private void mergeAlarms(List<DeviceAlarm> alarmList, int delayInterval) {
        straightAlarmNotify(alarmList, delayInterval);
    }

    private void straightNotify(List<DeviceAttribute> attrList, int delayInterval) {
        // DataCache batches updates over delayInterval. Listeners are called only when it hands
        // back a non-empty result.
        Map<String, DeviceAttribute> result = mAttrNotifier.update(attrList, delayInterval);
        if (result != null && result.size() > 0) {
            HashMap<String, uSDKDeviceAttribute> attrs
                    = ListUtil.transform(result, uSDKDeviceAttribute::new);
            BusinessNotifier.getInstance().notifyDevAttrChange(this, new ArrayList<>(attrs.values()));
        }
    }

    private void straightAlarmNotify(List<DeviceAlarm> alarmList, int delayInterval) {
        Map<String, DeviceAlarm> result = mAlarmNotifier.update(alarmList, delayInterval);
        if (result != null && result.size() > 0) {
            try {
                List<DeviceAlarm> newAlarmList = new ArrayList<>(result.values());
                List<uSDKDeviceAlarm> alarms = ListUtil.transform(ListUtil.trim(newAlarmList), uSDKDeviceAlarm::new);
                BusinessNotifier.getInstance().notifyDevAlarmChange(this, alarms);
                DeviceStdNotifier.getInstance().notifyDevOriginalAlarmChange(this, newAlarmList);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides whether an alarm batch is new enough to report, and updates mAlarmCache whenever it
     * returns true. With an empty cache, or when local control is not allowed, every batch is
     * accepted. The sequence check only applies under local control.
     */
    private boolean shouldNotifyAlarm(List<DeviceAlarm> alarmList) {

        // 第一次
        if (ListUtil.isNullOrBlank(mAlarmCache)) {
            updateAlarmList(alarmList);
            return true;
        }

        if (isLocalControlAllowed()) {
            if (ListUtil.isNullOrBlank(alarmList)) {
                mAlarmCache.clear();
                return true;
            }

            // Both values come from the first alarm of each list. -1 means the list was empty or
            // its first element could not be read.
            long old_sn = getAlarmUniqueId(mAlarmCache);
            long new_sn = getAlarmUniqueId(alarmList);

            long old_timestamp = getAlarmTimestamp(mAlarmCache);
            long new_timestamp = getAlarmTimestamp(alarmList);

            //两次时间间隔较短
            if (new_timestamp - old_timestamp < 30000L) {
                //序号增大且增大值在合理范围内
                if ((new_sn > old_sn) && (new_sn - old_sn < 128)) {
                    updateAlarmList(alarmList);
                    return true;
                    //序号翻转且翻转值合理
                } else if ((new_sn < old_sn) && (old_sn - new_sn > 128)) {
                    updateAlarmList(alarmList);
                    return true;
                } else {
                    return false;
                }
            } else {
                updateAlarmList(alarmList);
                return true;
            }
        } else {
            updateAlarmList(alarmList);
            return true;
        }
    }

    private long getAlarmUniqueId(List<DeviceAlarm> alarmList) {
        if (ListUtil.isNullOrBlank(alarmList)) {
            return -1;
        }
        try {
            return alarmList.get(0).getUniqueId();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private long getAlarmTimestamp(List<DeviceAlarm> alarmList) {
        if (ListUtil.isNullOrBlank(alarmList)) {
            return -1;
        }
        try {
            String str = alarmList.get(0).getTimestamp();
            return TimeUtil.runTime2Timestamp(str);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Merges incoming attributes into mAttrCache and puts the changed ones into ret. Null items
     * and unnamed items are skipped. Under local control an update counts only if isAttributeNewer
     * accepts it. Otherwise it counts only if the value differs. Returns true only if something
     * changed.
     */
    private boolean mergeInAttributes(List<DeviceAttribute> list, HashMap<String, DeviceAttribute> ret) {
        if (list == null || ret == null) {
            return false;
        }
        for (DeviceAttribute attrItem : list) {
            if (attrItem == null) {
                continue;
            }
            DeviceAttribute cacheAttr;
            String attrName = attrItem.getName();
            if (attrName == null) {
                continue;
            }
            cacheAttr = mAttrCache.get(attrName);

            logAttributeMerge(cacheAttr, attrItem);

            if (cacheAttr == null) {
                // 首次上报
                mAttrCache.put(attrName, copyAttribute(attrItem));
                ret.put(attrName, copyAttribute(attrItem));
            } else if (isLocalControlAllowed()) {
                if (isAttributeNewer(cacheAttr, attrItem)) {
                    // Existing cache entries are updated in place, so value, sequence number and
                    // timestamp stay consistent together.
                    cacheAttr.setValue(attrItem.getValue());
                    cacheAttr.setUniqueId(attrItem.getUniqueId());
                    cacheAttr.setTimeStamp(attrItem.getTimeStamp());
                    ret.put(attrName, copyAttribute(attrItem));
                }
            } else {
                //属性值变化时通知更新
                if (!cacheAttr.getValue().equals(attrItem.getValue())) {
                    cacheAttr.setValue(attrItem.getValue());
                    cacheAttr.setUniqueId(attrItem.getUniqueId());
                    cacheAttr.setTimeStamp(attrItem.getTimeStamp());
                    ret.put(attrName, copyAttribute(attrItem));
                }
            }
        }
        return !ret.isEmpty();
    }

    private void logAttributeMerge(DeviceAttribute cacheAttr, DeviceAttribute attrItem) {
        uSDKLogger.d("dev<%s> merge attr name<%s> value<%s:%s> sn<%d:%d>",
                getDeviceId(), attrItem.getName(),
                cacheAttr == null ? "null" : cacheAttr.getValue(), attrItem.getValue(),
                cacheAttr == null ? -1L : cacheAttr.getUniqueId(), attrItem.getUniqueId());
    }

}
