package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceEventListener;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.DeviceDebugInfo;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.usdk.api.callback.MainThreadPoster;
import com.galdarix.uhome.usdk.api.interfaces.ControlInfoListener;
import com.galdarix.uhome.usdk.api.interfaces.MessageListener;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceInfo.IDeviceInfoMonitorSimple;
import com.galdarix.uhome.usdk.base.api.DeviceInfo.Type;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {

    /**
     * Delay passed to postDelayed, so changes arriving within this window are batched into one
     * flush.
     */
    private static final int DEVICE_INFO_FLUSH_DELAY = 100;

    /* 设备当前激活通信的渠道 */
    private AbsControlDevice topControlDevice;

    private DeviceEventListener baseControl;

    /* 当前所有通信渠道对象 */
    private LocalDevice localDevice;
    private BleMeshDevice bleMeshDevice;
    private CloudDevice cloudDevice;
    private LocalBleDevice2 bleDevice;

    private final DeviceListener2 listenerHolder = new DeviceListener2(this);

    private ControlInfoListener deviceCallback;

    private List<DeviceAlarm> alarmCache;

    private OnlyConfigState onlyConfigState;

    private AtomicBoolean busy;

    private MessageListener deviceChangeCallback;

    private uSDKDeviceSTDInfo stdInfo;

    /**
     * Checks run in order: SDK started, cloud channel present, then channel status. The first
     * failing check decides the error returned.
     */
    public void getDeviceTimeZone(final ICallback<Integer> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("[getDeviceTimeZone] error,  uSDK don't start!");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        // The field is read once into a local, so the null check and the calls below use the same
        // object even if the field is replaced meanwhile.
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("[getDeviceTimeZone] error,  cloud device is null, devId[%s]!", getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }
        DeviceStatus deviceStatus = cloudDevice.getDeviceStatus();
        // Only READY or CONNECTED count as reachable. Any other status fails as offline before a
        // cloud request is made.
        if (deviceStatus != DeviceStatus.STATUS_READY && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("[getDeviceTimeZone] error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), deviceStatus);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError());
            return;
        }
        cloudDevice.queryStatus(callback);
    }

    /**
     * Same checks as getDeviceTimeZone, and the zone code is passed through unchanged.
     */
    public void setUpDeviceTimeZone(final int zoneCode, final ICallback<Void> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("[setUpDeviceTimeZone] error,  uSDK don't start!");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("[setUpDeviceTimeZone] error,  cloud device is null, devId[%s]!", getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }
        DeviceStatus deviceStatus = cloudDevice.getDeviceStatus();
        if (deviceStatus != DeviceStatus.STATUS_READY && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("[setUpDeviceTimeZone] error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), deviceStatus);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError());
            return;
        }
        cloudDevice.setDeviceLevel(zoneCode, callback);
    }

    /**
     * 透传设备
     *
     * @param data     数据
     * @param callback 回调
     */
    public void transmit(final byte[] data, final ICallback<Void> callback) {
        ICallback<Void> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (data == null || data.length == 0) {
            uSDKLogger.w("transmit: error, data null or blank!");
            proxy.onFailure(uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.w("transmit: error, uSDK don't start!");
            proxy.onFailure(uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        LocalBleDevice2 bleDevice = this.bleDevice;
        if (bleDevice == null) {
            uSDKLogger.w("transmit: error, BLE device is null, devId[%s]!", getDeviceId());
            proxy.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE.toError());
            return;
        }

        bleDevice.sendData(data, error -> {
            // Success is recognised only when the BLE layer returns the RET_USDK_OK instance
            // itself.
            if (uSDKError.RET_USDK_OK == error) {
                proxy.onSuccess(null);
            } else {
                proxy.onFailure(error);
            }
        });
    }

    /**
     * 查询设备的umesh开关状态
     *
     * @param callback 回调
     */
    public void getDeviceUMeshSwitch(final ICallback<Boolean> callback) {
        ICallback<Boolean> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("getDeviceUMeshSwitch error,  sdk don't start!");
            proxy.onFailure(uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("getDeviceUMeshSwitch error,  cloud device is null, devId[%s]!", getDeviceId());
            proxy.onFailure(uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }
        DeviceStatus deviceStatus = cloudDevice.getDeviceStatus();
        if (deviceStatus != DeviceStatus.STATUS_READY && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("getDeviceUMeshSwitch error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), deviceStatus);
            proxy.onFailure(ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError());
            return;
        }

        cloudDevice.checkSupport(proxy);
    }

    /**
     * 设置设备的umesh开关
     *
     * @param status   开关
     * @param callback 回调
     */
    public void setDeviceUMeshSwitch(boolean status, final ICallback<Void> callback) {
        ICallback<Void> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("setDeviceUMeshSwitch error,  sdk don't start!");
            proxy.onFailure(uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("setDeviceUMeshSwitch error,  cloud device is null, devId[%s]!", getDeviceId());
            proxy.onFailure(uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }
        DeviceStatus deviceStatus = cloudDevice.getDeviceStatus();
        if (deviceStatus != DeviceStatus.STATUS_READY && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("setDeviceUMeshSwitch error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), deviceStatus);
            proxy.onFailure(ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError());
            return;
        }
        // The switch is sent as an integer, with true as 1 and false as 0.
        cloudDevice.writeIntValue(status ? 1 : 0, proxy);
    }

    public void setDeviceCallback(ControlInfoListener callback) {
        this.deviceCallback = callback;
    }

    /**
     * Computed lazily on first read without notifying. After that it changes only through
     * refreshOnlyConfigState.
     */
    public OnlyConfigState getOnlyConfigState() {
        if (onlyConfigState != null) return onlyConfigState;
        return onlyConfigState = calculateOnlyConfigState();
    }

    /**
     * With upRouter 0, or Wi-Fi online (state above 0), the result is unconfigurable. With
     * upRouter 1 and Wi-Fi offline, the result is configurable when BLE is connected or ready, and
     * nearConfigurable otherwise. Any other upRouter value, such as 2, is unconfigurable.
     */
    private OnlyConfigState calculateOnlyConfigState() {
        int upRouter = getUpRouter2();
        DeviceInfo deviceInfo = getDeviceInfo2();
        int wifiOnline = deviceInfo.getWifiOnlineState();
        boolean isBleOnline = getBleStatus() == uSDKDeviceStatusConst.STATUS_CONNECTED
                || getBleStatus() == uSDKDeviceStatusConst.STATUS_READY;

        OnlyConfigState newState;
        if (upRouter == 0 || deviceInfo.getWifiOnlineState() > 0) {
            newState = OnlyConfigState.unconfigurable;
        } else if (upRouter == 1 && wifiOnline <= 0 && !isBleOnline) {
            newState = OnlyConfigState.nearConfigurable;
        } else if (upRouter == 1 && wifiOnline <= 0 && isBleOnline) {
            newState = OnlyConfigState.configurable;
        } else {
            newState = OnlyConfigState.unconfigurable;
        }

        // "old" is the cached value before this call, and it is null on the first lazy
        // computation.
        uSDKLogger.d("Device<%s> calculateOnlyConfigState upRouter = %d, wifiOnline = %d, old = %s, new = %s", getDeviceId(), upRouter, wifiOnline, onlyConfigState, newState);
        return newState;
    }

    /**
     * Listeners are told only when the state actually differs from the cached one.
     */
    private void refreshOnlyConfigState() {
        OnlyConfigState newConfigState = calculateOnlyConfigState();
        if (newConfigState != onlyConfigState) {
            onlyConfigState = newConfigState;
            notifyOnlyConfigChanged();
        }
    }

    /**
     * Needs the local channel, and reports not supported with a reason when it is absent.
     */
    public void enableDeviceLog(boolean logIn, SimpleCallback callback) {
        SimpleCallback proxy = CallbackCaller.makeProxyCallback(callback, SimpleCallback.class);

        LocalDevice localDevice = this.localDevice;
        if (localDevice == null) {
            uSDKLogger.w("Device<%s> local device not found!", getDeviceId());
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("Local channel not found!");
            proxy.onCallback(error);
            return;
        }
        localDevice.setLogEnabled(logIn, proxy);
    }

    /**
     * Needs the local channel, and the failure carries the same not-supported reason as
     * enableDeviceLog.
     */
    public void getDeviceDebugInfo(ICallback<DeviceDebugInfo> callback) {
        ICallback<DeviceDebugInfo> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        LocalDevice localDevice = this.localDevice;
        if (localDevice == null) {
            uSDKLogger.w("Device<%s> local device not found!", getDeviceId());
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("Local channel not found!");
            proxy.onFailure(error);
            return;
        }
        localDevice.getDebugInfo(proxy);
    }

    /**
     * Always returns an empty string.
     */
    @Deprecated
    public String getEProtocolVer() {
        return "";
    }

    /**
     * Always returns an empty string.
     */
    @Deprecated
    public String getSmartLinkDevfileVersion() {
        return "";
    }

    /**
     * The cloud channel is checked before pairInfo, so a missing channel wins over a null
     * argument.
     */
    public void enterUMeshPair(uSDKUMeshPairInfo pairInfo, final ICallback<String> callback) {
        uSDKLogger.d("umesh pair: enterUMeshPair in %s", pairInfo);
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.d("umesh pair: enterUMeshPair but cloud channel not found!!");
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("cloud channel not found!");
            CallbackCaller.failure(callback, error);
            return;
        }

        if (pairInfo == null) {
            uSDKLogger.d("umesh pair: enterUMeshPair but slaveDeviceId is null");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("pairInfo is null");
            CallbackCaller.failure(callback, error);
            return;
        }
        // The state listener is installed before the pairing request, so state updates that follow
        // the request are forwarded to the device listener.
        cloudDevice.setInfoListener((device, state) -> {
            DeviceListener2 deviceListener = getListenerHolder();
            if (deviceListener == null) {
                uSDKLogger.w("umesh pair: setMeshPairStateListener:%s-%d but app not setDeviceListener", getDeviceId(), state);
                return;
            }
            uSDKLogger.w("umesh pair: deviceDidUpdateUMeshPairState:%s-%d", getDeviceId(), state);
            deviceListener.onUpdateUMeshPairState(uSDKDevice.this, state);
        });
        cloudDevice.readValue(pairInfo.getDevType(), pairInfo.getRssi(), pairInfo.getMode(), callback);

    }

    /**
     * A null or empty devUId is rejected before any cloud call.
     */
    public void removeUMeshPair(String devUId, final ICallback<String> callback) {
        uSDKLogger.d("umesh pair: removeUMeshPair in %s", devUId);
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.d("umesh pair: enterUMeshPair but cloud channel not found!!");
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("umesh pair: cloud channel not found!");
            CallbackCaller.failure(callback, error);
            return;
        }
        if (TextUtils.isEmpty(devUId)) {
            uSDKLogger.d("umesh pair: enterUMeshPair but slaveDeviceId is null");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("slaveDeviceId is null");
            CallbackCaller.failure(callback, error);
            return;
        }
        cloudDevice.queryAttribute(devUId, callback);
    }

    private void noOp() {}

    /**
     * 设备的基础标识信息
     */
    public static class DeviceBaseInfo2 {

        private String devId;

        private String uplusId;

        private String deviceTmpId;

        private String bleDevId;

        private DeviceStatus status;

        private int level;

        /**
         * Boxed so that null means no quality has been reported yet.
         */
        private Integer netQuality;

        private boolean hidden;

        /**
         * The nested device info and its BLE info are dereferenced, so neither may be null.
         * Status, level, netQuality and hidden keep their defaults.
         */
        public static DeviceBaseInfo2 fromDeviceInfo(UHomeDeviceInfo deviceInfo) {
            String devId = deviceInfo.getDeviceId();
            String tmpId = deviceInfo.getDeviceTmpId();
            DeviceInfo attr = deviceInfo.getDeviceInfo();
            String uplusId = attr.getUplusId();
            String bleId = attr.getBleInfo().getBleDevId();
            return new DeviceBaseInfo2(devId, uplusId, bleId, tmpId);
        }

        /**
         * @param devId   devId
         * @param uplusId uplusId
         * @param bleId   bleId
         */
        public DeviceBaseInfo2(String devId, String uplusId, String bleId) {
            this.devId = devId;
            this.uplusId = uplusId;
            this.bleDevId = bleId;
        }

        public DeviceBaseInfo2(String devId, String uplusId, String bleId, String tmpId) {
            this.devId = devId;
            this.uplusId = uplusId;
            this.bleDevId = bleId;
            this.deviceTmpId = tmpId;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setStatus(DeviceStatus status) {
            this.status = status;
        }

        public String getDevId() {
            return devId;
        }

        public String getUplusId2() {
            return uplusId;
        }

        public String getBleDevId2() {
            return bleDevId;
        }

        public String getDeviceTmpId2() {
            return deviceTmpId;
        }

        public void setDeviceTmpId(String tmpId) {
            this.deviceTmpId = tmpId;
        }

        public void setNetQuality(int quality) {
            this.netQuality = quality;
        }

        /**
         * Returns null until setNetQuality has been called.
         */
        public Integer getNetQuality() {
            return netQuality;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        @Override
        public String toString() {
            // Status, level, netQuality and hidden are not included.
            return "BaseInfo{" +
                    "devId=" + devId +
                    ", deviceTmpId=" + deviceTmpId +
                    ", uplusId=" + uplusId +
                    ", bleDevId=" + bleDevId +
                    '}';
        }
    }

    private class DeviceInfoMonitor {

        private IDeviceInfoMonitorSimple monitor;

        private ArrayList<Type> pendingChanges = new ArrayList<>();

        private DeviceInfoMonitor() {
            bindListener();
        }

        /**
         * Runs on the main-thread poster, so pendingChanges is only touched inside posted tasks.
         * An IP or PORT change is dropped when either one is already pending, because both lead to
         * the same local-channel rebuild. For example, IP then PORT within one window gives a
         * single handleInfoChange(IP). Other types are not merged, so a repeated type is handled
         * twice.
         */
        private void onDeviceInfoChanged(Type info) {
            MainThreadPoster.getInstance().post(() -> {
                String devId = getDeviceId();
                if (isAddressChange(info)) {
                    for (Type pendingInfo : pendingChanges) {
                        if (isAddressChange(pendingInfo)) {
                            uSDKLogger.d("uSDKDevice<%s> monitor destroy %s change", devId, info);
                            return;
                        }
                    }
                }
                uSDKLogger.d("uSDKDevice<%s> monitor add %s change to deviceInfoChangeMessageList", devId, info);
                pendingChanges.add(info);
            });
        }

        /**
         * Each monitor event schedules its own flush. The first flush to run handles everything
         * pending and clears the list, so later flushes from the same burst find it empty or
         * holding only newer changes.
         */
        private void flushPendingChanges(long delay) {
            MainThreadPoster.getInstance().postDelayed(() -> {
                for (Type changeInfoType : pendingChanges) {
                    handleInfoChange(changeInfoType);
                }
                pendingChanges.clear();
            }, delay);
        }

        /**
         * The add is posted before the delayed flush, so the change is already in pendingChanges
         * when its flush runs. The lambda is created once, so add and remove get the same monitor
         * reference.
         */
        private void bindListener() {
            monitor = (type) -> {
                onDeviceInfoChanged(type);
                flushPendingChanges(DEVICE_INFO_FLUSH_DELAY);
            };
        }

        private boolean isAddressChange(Type type) {
            return type == Type.IP || type == Type.PORT;
        }

        /**
         * Types not listed here are ignored. Address and security changes rebuild the local
         * channel, and base info is announced only when local is the active channel.
         */
        private void handleInfoChange(DeviceInfo.Type info) {
            uSDKLogger.d("uSDKDevice<%s> monitor handle %s change", getDeviceId(), info);
            switch (info) {
                case IP:
                case PORT:
                case SECURITY_VERSION:
                    makeNoumenonDevice(localDevice);
                    if (topControlDevice == localDevice) {
                        notifyBaseInfoChanged();
                    }
                    break;
                case UPLUS_ID:
                    // An empty uplusId is not stored, but both channels are still rebuilt and base
                    // info is still announced.
                    String uplusId = getDeviceInfo2().getUplusId();
                    if (!TextUtils.isEmpty(uplusId)) {
                        updateUplusId(uplusId);
                    }

                    makeNoumenonDevice(localDevice);
                    makeNoumenonDevice(cloudDevice);
                    notifyBaseInfoChanged();
                    break;

                case BUSY:
                    updateBusyState();
                    if (topControlDevice == localDevice) {
                        notifyBaseInfoChanged();
                    }
                    break;

                case DEV_PROTOCOL_TYPE:
                case AUX_CONFIG_CAPABILITY:
                    makeNoumenonDevice(localDevice);
                    break;

                case GROUP:
                    registerDeviceListeners();
                    break;

                case SLEEP_STATE_CHANGED:
                    refreshSleepState();
                    break;

                // Both the old and V2 online-state paths are refreshed, so listeners of either API
                // are updated.
                case ONLINE_STATE:
                    refreshOnlineState();
                    refreshOnlineStateV2();
                    break;

                case CONTROL_STATE:
                    refreshControlState();
                    break;

                case CLOUD_ACTIVE:
                    makeNoumenonDevice(cloudDevice);
                    break;

                case QUALITY_LEVEL:
                    refreshNetworkQuality(getDeviceInfo2().getQualityLevel());
                    break;

                case FIX_MODEL_BUG:
                    makeBleMeshDevice(bleDevice);
                    break;

                case PRODUCT_CODE:
                case DATA_FORMAT_CHANGE:
                    makeNoumenonDevice(localDevice);
                    makeNoumenonDevice(bleDevice);
                    makeNoumenonDevice(cloudDevice);
                    break;
                case ELEMENT_ADDR_UPDATE:
                    makeNoumenonDevice(bleMeshDevice);
                    break;

                case AUTO_CONNECT_CHANGE:
                    makeCloudDevice(bleDevice);
                    notifyBaseInfoChanged();
                    break;

                case NAME_CHANGE:
                    notifyBaseInfoChanged();
                    break;

                case ACTIVE_OFFLINE_CAUSE_CHANGE:
                    refreshActiveOfflineCause();
                    break;

                case PID_CHANGE:
                    makeNoumenonDevice(cloudDevice);
                    notifyPidChanged();
                    break;

                // Only these two events recompute the only-config state, even though it also
                // depends on BLE status.
                case UP_ROUTER_CHANGE:
                case WIFI_ONLINE_CHANGE:
                    refreshOnlyConfigState();
                    break;

                case OFFLINE_DAYS_CHANGE:
                    notifyOfflineDaysChanged();
                    break;
            }
        }

        /**
         * The raw level is mapped through uSDKDeviceNetQualityLevel before listeners see it.
         */
        void refreshNetworkQuality(final int qualityLevel) {
            uSDKLogger.d("refreshNetworkQuality<%s> qualityLevel is <%s>", getDeviceId(), qualityLevel);
            listenerHolder.onUpdateNetQualityLevel(
                    uSDKDevice.this, uSDKDeviceNetQualityLevel.getNetworkQualityState(qualityLevel));
        }

        /**
         * When device info cannot be found, this logs and skips registration, and no changes are
         * delivered.
         */
        private void registerMonitor() {
            DeviceInfo deviceInfo = getDeviceInfo2();
            if (deviceInfo == null) {
                uSDKLogger.e("find DeviceInfo with device id=%s fail!!", getDeviceId());
                return;
            }
            deviceInfo.getMonitor().addDeviceInfoMonitor(monitor);
        }

        /**
         * Removal must use the same monitor instance that was registered.
         */
        private void unregisterMonitor() {
            DeviceInfo deviceInfo = getDeviceInfo2();
            if (deviceInfo == null) {
                uSDKLogger.e("find DeviceInfo with device id=%s fail!!", getDeviceId());
                return;
            }
            deviceInfo.getMonitor().rmDeviceInfoMonitor(monitor);
        }
    }
}
