package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.library.sumhttp.bean.dto.DeviceVersionInfoDto;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceReport;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.DeviceDataListener;
import com.galdarix.uhome.control.cloud.api.DeviceFOTAInfo;
import com.galdarix.uhome.control.cloud.api.DeviceSessionState;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.model.OtaInfoWrapper;
import com.galdarix.uhome.control.local.ota.LocalOtaChecker;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.group.BleEventObservable;
import com.galdarix.uhome.usdk.api.interfaces.FotaOperation;
import com.galdarix.uhome.usdk.api.interfaces.FotaUpdateCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKOTACallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.interfaces.MessageListener;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IResultCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {

    private FOTAInfo fotaInfo;
    private OtaUpgrader gatewayListener;
    private FotaOperation fotaHandler;
    private volatile FotaUpdateCallback bleFotaCallback;
    private DeviceExtension deviceExtension;
    private AbsControlDevice topControlDevice;
    private LocalDevice localDevice;
    private LocalBleDevice2 bleDevice;
    private CloudDevice cloudDevice;
    private Map<String, uSDKDevice> subDeviceMap;
    private MessageListener messageListener;
    private List<DeviceReport> deviceReports;
    private BleEventObservable bleEventObservable;

    /**
     * 判断新属性是否比旧属性更新
     */
    private boolean isNewerAttribute(DeviceAttribute oldAttribute, DeviceAttribute newAttribute) {
        // A null attribute counts as timestamp 0 and id 0.
        long oldTimeStamp = oldAttribute == null ? 0L : oldAttribute.getTimeStamp();
        long newTimeStamp = newAttribute == null ? 0L : newAttribute.getTimeStamp();
        long oldUniqueId = oldAttribute == null ? 0L : oldAttribute.getUniqueId();
        long newUniqueId = newAttribute == null ? 0L : newAttribute.getUniqueId();
        if (DeviceChannel.isHasAdvAbility(getChannel())) {
            // Within 30,000 ms of the old attribute, newness is decided by the unique id in a
            // 128-wide window. Example: old 10, new 50 is newer; old 250, new 3 differs by 247 >
            // 128, so it counts as a wrapped id and is newer; old 50, new 10 is older. A gap of
            // exactly 128 is not newer either way, and equal ids are never newer. A negative time
            // gap also takes this path.
            if (newTimeStamp - oldTimeStamp < 30000L) {
                // 序号在窗口内递增，或序号已回绕
                if (newUniqueId > oldUniqueId && newUniqueId - oldUniqueId < 128L) {
                    return true;
                }
                return newUniqueId < oldUniqueId && oldUniqueId - newUniqueId > 128L;
            }
            // Once 30 s or more have passed, the new attribute wins whatever its id.
            return true;
        }
        // Without the advanced ability, only a strictly larger id counts as newer; the timestamp
        // is ignored.
        return oldUniqueId < newUniqueId;
    }

    private boolean isLocalControlAllowed() {
        // Advanced-ability channels always allow local control; otherwise only non-group BLE mesh
        // devices do.
        if (DeviceChannel.isHasAdvAbility(getChannel())) {
            return true;
        } else return DeviceChannel.isBleMesh(getChannel()) && !isGroup();
    }

    private DeviceAttribute copyAttribute(DeviceAttribute attribute) {
        // The id and timestamp are kept so the copy compares the same in isNewerAttribute.
        return new DeviceAttribute(attribute.getName(), attribute.getValue(), attribute.getUniqueId(),
                attribute.getTimeStamp());
    }

    protected DeviceStatus getDeviceStatus2() {
        if (isDeviceReady()) {
            return DeviceStatus.STATUS_READY;
        }
        return DeviceStatus.STATUS_CONNECTED;
    }

    public int getSecurityLevel() {
        // The field is read once and matched by reference, so any other control device gives -1. A
        // NullPointerException from either call also gives -1.
        AbsControlDevice controlledObject = topControlDevice;
        if (controlledObject == null) {
            return -1;
        }

        try {
            if (controlledObject == localDevice) {
                return localDevice.getTraceChannelName();
            }

            if (controlledObject == bleDevice) {
                return bleDevice.getSecurityVersion2();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public uSDKDeviceSecurityConst getSecurity() {
        // 0 means unsafe, any positive level safe, and negative (including -1) unknown.
        int level = getSecurityLevel();

        if (level == 0) {
            return uSDKDeviceSecurityConst.UNSAFE;
        }

        if (level > 0) {
            return uSDKDeviceSecurityConst.SAFE;
        }

        return uSDKDeviceSecurityConst.UNKNOWN;

    }

    private final CompositeDeviceListener listenerHolder = new CompositeDeviceListener(this);

    public void subscribeResource(final String resourceName, final IuSDKCallback callback) {
        // This public variant subscribes with method 1 and maps the error code to a
        // uSDKErrorConst; the ICallback variant uses method 2.
        subscribeResourceWithDecode(resourceName, 1, new ICallback<Void>() {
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

    public void subscribeResourceWithDecode(String resourceName, ICallback<Void> callback) {
        subscribeResourceWithDecode(resourceName, 2, callback);
    }

    private void subscribeResourceWithDecode(String resourceName, int method, ICallback<Void> callback) {
        final ICallback proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        // Checks run in order: SDK started, non-blank name, cloud device READY. The first failure
        // is reported and nothing is subscribed.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            proxy.onFailure(uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        if (StringUtil.isBlank(resourceName)) {
            proxy.onFailure(uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        // A missing app listener only logs. The subscription still goes ahead, and incoming data
        // is dropped with a warning.
        if (listenerHolder.getAppListener() == null) {
            uSDKLogger.w("subscribeResource but app not setDeviceListener");
        }

        if (cloudDevice == null || cloudDevice.getDeviceStatus() != DeviceStatus.STATUS_READY) {
            proxy.onFailure(ErrorConst.ERR_USDK_DEVICE_REMOTE_STATE_NOT_READY.toError());
            return;
        }

        // The data listener is installed before the operation is invoked, so data arriving as soon
        // as the subscription takes effect has a listener.
        cloudDevice.setStateListener(new DeviceDataListener() {
            @Override
            public void onByteData(String resourceName, byte[] data) {
                CompositeDeviceListener listener = getListenerHolder();
                if (listener == null) {
                    uSDKLogger.w("onReceiver resource:%s but app not setDeviceListener", resourceName);
                    return;
                }
                listener.onReceive(uSDKDevice.this, resourceName, data);
            }

            @Override
            public void onStringData(String resourceName, String value) {
                CompositeDeviceListener listener = getListenerHolder();
                if (listener == null) {
                    uSDKLogger.w("onReceiver resource:%s but app not setDeviceListener", resourceName);
                    return;
                }
                listener.onReceiveDecodeResource(uSDKDevice.this, resourceName, value);
            }
        });
        cloudDevice.invokeOperation(resourceName, method, new IResultCallback<DeviceSessionState>() {
            @Override
            public void onSuccess(DeviceSessionState session) {
                proxy.onSuccess(null);
                // The session is stored only on success; unsubscribeResource refuses with
                // NOT_SUPPORT until one exists.
                cloudSession = session;
            }

            @Override
            public void onFail(ErrorConst fault) {
                proxy.onFailure(fault.toError());
            }
        });
    }

    private DeviceSessionState cloudSession;

    public void unsubscribeResource(String resourceName, final IuSDKCallback callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_UNSTARTED);
            return;
        }
        if (TextUtils.isEmpty(resourceName)) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }

        // The session is captured locally so clearing the field later does not affect this
        // request.
        final DeviceSessionState session = this.cloudSession;
        if (session == null) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
            return;
        }

        session.sendRequest(resourceName, error -> {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(error));
            }
            if (error == ErrorConst.RET_USDK_OK) {
                // 没有订阅资源了就清理
                if (session.isIdle()) {
                    this.cloudSession = null;
                }
            }
        });
    }

    public void checkDeviceVersionInfo(ICallback<DeviceVersionInfoV2> callback) {
        // With a null callback no request is made at all.
        if (callback == null) {
            return;
        }
        String[] args = {"wifiType", "fwType", "fwVer", "isSupportUpgrade"};
        HttpRequestManager.getInstance().getFOTAInfo(getDeviceId(), args, new ICallback<DeviceVersionInfoDto>() {
            @Override
            public void onSuccess(DeviceVersionInfoDto result) {
                CallbackCaller.success(callback, DeviceVersionInfoV2.fromDto(result));

            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
            }
        });
    }


    public void checkBoardFOTAInfo(ICallback<FOTAInfo> callback) {
        int networkType = getChannel();
        // Mesh devices without Wi-Fi and BLE door locks use a different FOTA path; all others go
        // through the cloud.
        if (DeviceChannel.isBleMeshNoWifi(networkType)) {
            //设备为Mesh方式入网并且设备没有网关的情况下
            queryFotaInfo(callback);

        } else if (DeviceChannel.isBleDoorLock(networkType)) {
            //设备为生态入网
            queryFotaInfo(callback);

        } else {
            //设备为内置模组(非兼容网关子设备)方式入网的情况下
            fetchCloudFOTAInfo(callback);
        }
    }


    private void fetchCloudFOTAInfo(ICallback<FOTAInfo> callback) {
        uSDKErrorConst r = checkFotaPrecondition();
        if (r != uSDKErrorConst.RET_USDK_OK) {
            CallbackCaller.failure(callback, r.toError());
            return;
        }
        cloudDevice.getFotaInfo(new ICallback<FOTAInfo>() {
            @Override
            public void onSuccess(FOTAInfo result) {
                // The fetched info is cached here; startCloudFOTA later pushes this cached value,
                // so a fetch is expected before a start.
                fotaInfo = result;
                CallbackCaller.onSuccess(callback, result);
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.onFailure(callback, error);
            }
        });
    }

    private uSDKErrorConst checkFotaPrecondition() {
        CloudDevice cloudDev = cloudDevice;
        // A local-only device without a cloud device is reported as not bound; no cloud device at
        // all is an internal error. The field is read once so both checks see the same value.
        if (localDevice != null && cloudDev == null) {
            return uSDKErrorConst.ERR_USDK_DEVICE_IS_NOT_BOUND;
        }
        if (cloudDev == null) {
            return uSDKErrorConst.ERR_INTERNAL;
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    public void startBoardFOTA(ICallback<Void> callback) {
        int networkType = getChannel();
        if (DeviceChannel.isBleMeshNoWifi(networkType)) {
            //设备为Mesh方式入网并且设备没有网关的情况下
            stopUpgrade(callback);

        } else if (DeviceChannel.isBleDoorLock(networkType)) {
            //设备为生态入网
            startUpgrade(callback);

        } else {
            //设备为内置模组(非兼容网关子设备)方式入网的情况下
            startCloudFOTA(callback);
        }
    }

    private void startCloudFOTA(ICallback<Void> callback) {
        uSDKErrorConst r = checkFotaPrecondition();
        if (r != uSDKErrorConst.RET_USDK_OK) {
            CallbackCaller.failure(callback, r.toError());
            return;
        }
        cloudDevice.pushFotaInfo(fotaInfo, callback);
        clearAllCallbacks();
    }

    public void fetchBoardFOTAStatus(ICallback<FOTAStatusInfo> callback) {
        fetchBoardFOTAStatus(15, callback);
    }

    private void fetchBoardFOTAStatus(int type, ICallback<FOTAStatusInfo> callback) {
        uSDKErrorConst r = checkFotaPrecondition();
        if (r != uSDKErrorConst.RET_USDK_OK) {
            CallbackCaller.failure(callback, r.toError());
            return;
        }
        cloudDevice.getFotaStatus(type, callback);
    }

    public void userConfirmFOTA(String traceId, String fwVersion, boolean optMode, ICallback<Void> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        // A null callback is rejected as an invalid parameter, after the started check.
        if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(fwVersion) || callback == null) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        String devId = getDeviceId();
        uSDKErrorConst errorConst = checkFotaPrecondition();
        uSDKLogger.d("userConfirmFOTA devId <%s> traceId <%s>, fwId <%s> taskStatus <%s> errorConst <%s>", devId, traceId, fwVersion, optMode, errorConst.getErrorId());
        if (errorConst != uSDKErrorConst.RET_USDK_OK) {
            CallbackCaller.failure(callback, errorConst.toError());
            return;
        }
        // The field is read again after the precondition check and null-checked before use.
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("userConfirmFOTA exception device is null!");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_INTERNAL.toError());
            return;
        }
        cloudDevice.setDeviceOption(devId, traceId, fwVersion, optMode, callback);

    }

    public void fetchBLEHistoryData(ICallback<Void> callback) {
        if (!isBleHistorySupported()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }
        if (bleDevice == null) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }
        bleDevice.unbindDevice(callback);
    }

    private boolean isBleHistorySupported() {
        if (bleDevice == null) {
            return false;
        }
        // History is supported only when a BLE device exists and its accessory Wi-Fi value is 0.
        return bleDevice.getAccessoryWifi() == 0;
    }

    public void cancelFetchBLEHistoryData(ICallback<Void> callback) {
        if (!isBleHistorySupported()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }
        if (bleDevice == null) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }
        bleDevice.bindDevice(callback);
    }

    private void postErrorCallback(final ICallback callback, final uSDKError error) {
        // Nothing is delivered for a null callback or a null error; otherwise the failure is
        // posted to the UI thread.
        if (callback == null) {
            return;
        }
        if (error == null) {
            uSDKLogger.w("callbackWithError with null error object!!,so return with no callback");
            return;
        }
        uSDKLogger.w("callbackWithError error <%s>", error.toString());
        UIPoster.getInstance().post(() -> {
            callback.onFailure(error);
        });
    }

    private void postResultError(final IuSDKResultCallback callback, final uSDKErrorConst error) {
        if (callback == null) {
            return;
        }
        // An OK value is never delivered as a failure.
        if (error == uSDKErrorConst.RET_USDK_OK) {
            uSDKLogger.w("callbackWithError for OK situation!!,so return with no callback");
            return;
        }
        UIPoster.getInstance().post(() -> {
            callback.onFail(error);
        });
    }

    private void postCallbackError(final IuSDKCallback callback, final uSDKErrorConst error) {
        // This always posts, and the null check on the callback happens on the UI thread.
        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onCallback(error);
            }
        });
    }


    /**
     * 600 * 1000 = 600,000 ms, i.e. 10 minutes after binding.
     */
    private static final int DEFAULT_TIMEOUT_MS = 600 * 1000;
    private Timer timeWindowTimer;


    void checkOtaUpdate() {

        // Remote counts as ready when the cloud device is CONNECTED or READY. Together with remote
        // capability, this wins over every local check below.
        final boolean isRemoteReady = cloudDevice != null && (
                DeviceStatus.STATUS_CONNECTED == cloudDevice.getDeviceStatus()
                        || DeviceStatus.STATUS_READY == cloudDevice.getDeviceStatus()
        );

        // 设备只要有远程通道，就不检测ota
        if (isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE) && isRemoteReady) {
            uSDKLogger.d("ota check: %s remote connected not support ota!", getDeviceId());
            // The flag is cleared and the UI notified only when it was set, so repeated checks
            // send no extra notifications.
            if (isModuleNeedOTA()) {
                // 锁App升级入口
                setModuleNeedOTA(false);
                notifyBaseInfoChanged(); // 及时通知上层UI更新升级入口
            }
            return;
        }

        /* 设备支持网络类型是否包含局域网*/
        if (isNetTypeContain(uSDKDeviceNetTypeConst.NET_LOCAL)) {

            if (!isInOtaTimeWindow()) {
                uSDKLogger.d("ota check: not in time window!");
                if (isModuleNeedOTA()) {
                    // 锁App升级入口
                    setModuleNeedOTA(false);
                    notifyBaseInfoChanged(); // 及时通知上层UI关闭升级入口
                }
                return;
            }

            DeviceInfo deviceInfo = getBaseDeviceInfo();
            if (deviceInfo == null) {
                uSDKLogger.d("ota check: %s deviceInfo is null", getDeviceId());
                return;
            }

            if (deviceInfo.getDeviceType() == null) {
                uSDKLogger.d("ota check: %s deviceInfo is null", getDeviceId());
                return;
            }

            // 检测升级
            LocalOtaChecker.checkUpgradeState(
                    this.getUplusId(),
                    this.getDeviceId(),
                    deviceInfo.getLocalInfo().getWifiMac(),
                    deviceInfo.getLocalInfo().getHardwareVer(),
                    deviceInfo.getLocalInfo().getSoftwareVer(),
                    deviceInfo.getLocalInfo().getSoftwareType(),
                    new ICallback<OtaInfoWrapper>() {
                        @Override
                        public void onSuccess(OtaInfoWrapper result) {
                            // Only a positive result stores the pack info and notifies; a negative
                            // result clears the flag silently.
                            setModuleNeedOTA(result.isNeed());

                            uSDKLogger.d("ota check: %s ota version check result = %s", getDeviceId(), result.toString());
                            if (isModuleNeedOTA()) {
                                // 更新升级的数据包信息
                                setOtaPackInfo(result.getPackInfo());
                                notifyBaseInfoChanged();
                            }
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            // 锁App升级入口
                            setModuleNeedOTA(false);
                        }
                    });

        } else {
            uSDKLogger.d("ota check: %s not contains local net type!", getDeviceId());
            if (isModuleNeedOTA()) {
                // 锁App升级入口
                setModuleNeedOTA(false);
                notifyBaseInfoChanged(); // 及时通知上层UI关闭升级入口
            }
        }
    }

    /*
     * 开启升级时间窗口
     * */
    private void openOtaTimeWindow(long now) {

        // Only one window timer runs at a time; reopening cancels the running one, so each
        // successful check restarts the countdown.
        if (timeWindowTimer != null && timeWindowTimer.isTicking()) {
            uSDKLogger.e("ota tw: %s open time window again! cancel previous timer!", getDeviceId());
            timeWindowTimer.cancel();
        }

        final long bts = getBaseDeviceInfo().getBindTimestamp();
        // Remaining window is the 10-minute limit minus time since binding. Example: bound 240,000
        // ms ago gives a delay of 360,000 ms. The bind timestamp is read from getBaseDeviceInfo
        // here, not from the search entry checked by isInOtaTimeWindow.
        final long delay = DEFAULT_TIMEOUT_MS - (now - bts);

        uSDKLogger.d("ota tw: bts = %d, remainTime = %d", bts, delay);

        timeWindowTimer = TimeUtil.timer(delay, TimeUnit.MILLISECONDS, this::closeOtaTimeWindow);
    }

    /*
     * 关闭升级时间窗口
     * */
    private void closeOtaTimeWindow() {
        uSDKLogger.d("ota tw: %s close time window OTA status restore!", getDeviceId());
        // 关闭升级入口
        if (isModuleNeedOTA()) {
            setModuleNeedOTA(false);
            notifyBaseInfoChanged(); // 及时通知上层UI关闭升级入口
        }
    }

    /**
     * 判断是否在升级时间窗口内
     *
     * @return 如果当前时间在升级时间窗口内，返回true，否则返回false。
     */
    private boolean isInOtaTimeWindow() {

        // 判断设备是安全还是不安全
        if (getSecurity() == uSDKDeviceSecurityConst.UNSAFE) {
            //说明是不安全设备，直接允许ota，不设置ota时间窗口,永远可ota。
            return true;
        }

        // 设备支持远程时，仅在绑定后的时间窗口内允许ota
        if (isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE)) {
            final long now = System.currentTimeMillis();
            UHomeDeviceInfo deviceInfo = SearchManager.getInstance().getNetWorkDevice(getDeviceId());
            // No search entry, or a bind timestamp of 0, keeps the window closed.
            if (deviceInfo == null) {
                uSDKLogger.d("ota tw: deviceInfo is null");
                return false;
            }

            DeviceInfo dvs = deviceInfo.getDeviceInfo();
            if (dvs.getBindTimestamp() == 0) {
                uSDKLogger.d("ota tw: bts = 0!");
                return false;
            }

            final long bts = dvs.getBindTimestamp();
            uSDKLogger.d("ota tw: bts = %d", bts);

            // 如果当前时间，没有超过有效时间则允许
            if ((now - bts) <= DEFAULT_TIMEOUT_MS) {
                // 开启有效时间窗口
                openOtaTimeWindow(now);
                return true;

            } else {
                return false;
            }
        }

        // 除此之外其他情况不开窗
        return true;
    }

    /**
     * 模组升级
     */
    public void moduleOTA(final IuSDKOTACallback callback) {
        // The upgrader is created once under the lock and bound to the local device present at
        // that moment. Later calls reuse it and only replace the callback.
        synchronized (this) {   // 创建升级监听器
            if (gatewayListener == null)
                gatewayListener = new OtaUpgrader(this, localDevice);
        }

        gatewayListener.setCallback(callback);
        gatewayListener.startUpgrade();
    }


    private AtomicBoolean busy;
    public void startFOTA(DeviceFOTAInfo fotaInfo, ICallback<Void> callback) {

        ICallback proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);

        // 获取升级能力
        FOTAAbilityInfo abilityInfo = getFOTAAbilityInfo();
        // Without ability info the device was not found, and FOTA is refused before any handler is
        // built.
        if (abilityInfo == null) {
            uSDKLogger.w("Device<%s> FOTA startFOTA ability is null!", getDeviceId());
            // 没有发现设备，不允许OTA
            proxy.onFailure(ErrorConst.ERR_USDK_NOT_SEARCH_DEVICE_CAUSE_NOT_OTA.toError());
            return;
        }

        // 生成升级句柄
        initFotaHandler(abilityInfo.getFotaChannel());

        // The handler is read into a local after initFotaHandler so the null check and the upgrade
        // use the same instance.
        FotaOperation handler = fotaHandler;
        if (handler == null) {
            uSDKLogger.w("Device<%s> FOTA handler not exist!", getDeviceId());
            proxy.onFailure(ErrorConst.ERR_USDK_DEVICE_FOTA_CHANNEL_IS_NULL.toError());
            return;
        }

        // 开始升级动作
        handler.upgradeDevice(fotaInfo, proxy);

        // The current BLE callback is attached after the upgrade has been started.
        attachFotaCallback(bleFotaCallback);
    }
}
