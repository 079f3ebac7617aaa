/*
 * Singleton that owns the Wi-Fi device toolkit, keeps a map of device objects keyed by device id,
 * and tracks a four-step lifecycle (STOPPED, STARTING, STARTED, STOPPING). initialize must run
 * first: it creates the toolkit, registers the cloud and gateway message listeners, and polls the
 * toolkit state every three seconds until the first state change. startSDK attaches the detect
 * listener, so devices the toolkit finds or loses flow into createDevice and destroyDevice, which
 * update the map and notify list listeners. Gateway and configuration calls require STARTED and
 * throw otherwise. Toolkit results reach callers as UpStringResult, with the toolkit error code
 * matched by name to UpDeviceError.
 */
package com.galdarix.uhome.updevice.device;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceConfig;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceDetectListener;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkitState;
import com.galdarix.uhome.updevice.adapter.usdk.GatewayConnection;
import com.galdarix.uhome.updevice.adapter.usdk.GatewayMessageListener;
import com.galdarix.uhome.updevice.adapter.usdk.MessageListener;
import com.galdarix.uhome.updevice.adapter.usdk.RemoteDeviceInfo;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkConfigInfo;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkDeviceInfo;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkDeviceInfoCallback;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.adapter.usdk.SoftApConfigCallback;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceToolkit;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceToolkitImpl;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.api.UpConfigInfoCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.api.UpGatewayConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpLegacyConfigDeviceCallback;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.api.UpScanDeviceCallback;
import com.galdarix.uhome.updevice.device.logic.UpScriptCache;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAdapter;
import com.galdarix.uhome.updevice.device.model.UpConfigurableDevice;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.updevice.device.util.UpCompatHelper;
import com.galdarix.uhome.updevice.device.util.UpDeviceFilter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能简介：UpDevice模块管理类
 * <p>
 */
@SuppressWarnings({"unused", "WeakerAccess", "Convert2Lambda"})
public class UpDeviceCenter {
    // Module version joined with the toolkit's own version in getVersion.
    private static final String VERSION = "2.6.3";

    /**
     * UpDeviceCenter 状态
     */
    public enum State {
        /**
         * Device center is stopped.
         */
        STOPPED,
        /**
         * Device center is stopping.
         */
        STOPPING,
        /**
         * Device center is starting.
         */
        STARTING,
        /**
         * Device center is started.
         */
        STARTED
    }

    /**
     * UpDeviceCenter 状态变化监听方法
     */
    public interface OnStateChangeListener {
        /**
         * Called when device center's state changed.
         *
         * @param state center's state.
         */
        void onStateChanged(State state);
    }

    /**
     * 设备列表变化监听
     */
    public interface DeviceListChangeListener {
        /**
         * Called when the device list changed.
         *
         * @param deviceList device list.
         */
        void onDeviceListChanged(List<UpLegacyDevice> deviceList);
    }

    /**
     * 云端消息监听: the gateway connection, bind/unbind and business messages of the toolkit.
     */
    public interface CloudMessageListener {

        void onGatewayConnectionStatusChanged(UpGatewayConnectionStatus connectionStatus);

        void onDeviceBound(String deviceId);

        void onDeviceUnbound(String deviceId);

        void onSessionException(String accessToken);

        void onReceivedMessage(String message);
    }

    // Holder idiom: INSTANCE is built by JVM class initialization the first time getInstance
    // touches Singleton, so one center exists per class loader without explicit locking.
    private static class Singleton {
        private static final UpDeviceCenter INSTANCE = new UpDeviceCenter();
    }

    // Read and written under this instance's monitor by the synchronized lifecycle methods;
    // changeState is the only writer.
    private State state = State.STOPPED;
    // Assigned only in onInit. Methods that dereference it without a null check, such as
    // getVersion or getClientId, fail with a NullPointerException until initialize has run.
    private WifiDeviceToolkit deviceToolkit;
    // Optional. createDevice asks it first for a new id before falling back to
    // UpLegacyCommonDevice; read and written under the deviceMap lock.
    private UpDeviceFactory deviceFactory;
    // Optional hook that rewrites each cloud device built from toolkit info, both in
    // obtainCloudDevice and in resetDevice; guarded by the deviceMap lock.
    private UpCloudDeviceAdapter cloudDeviceAdapter;
    //设备探测监听
    private UpDeviceDetectListener deviceDetectListener = new UpDeviceDetectListener() {
        @Override
        public void onFind(List<UpDeviceBaseInfo> baseInfoList) {
            // Passed to the toolkit by startSDK. A null or empty list is ignored without logging.
            if (baseInfoList != null && !baseInfoList.isEmpty()) {
                UpDeviceLog.logger().info("uSDKDeviceManager.onDevicesAdd: list size=" + baseInfoList.size());
                for (UpDeviceBaseInfo baseInfo : baseInfoList) {
                    // Only WifiDeviceBaseInfo entries can be turned into cloud devices; entries of
                    // any other type are skipped silently.
                    if (baseInfo instanceof WifiDeviceBaseInfo) {
                        // createDevice returns the existing object for a known id, so a repeated
                        // find creates no duplicate and only rechecks needConnect.
                        UpCloudDevice cloudDevice = obtainCloudDevice((WifiDeviceBaseInfo) baseInfo);
                        UpLegacyDevice device = createDevice(cloudDevice);
                        UpDeviceLog.logger().info("createDevice: {}" + device);
                    }
                }
            }
        }

        @Override
        public void onLose(List<UpDeviceBaseInfo> baseInfoList) {
            if (baseInfoList != null && !baseInfoList.isEmpty()) {
                UpDeviceLog.logger().info("uSDKDeviceManager.onDevicesRemove: list size=" + baseInfoList.size());
                for (UpDeviceBaseInfo baseInfo : baseInfoList) {
                    // Removal goes by device id, so any base info type works here; an id not in
                    // the map yields null and no list notification.
                    UpLegacyDevice device = destroyDevice(baseInfo.deviceId());
                    UpDeviceLog.logger().info("destroyDevice: {}" + device);
                }
            }
        }
    };
    // Makes the setup in onInit run once, even when initialize is called repeatedly or from
    // several threads at the same time.
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    // Listener lists reject duplicates at registration; each one is guarded by its own monitor.
    private final List<OnStateChangeListener> stateChangeListeners = new ArrayList<>();
    private final List<DeviceListChangeListener> deviceListChangeListeners = new ArrayList<>();
    private final List<CloudMessageListener> cloudMessageListeners = new ArrayList<>();
    //云端消息转给cloudMessageListeners
    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onBusinessMessage(String message) {
            // Iterates a copy, so a listener may register or unregister during dispatch without
            // disturbing the loop, and the list lock is not held while listeners run.
            for (CloudMessageListener listener : cloudMessageListenerSnapshot()) {
                listener.onReceivedMessage(message);
            }
        }

        @Override
        public void onSessionException(String message) {
            for (CloudMessageListener listener : cloudMessageListenerSnapshot()) {
                listener.onSessionException(message);
            }
        }
    };
    private final GatewayMessageListener gatewayMessageListener = new GatewayMessageListener() {
        @Override
        public void onGatewayConnectionChange(GatewayConnection connection) {
            UpGatewayConnectionStatus status;
            // CONNECT_FAILED becomes FAILED. Any other value, null included, falls through to
            // UNCONNECTED.
            if (connection == GatewayConnection.CONNECTED) {
                status = UpGatewayConnectionStatus.CONNECTED;
            } else if (connection == GatewayConnection.CONNECTING) {
                status = UpGatewayConnectionStatus.CONNECTING;
            } else if (connection == GatewayConnection.CONNECT_FAILED) {
                status = UpGatewayConnectionStatus.FAILED;
            } else {
                status = UpGatewayConnectionStatus.UNCONNECTED;
            }
            for (CloudMessageListener listener : cloudMessageListenerSnapshot()) {
                listener.onGatewayConnectionStatusChanged(status);
            }
        }

        @Override
        public void onDeviceBound(String deviceId) {
            // Bind and unbind events only pass the id on; the device map is not changed here.
            for (CloudMessageListener listener : cloudMessageListenerSnapshot()) {
                listener.onDeviceBound(deviceId);
            }
        }

        @Override
        public void onDeviceUnbound(String deviceId) {
            for (CloudMessageListener listener : cloudMessageListenerSnapshot()) {
                listener.onDeviceUnbound(deviceId);
            }
        }
    };
    // Keys are device ids, which are the mac parameters elsewhere. Its monitor also guards
    // deviceFactory and cloudDeviceAdapter.
    private final Map<String, UpLegacyDevice> deviceMap = new HashMap<>();//【设备列表】

    // Handle of the three-second toolkit state poll; changeState disposes it and sets it to null
    // on the first real state change.
    private Disposable stateCheckDisposable;

    // Private so the Singleton holder is the only creator.
    private UpDeviceCenter() {
    }

    /**
     * 初始化操作
     *
     * @param context android context
     */
    private void onInit(Context context) {
        // Runs on every call, before the once-only guard, so the log is set up even on a repeated
        // initialize.
        UpDeviceLog.initialize(context);//初始化日志

        if (initialized.compareAndSet(false, true)) {//初始化控制
            UpScriptCache.initialize(context);//初始化脚本缓存
            deviceToolkit = new WifiDeviceToolkitImpl(context);//创建uSDK设备管理类
            deviceToolkit.setTraceEnabled(true);//打开SDK日志
            // Registered once here, at initialization rather than in startSDK, so cloud and
            // gateway messages are wired before the center is started.
            deviceToolkit.registerMessageListener(messageListener);
            deviceToolkit.registerGatewayMessageListener(gatewayMessageListener);
            // Polls on a new thread and handles results on the main thread. If the toolkit already
            // reports STARTED, the center moves to STARTED without startSDK. Any state change,
            // including STARTING from startSDK, disposes this poll, so it only covers the time
            // before the first change.
            stateCheckDisposable = createStateCheckObservable().subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(deviceToolkitState -> {
                        if (deviceToolkitState == UpDeviceToolkitState.STARTED) {
                            changeState(State.STARTED);
                        }
                    }, throwable -> UpDeviceLog.logger().error(throwable.getMessage(), throwable));
        } else {
            UpDeviceLog.logger().info("UpDevice is already initialized.");
        }
    }

    /**
     * 初始化Device模块
     *
     * @param context android context.
     */
    public static void initialize(Context context) {
        // A null context is rejected before any setup or logging happens.
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }

        getInstance().onInit(context);//初始化
        // getVersion reads the toolkit, so this log line relies on onInit having created it; on a
        // repeated call the existing toolkit answers.
        UpDeviceLog.logger().info("Initialized -> " + getInstance().getVersion());
    }

    /**
     * 获取uDevice模块管理类实例
     *
     * @return 模块管理类
     */
    public static UpDeviceCenter getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 获取模块版本
     *
     * @return 返回当前模块的版本信息
     */
    public String getVersion() {
        return "UpDevice" + "@" + VERSION + ", " + "toolkit@" + deviceToolkit.getDeviceToolkitVersion();
    }

    public static String getSDKVersion() {
        // Static shortcuts through the singleton; like getVersion, they need initialize to have
        // run first.
        return getInstance().deviceToolkit.getDeviceToolkitVersion();
    }

    public static String getClientId() {
        return getInstance().deviceToolkit.getClientId();
    }

    public WifiDeviceToolkit getDeviceToolkit() {
        return deviceToolkit;
    }

    /**
     * Scans for devices waiting to be configured (the toolkit's scan); each one found or gone is handed to the
     * callback as an UpConfigurableDevice, and the scan's start result to its invoke.
     */
    public void startScanDevice(Context context, final UpScanDeviceCallback callback) {
        // Unlike the configuration calls, no checkState is done, so scanning is not gated on the
        // STARTED state.
        deviceToolkit.startScanDevice(new SmartLinkDeviceInfoCallback() {
            @Override
            public void onDeviceScanned(SmartLinkDeviceInfo info) {
                callback.onDeviceScanned(toConfigurableDevice(info));
            }

            @Override
            public void onDeviceRemoved(SmartLinkDeviceInfo info) {
                callback.onDeviceRemoved(toConfigurableDevice(info));
            }

            @Override
            public void onPermissionDenied(String[] denied, String[] refused) {
                callback.onPermissionDenied(denied, refused);
            }

            @Override
            public void invoke(UpDeviceResult<String> result) {
                // Enum.valueOf throws IllegalArgumentException if UpDeviceError has no constant
                // with the toolkit code's name; every result mapping in this class depends on the
                // names matching.
                callback.invoke(new UpStringResult(UpDeviceError.valueOf(result.getErrorCode().name()), result.getExtraData()));
            }
        });
    }

    private static UpConfigurableDevice toConfigurableDevice(SmartLinkDeviceInfo info) {
        // Only the device type goes through UpCompatHelper; suffix, manufacturer, tag and version
        // are copied as they are.
        return new UpConfigurableDevice(UpCompatHelper.obtainCompatDeviceType(info.getDeviceType()), info.getDeviceIdSuffix(),
                info.getManufacturer(), info.getTag(), info.getVersion());
    }

    /**
     * Start Device Center.
     *
     * @param callback operation callback.
     */
    @SuppressWarnings("unchecked")
    public synchronized void startSDK(UpOperationCallback<UpStringResult> callback) {
        UpDeviceLog.logger().info("startSDK: " + callback);
        // An already started center counts as success. callback may be null in every branch, and
        // then nothing is reported.
        if (state == State.STARTED) {
            if (callback != null) {
                callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, "The SDK has already been started. Done."));
            }
        } else if (state == State.STARTING || state == State.STOPPING) {
            if (callback != null) {
                callback.invoke(new UpStringResult(UpDeviceError.INVALID, "The SDK is " + state + ". Abort."));
            }
        } else {
            // STARTING is set before the asynchronous attach, so a second startSDK or stopSDK in
            // the meantime is refused; this change also disposes the initial state poll.
            changeState(State.STARTING);
            deviceToolkit.attachDeviceToolkit(deviceDetectListener, o -> {
                UpDeviceResult result = (UpDeviceResult) o;
                UpDeviceLog.logger().info("UpDeviceCenter.startSDK: {}", result);
                // A failed attach returns to STOPPED, so startSDK can simply be called again.
                if (result.isSuccessful()) {
                    changeState(State.STARTED);
                } else {
                    changeState(State.STOPPED);
                }
                if (callback != null) {
                    callback.invoke(new UpStringResult(UpDeviceError.valueOf(result.getErrorCode().name()), (String) result.getExtraData()));
                }
            });
        }
    }

    /**
     * Stop Device Center.
     *
     * @param callback operation callback.
     */
    @SuppressWarnings("unchecked")
    public synchronized void stopSDK(UpOperationCallback<UpStringResult> callback) {
        UpDeviceLog.logger().info("stopSDK: " + callback);
        if (state == State.STOPPED) {
            if (callback != null) {
                callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, "The SDK has already been stopped. Done."));
            }
        } else if (state == State.STARTING || state == State.STOPPING) {
            if (callback != null) {
                callback.invoke(new UpStringResult(UpDeviceError.INVALID, "The SDK is " + state + ". Abort."));
            }
        } else {
            // Mirror of startSDK. A failed detach returns to STARTED, so after the toolkit answers
            // the center is never left in STOPPING.
            changeState(State.STOPPING);
            deviceToolkit.detachDeviceToolkit(o -> {
                UpDeviceResult result = (UpDeviceResult) o;
                UpDeviceLog.logger().info("UpDeviceCenter.stopSDK: {}", result);
                if (result.isSuccessful()) {
                    changeState(State.STOPPED);
                } else {
                    changeState(State.STARTED);
                }
                if (callback != null) {
                    callback.invoke(new UpStringResult(UpDeviceError.valueOf(result.getErrorCode().name()), (String) result.getExtraData()));
                }
            });
        }
    }

    /**
     * 连接远程网关
     *
     * @param token        AccessToken.
     * @param deviceList   device list.
     * @param callback     operation callback.
     */
    @SuppressWarnings("unchecked")
    public void connectToGateway(String token, List<UpRemoteDevice> deviceList, UpOperationCallback<UpStringResult> callback) {
        // The token is checked before checkState, so an empty token throws
        // IllegalArgumentException even when the SDK is not started.
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("The AccessToken cannot be EMPTY.");
        }
        // Throws a RuntimeException unless the state is STARTED.
        checkState();//检查SDK状态
        int clen = 0;
        if (deviceList != null) {
            clen = deviceList.size();
        }
        UpDeviceLog.logger().info("connectToGateway: " + clen + ", " + callback);
        List<RemoteDeviceInfo> dlist = new ArrayList<>();//设备列表
        if (deviceList != null && !deviceList.isEmpty()) {
            for (UpRemoteDevice d : deviceList) {
                String mac = d.getDeviceId();//设备Id
                String uplusId = d.getUplusId();
                boolean online = d.isOnline();
                // Entries lacking either id are dropped silently. For example, three devices where
                // one has an empty uplusId send a list of two, while the log line above still
                // shows 3.
                if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(uplusId)) {
                    RemoteDeviceInfo deviceInfo = new RemoteDeviceInfo(mac, uplusId, online);//创建远程设备数据对象
                    dlist.add(deviceInfo);//加入列表
                }
            }
        }
        //下发参数
        String ip = UpDeviceConfig.getRemoteGatewayDomain();
        // Gateway domain and port come from UpDeviceConfig, not from the caller.
        int port = UpDeviceConfig.getRemoteGatewayPort();
        deviceToolkit.connectToGateway(token, ip, port, dlist, o -> {
            UpDeviceResult result = (UpDeviceResult) o;
            UpDeviceLog.logger().info("WifiDeviceToolkit.connectToGateway: {}", result);
            if (callback != null) {
                callback.invoke(new UpStringResult(UpDeviceError.valueOf(result.getErrorCode().name()), (String) result.getExtraData()));//回调
            }
        });
    }

    /**
     * 断开远程网关连接，释放资源。
     *
     * @param callback operation callback.
     */
    @SuppressWarnings("unchecked")
    public void disconnectFromGateway(UpOperationCallback<UpStringResult> callback) {
        UpDeviceLog.logger().info("disconnectFromGateway: " + callback);
        // Logs before checking state, so the call is logged even when it then throws.
        checkState();
        deviceToolkit.disconnectFromGateway(o -> {
            UpDeviceResult res = (UpDeviceResult) o;
            UpDeviceLog.logger().info("uSDKDeviceManager.disconnectToGateway: {}", res);
            if (callback != null) {
                callback.invoke(new UpStringResult(UpDeviceError.valueOf(res.getErrorCode().name()), (String) res.getExtraData()));
            }
        });
    }

    /**
     * 创建设备对象
     *
     * @param cloudDevice cloud device info.
     * @return device.
     */
    public UpLegacyDevice createDevice(UpCloudDevice cloudDevice) {
        // Null is rejected before any lock is taken.
        if (cloudDevice == null) {
            throw new IllegalArgumentException("The cloud device cannot be EMPTY.");
        }

        // Lookup, factory call and insert happen under one lock, so two threads reporting the same
        // id get one shared object.
        synchronized (deviceMap) {
            String deviceId = cloudDevice.deviceId();
            UpLegacyDevice device = deviceMap.get(deviceId);//获取设备实例
            // A new object comes from deviceFactory when one is set, with a fallback to
            // UpLegacyCommonDevice tied to the toolkit when there is no factory or it returns
            // null.
            if (device == null) {
                //get from device factory
                if (deviceFactory != null) {
                    // The factory may return null, in which case a UpLegacyCommonDevice is used.
                    device = deviceFactory.generate(cloudDevice, cloudDevice.uplusId());
                }

                //make a new instance
                if (device == null) {
                    device = new UpLegacyCommonDevice(cloudDevice, deviceToolkit);
                }

                // List listeners are notified only when a new id enters the map, and they run
                // while the deviceMap lock is held.
                deviceMap.put(deviceId, device);
                notifyDeviceListChange();
            } else {
                UpDeviceLog.logger().info("Device already exists. deviceId: " + deviceId);
            }

            // Runs for existing devices too, so a repeated find or configuration connects a device
            // that currently needs it.
            if (device.needConnect()) {
                device.connect();
            }

            return device;
        }
    }

    /**
     * 销毁设备对象
     *
     * @param mac device id.
     * @return device.
     */
    public UpLegacyDevice destroyDevice(String mac) {
        UpLegacyDevice device = null;
        // An empty or null id returns null without touching the map.
        if (!TextUtils.isEmpty(mac)) {
            synchronized (deviceMap) {
                device = deviceMap.remove(mac);
                if (device != null) {
                    // Disconnect happens after removal, still under the lock; then list listeners
                    // get the shrunken list.
                    device.disconnect();

                    notifyDeviceListChange();
                }
            }
        }

        return device;
    }

    /**
     * 重置设备对象
     *
     * @param mac device id.
     * @return device
     */
    public UpLegacyDevice resetDevice(String mac) {
        UpLegacyDevice device = null;
        if (!TextUtils.isEmpty(mac)) {
            // Base info is fetched before the lock is taken; the cast assumes the toolkit returns
            // a WifiDeviceBaseInfo for this id.
            WifiDeviceBaseInfo deviceBaseInfo = (WifiDeviceBaseInfo) deviceToolkit.getDeviceBaseInfo(mac);
            UpCloudDevice cloudDevice = UpCompatHelper.obtainCloudDevice(deviceBaseInfo);
            synchronized (deviceMap) {
                device = deviceMap.get(mac);
                if (device != null) {
                    // Reconnect runs before the cloud device is replaced; if no cloud device could
                    // be built, the old one stays in place.
                    device.reconnect();//重连
                    //set cloud device if necessary.
                    if (cloudDevice != null) {
                        if (cloudDeviceAdapter != null) {
                            // The same adapter conversion as in obtainCloudDevice, so reset
                            // devices carry adapted data too.
                            cloudDevice = cloudDeviceAdapter.convert(cloudDevice);
                        }
                        //reset device's cloud device.
                        device.setCloudDevice(cloudDevice);
                    }

                    // Notifies even though no id was added or removed; only existing entries are
                    // reset.
                    notifyDeviceListChange();
                }
            }
        }

        return device;
    }

    /**
     * 清除设备列表
     */
    public void clearDeviceList() {
        // Every device is disconnected and the map emptied under one lock. Unlike destroyDevice,
        // no list listener is told.
        synchronized (deviceMap) {
            for (UpLegacyDevice device : deviceMap.values()) {
                device.disconnect();

                UpDeviceLog.logger().info("Destroy device. deviceId: " + device.deviceId());
            }
            deviceMap.clear();
        }
    }

    /**
     * 通过WifiDeviceBaseInfo获取设备
     *
     * @param wifiBaseInfo base device info.
     * @return cloud device.
     */
    private UpCloudDevice obtainCloudDevice(WifiDeviceBaseInfo wifiBaseInfo) {
        // Held so the adapter read is ordered with setCloudDeviceAdapter, which uses the same
        // monitor.
        synchronized (deviceMap) {
            UpCloudDevice cloudDevice = UpCompatHelper.obtainCloudDevice(wifiBaseInfo);

            if (cloudDeviceAdapter != null) {//设备适配器
                cloudDevice = cloudDeviceAdapter.convert(cloudDevice);//【设备适配转换】
            }

            return cloudDevice;
        }
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    private List<UpLegacyDevice> cloneDeviceList() {
        // The copy lets callers iterate and filter without holding the lock; later map changes do
        // not show in it.
        List<UpLegacyDevice> list = new ArrayList<>();
        synchronized (deviceMap) {
            if (!deviceMap.isEmpty()) {
                list.addAll(deviceMap.values());
            }
            return list;
        }
    }

    /**
     * 查询是否包含某个设备
     *
     * @param mac device id.
     * @return true if contains it.
     */
    private boolean containsDevice(String mac) {
        synchronized (deviceMap) {
            // Same lock as every other map access, so the answer matches a consistent map state.
            return deviceMap.containsKey(mac);
        }
    }

    /**
     * 通过设备Id获取设备
     *
     * @param mac device id.
     * @return device
     */
    public UpLegacyDevice getDeviceByMac(String mac) {
        // Alias of getDeviceById: the mac is the map key.
        return getDeviceById(mac);
    }

    /**
     * 通过设备Id获取设备
     *
     * @param deviceId device's device id.
     * @return device instance.
     */
    public UpLegacyDevice getDeviceById(String deviceId) {
        // Returns null for an unknown id.
        synchronized (deviceMap) {
            return deviceMap.get(deviceId);
        }
    }

    /**
     * 获取设备列表
     *
     * @return device list.
     */
    public List<UpLegacyDevice> getDeviceList() {
        return getDeviceList(null);
    }

    /**
     * 获取设备列表
     *
     * @param filter device filter, null for all.
     * @return device list.
     */
    public List<UpLegacyDevice> getDeviceList(UpDeviceFilter filter) {
        // Filtering runs on the copy, outside the deviceMap lock. A null filter returns the copy
        // itself, so the caller may change it freely.
        List<UpLegacyDevice> allList = cloneDeviceList();
        List<UpLegacyDevice> list;

        if (filter == null) {
            list = allList;
        } else {
            list = new ArrayList<>();
            for (UpLegacyDevice device : allList) {
                if (filter.accept(device)) {
                    list.add(device);
                }
            }
        }

        return list;
    }

    /**
     * 获取设备构造工厂
     *
     * @return device factory.
     */
    public UpDeviceFactory getDeviceFactory() {
        // Shares the deviceMap lock so a factory swap cannot land in the middle of a createDevice.
        synchronized (deviceMap) {
            return deviceFactory;
        }
    }

    /**
     * 设置设备构造工厂
     *
     * @param deviceFactory device factory.
     */
    public void setDeviceFactory(UpDeviceFactory deviceFactory) {
        // Affects only devices created afterwards; existing map entries keep the class they were
        // built with.
        synchronized (deviceMap) {
            this.deviceFactory = deviceFactory;
        }
    }

    /**
     * Get cloud device adapter.
     *
     * @return cloud device adapter.
     */
    public UpCloudDeviceAdapter getCloudDeviceAdapter() {
        synchronized (deviceMap) {
            return cloudDeviceAdapter;
        }
    }

    /**
     * Set cloud device adapter.
     *
     * @param adapter cloud device adapter.
     */
    public void setCloudDeviceAdapter(UpCloudDeviceAdapter adapter) {
        // Affects cloud devices built afterwards by obtainCloudDevice and resetDevice; already
        // created devices keep their data.
        synchronized (deviceMap) {
            this.cloudDeviceAdapter = adapter;
        }
    }

    /**
     * 注册状态监听
     *
     * @param listener state change listener.
     */
    public void registerStateChangeListener(OnStateChangeListener listener) {
        // The current state is posted at once, even when the listener was already registered, so a
        // new listener needs no separate getState call.
        if (listener != null) {
            synchronized (stateChangeListeners) {
                if (!stateChangeListeners.contains(listener)) {
                    stateChangeListeners.add(listener);
                }

                //post current state.
                listener.onStateChanged(state);
            }
        }
    }

    /**
     * 注销状态监听
     *
     * @param listener state change listener.
     */
    public void unregisterStateChangeListener(OnStateChangeListener listener) {
        // Null and unknown listeners are ignored; ArrayList.remove simply returns false for them.
        if (listener != null) {
            synchronized (stateChangeListeners) {
                stateChangeListeners.remove(listener);
            }
        }
    }

    public void registerDeviceListChangeListener(DeviceListChangeListener listener) {
        synchronized (deviceListChangeListeners) {
            // Null and duplicates are rejected under the list lock.
            if (listener != null && !deviceListChangeListeners.contains(listener)) {
                deviceListChangeListeners.add(listener);
            }
        }
    }

    public void unregisterDeviceListChangeListener(DeviceListChangeListener listener) {
        synchronized (deviceListChangeListeners) {
            deviceListChangeListeners.remove(listener);
        }
    }

    /**
     * 注册云端消息监听
     */
    public void registerCloudMessageListener(CloudMessageListener listener) {
        // Null and duplicates are rejected; listeners get events only from the two toolkit
        // listeners registered in onInit.
        if (listener != null) {
            synchronized (cloudMessageListeners) {
                if (!cloudMessageListeners.contains(listener)) {
                    cloudMessageListeners.add(listener);
                }
            }
        }
    }

    public void unregisterCloudMessageListener(CloudMessageListener listener) {
        synchronized (cloudMessageListeners) {
            cloudMessageListeners.remove(listener);
        }
    }

    private List<CloudMessageListener> cloudMessageListenerSnapshot() {
        synchronized (cloudMessageListeners) {
            // Copy taken under the lock; dispatch iterates it without holding the lock.
            return new ArrayList<>(cloudMessageListeners);
        }
    }

    /**
     * SmartLink配网: the device the toolkit configures is created here and offered to
     * callback.onFound, then the outcome goes to callback.invoke.
     *
     * @param ssid     Wi-Fi name.
     * @param password Wi-Fi password.
     * @param timeout  seconds.
     * @param callback found device and result.
     */
    @SuppressWarnings("unchecked")
    public void configDeviceBySmartLink(String ssid, String password, int timeout, UpLegacyConfigDeviceCallback callback) {
        // Logs ssid and timeout but not the password.
        UpDeviceLog.logger().info("configDeviceBySmartLink: " + ssid + ", " + timeout);
        // Throws before anything is sent to the toolkit when the center is not STARTED.
        checkState();
        SmartLinkConfigInfo configInfo = new SmartLinkConfigInfo(ssid, password);
        // The single toolkit result goes to onConfigured, which creates the device and reports to
        // both callbacks.
        deviceToolkit.configDeviceBySmartLink(configInfo, false, timeout, o -> {
            UpDeviceResult result = (UpDeviceResult) o;
            UpDeviceLog.logger().info("WifiDeviceToolkit.configDeviceBySmartLink: {}", result);
            onConfigured(result, callback);
        });
    }

    /**
     * 获取SoftAP配网信息, which the caller fills with the Wi-Fi name and password for
     * configDeviceBySoftAP.
     */
    @SuppressWarnings("unchecked")
    public void getSoftApConfigInfo(UpConfigInfoCallback callback) {
        UpDeviceLog.logger().info("getSoftApConfigInfo: " + callback);
        checkState();
        // The caller typically fills the returned info and hands it to configDeviceBySoftAP.
        deviceToolkit.getSoftApConfigInfo(o -> {
            UpDeviceResult result = (UpDeviceResult) o;
            UpDeviceLog.logger().info("WifiDeviceToolkit.getSoftApConfigInfo: {}", result);
            if (callback != null) {
                // The extra data is cast to SoftAccessPointConfigInfo; the error name mapping is
                // the same as in startSDK.
                callback.invoke(new UpConfigInfoCallback.UpConfigInfoResult(UpDeviceError.valueOf(result.getErrorCode().name()),
                        (SoftAccessPointConfigInfo) result.getExtraData()));
            }
        });
    }

    /**
     * SoftAP配网, as configDeviceBySmartLink.
     */
    @SuppressWarnings("unchecked")
    public void configDeviceBySoftAP(SoftAccessPointConfigInfo configInfo, int timeout, UpLegacyConfigDeviceCallback callback) {
        UpDeviceLog.logger().info("configDeviceBySoftAP: " + timeout);
        checkState();
        // Unlike SmartLink, the configured device and the final result arrive through two separate
        // toolkit callbacks.
        deviceToolkit.configDeviceBySoftAP(configInfo, false, timeout, new SoftApConfigCallback() {
            @Override
            public void onConfigured(com.galdarix.uhome.updevice.UpDeviceResult<WifiDeviceBaseInfo> result) {
                UpDeviceLog.logger().info("WifiDeviceToolkit.configDeviceBySoftAP: " + result);
                // onFound runs only for a successful result with data and a non-null callback;
                // invoke is reported on its own by the toolkit.
                if (result.isSuccess() && result.getData() != null && callback != null) {
                    callback.onFound(createDevice(obtainCloudDevice(result.getData())));
                }
            }

            @Override
            public void invoke(UpDeviceResult<String> result) {
                if (callback != null) {
                    callback.invoke(new UpStringResult(UpDeviceError.valueOf(result.getErrorCode().name()), result.getExtraData()));
                }
            }
        });
    }

    /**
     * 取消配网 (SmartLink and SoftAP).
     */
    public void cancelConfigDevice() {
        UpDeviceLog.logger().info("cancelConfigDevice");
        // Null-guarded so it can run before initialize; both cancels are sent whichever mode is
        // active.
        if (deviceToolkit != null) {
            deviceToolkit.cancelSmartLinkConfig(o -> UpDeviceLog.logger().info("WifiDeviceToolkit.cancelSmartLinkConfig: " + o));
            deviceToolkit.cancelSoftApConfig();
        }
    }

    /**
     * A configured device becomes a device of this center and is offered to onFound; the error
     * goes on to invoke.
     */
    private void onConfigured(UpDeviceResult<WifiDeviceBaseInfo> result, UpLegacyConfigDeviceCallback callback) {
        // Mapped once, so the same value decides onFound and goes to invoke.
        UpDeviceError error = UpDeviceError.valueOf(result.getErrorCode().name());
        // onFound runs before invoke, so the device is already in the map, and connected if it
        // needed it, when the final result arrives.
        if (error == UpDeviceError.SUCCESS && result.getExtraData() != null && callback != null) {
            callback.onFound(createDevice(obtainCloudDevice(result.getExtraData())));
        }
        if (callback != null) {
            // invoke is called for every result, success or not; the message passed on is
            // extraCode, not extraData.
            callback.invoke(new UpStringResult(error, result.getExtraCode()));
        }
    }

    /**
     * SDK状态是否STARTED
     *
     * @return SDK status
     */
    public synchronized boolean isReady() {
        // Synchronized so the read sees the latest value written by changeState from any thread.
        return state == State.STARTED;
    }

    /**
     * 获取模块状态
     *
     * @return device center's state.
     */
    public synchronized State getState() {
        return state;
    }

    /**
     * SDK状态变更
     *
     * @param newState 新的状态
     */
    private synchronized void changeState(State newState) {
        // Setting the same state again is a no-op: no listener call, and the poll keeps running.
        if (state != newState) {
            state = newState;

            //cancel state check job
            if (stateCheckDisposable != null && !stateCheckDisposable.isDisposed()) {
                // Any real change stops the initial poll and clears its handle.
                stateCheckDisposable.dispose();
                stateCheckDisposable = null;
            }
            // Listeners run in registration order while both this monitor and the list lock are
            // held.
            synchronized (stateChangeListeners) {
                for (OnStateChangeListener listener : stateChangeListeners) {
                    listener.onStateChanged(state);
                }
            }
        }
    }

    /**
     * SDK是否已经开启完成
     */
    private synchronized void checkState() {
        // STOPPED, STARTING and STOPPING are all treated the same way: a plain RuntimeException.
        if (state != State.STARTED) {
            throw new RuntimeException("The SDK was not started. Please start SDK first.");
        }
    }

    /**
     * 设备列表监听通知
     */
    private void notifyDeviceListChange() {
        // One snapshot list, built before the listener lock is taken, is passed to every listener.
        List<UpLegacyDevice> deviceList = getDeviceList();
        synchronized (deviceListChangeListeners) {
            if (!deviceListChangeListeners.isEmpty()) {
                for (DeviceListChangeListener listener : deviceListChangeListeners) {
                    listener.onDeviceListChanged(deviceList);
                }
            }
        }
    }

    private Observable<UpDeviceToolkitState> createStateCheckObservable() {
        // interval first emits three seconds after subscription and then every three seconds, with
        // ticks 0, 1, 2 and so on. Each tick reads the toolkit state, or STOPPED if there is no
        // toolkit yet, and emits it as a one-item observable.
        return Observable.interval(3, TimeUnit.SECONDS).flatMap((Function<Long, ObservableSource<UpDeviceToolkitState>>) aLong -> {
            UpDeviceToolkitState deviceToolkitState = UpDeviceToolkitState.STOPPED;
            if (deviceToolkit != null) {
                deviceToolkitState = deviceToolkit.getDeviceToolkitState();
            }
            UpDeviceLog.logger().info("Check UpDeviceToolkitState {}: {}", aLong, deviceToolkitState);
            return Observable.just(deviceToolkitState);
        });
    }
}
