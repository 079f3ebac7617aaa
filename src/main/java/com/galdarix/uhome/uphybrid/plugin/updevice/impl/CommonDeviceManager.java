/*
 * Process-wide singleton wrapping the device center obtained from the dependency wrapper;
 * construction registers a device-list listener, a cloud message listener that only logs, and the
 * common device factory. The ready flag is set by a successful SDK start and cleared by a
 * successful stop. Most operations call checkManagerState first, so asyncStartSdk must complete
 * before configuring devices, looking up by MAC, reading config info or using the gateway. Device
 * configuration validates the WiFi name and password, then uses either SmartLink or SoftAP, with
 * results funneled into the caller's callback. Device-list changes are filtered by the subscribed
 * type and forwarded to a single subscriber.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.api.UpLegacyConfigDeviceCallback;
import com.galdarix.uhome.updevice.device.api.UpConfigInfoCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpGatewayConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPoint;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.uphybrid.plugin.updevice.DependencyWrapper;
import com.galdarix.uhome.uphybrid.plugin.updevice.IUpDeviceListChangeCallback;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyException;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通用设备管理类，装载所有设备的控制流程
 */
public class CommonDeviceManager {

    /**
     * Set only by createInstance and cleared only by destroyInstance; all three accessors
     * synchronize on the class.
     */
    private static CommonDeviceManager instance;

    private final DependencyWrapper wrapper;
    private final UpDeviceFactory factory;
    private final UpDeviceCenter deviceCenter;

    /**
     * Null before any subscription and again after unsubscribe; the callback is then null too, so
     * onDeviceListChange reports nothing.
     */
    private UpDeviceType subscribedDeviceType;
    private IUpDeviceListChangeCallback deviceListChangeCallback;

    /**
     * True only between a successful start result and a successful stop result; checkManagerState
     * and both SDK methods read it.
     */
    private final AtomicBoolean ready;

    /**
     * 监听云端信号的监听器
     */
    private UpDeviceCenter.CloudMessageListener cloudMessageListener
            = new UpDeviceCenter.CloudMessageListener() {
        // Every cloud event is only logged at debug level; none of them changes manager state.
        @Override
        public void onGatewayConnectionStatusChanged(UpGatewayConnectionStatus gatewayConnectionStatus) {
            LOG.logger().debug("onGatewayConnectionStatusChanged: " + gatewayConnectionStatus);
        }

        @Override
        public void onDeviceBound(String deviceId) {
            LOG.logger().debug("onDeviceBound: " + deviceId);
        }

        @Override
        public void onDeviceUnbound(String deviceId) {
            LOG.logger().debug("onDeviceUnbound: " + deviceId);
        }

        @Override
        public void onSessionException(String accessToken) {
            // The access token is not written to the log, unlike the ids and messages of the other
            // events.
            LOG.logger().debug("onSessionException");
        }

        @Override
        public void onReceivedMessage(String message) {
            LOG.logger().debug("onReceivedMessage: " + message);
        }

    };

    /**
     * Fields are assigned before initialize because it hands deviceCenter and factory on; the
     * wrapper must return a non-null device center or registration fails.
     */
    private CommonDeviceManager(DependencyWrapper wrapper) {
        this.ready = new AtomicBoolean(false);
        this.wrapper = wrapper;
        this.factory = new CommonDeviceFactory();
        this.deviceCenter = wrapper.getDeviceCenter();
        initialize();
    }

    /**
     * A later call while an instance exists is ignored, so the first wrapper is kept until
     * destroyInstance.
     */
    public static synchronized void createInstance(DependencyWrapper wrapper) {
        if (instance == null) {
            instance = new CommonDeviceManager(wrapper);
        }
    }

    /**
     * Only drops the static reference; the next createInstance builds a new manager that registers
     * its listeners again.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Throws a plain RuntimeException instead of returning null when createInstance has not run.
     */
    public static synchronized CommonDeviceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please initialize the CommonDeviceManager first.");
        }

        return instance;
    }

    private void initialize() {
        // Every list change goes through onDeviceListChange, which filters by whatever
        // subscription is current at that moment.
        this.deviceCenter.registerDeviceListChangeListener(list -> onDeviceListChange(list));
        this.deviceCenter.registerCloudMessageListener(cloudMessageListener);
        this.deviceCenter.setDeviceFactory(factory);
    }

    public DependencyWrapper getWrapper() {
        return wrapper;
    }

    public boolean isReady() {
        return ready.get();
    }

    /**
     * Guard used by configuration, MAC lookup, config-info and gateway calls; it throws instead of
     * reporting through a callback.
     */
    public void checkManagerState() {
        if (!ready.get()) {
            throw new UpDeviceProxyException(UpDeviceProxyError.USDK_NOT_READY);
        }
    }

    /**
     * 清空设备列表
     */
    public void cleanDeviceList() {
        deviceCenter.clearDeviceList();
    }

    /**
     * 开启uplus-sdk-device
     */
    public synchronized void asyncStartSdk(UpOperationCallback<UpStringResult> startCallback) {
        // When already started the method returns without invoking startCallback, so the caller
        // gets no result in that case.
        if (ready.get()) {
            LOG.logger().info("uSDK already started. Abort.");
            return;
        }

        deviceCenter.startSDK(result -> {
            // A failed start leaves ready false so it can be tried again; the caller receives the
            // result either way.
            if (result.isSuccess()) {
                ready.set(true);
            }
            if (startCallback != null) {
                startCallback.invoke(result);
            }
        });
    }

    /**
     * 停止uplus-sdk-device
     */
    public synchronized void asyncStopSdk(UpOperationCallback<UpStringResult> stopCallback) {
        // As with start, this early return skips stopCallback entirely.
        if (ready.get() == false) {
            LOG.logger().info("uSDK not started. Abort.");
            return;
        }

        deviceCenter.stopSDK(result -> {
            // On failure ready stays true, so the manager stays usable and another stop can be
            // attempted.
            if (result.isSuccess()) {
                ready.set(false);
            }
            if (stopCallback != null) {
                stopCallback.invoke(result);
            }
        });
    }

    /**
     * 配网方法，softApEnabled参数为true表示是使用softap方式进行配网
     */
    public synchronized void asyncConfigDevice(String wifiName, String password, boolean softApEnabled, UpOperationCallback<UpStringResult> configCallback) {
        LOG.logger().info("CommonDeviceManager.asyncConfigDevice() called with : "
                + "wifiName = [{}], softApEnabled = [{}], callback = [{}]", wifiName, softApEnabled, configCallback);
        // Runs before validation, so an unstarted SDK throws even for bad credentials.
        checkManagerState();
        // The name needs 1 to 31 visible characters and the password 0 to 31, so an empty password
        // passes while a 32-character name fails.
        boolean wifiNameDataCheck = CommonDeviceHelper.validateVisibleCharacters(wifiName, 1, 31);
        boolean passwordDataCheck = CommonDeviceHelper.validateVisibleCharacters(password, 0, 31);

        // Validation failures are reported as INVALID through the callback, not thrown.
        if (!wifiNameDataCheck || !passwordDataCheck) {
            if (configCallback != null) {
                configCallback.invoke(new UpStringResult(UpDeviceError.INVALID, "WiFi名称或密码校验失败"));
            }
            return;
        }

        // Both paths wrap the caller's callback with obtainConfigDeviceCallback; SoftAP first has
        // to fetch the hotspot list.
        if (!softApEnabled) {
            deviceCenter.configDeviceBySmartLink(wifiName, password, 60, obtainConfigDeviceCallback(configCallback));
        } else {
            configBySoftAp(wifiName, password, configCallback);
        }
    }

    /**
     * SoftAp方式配网
     */
    private void configBySoftAp(String wifiName, String password, UpOperationCallback<UpStringResult> configCallback) {
        deviceCenter.getSoftApConfigInfo(result -> {
            // This assumes the result data is an SoftAccessPointConfigInfo. Any other type throws
            // ClassCastException.
            SoftAccessPointConfigInfo deviceConfigInfo = result.getData();
            // A null result or a null hotspot list is reported as NONE_WIFI_LIST.
            if (deviceConfigInfo != null && deviceConfigInfo.getAccessPointList() != null) {
                List<SoftAccessPoint> accessPointList = deviceConfigInfo.getAccessPointList();
                SoftAccessPoint accessPoint = null;
                // Matching is exact and case-sensitive; the first hotspot with the same name wins
                // and serves only to confirm that the network exists.
                for (SoftAccessPoint hotspot : accessPointList) {
                    if (TextUtils.equals(wifiName, hotspot.getName())) {
                        accessPoint = hotspot;
                        break;
                    }
                }

                // If no hotspot is named wifiName, configuration is not attempted and
                // NO_WIFI_FOUND is reported.
                if (accessPoint == null) {
                    if (configCallback != null) {
                        configCallback.invoke(new UpStringResult(UpDeviceError.FAILURE, UpDeviceProxyError.NO_WIFI_FOUND.getInfo()));
                    }
                    return;
                }

                // The credentials are written into the fetched config info object itself, which is
                // then passed to configDeviceBySoftAP.
                deviceConfigInfo.setWifiName(wifiName);
                deviceConfigInfo.setPassword(password);
                deviceCenter.configDeviceBySoftAP(deviceConfigInfo, 60, obtainConfigDeviceCallback(configCallback));

            } else {
                if (configCallback != null) {
                    configCallback.invoke(new UpStringResult(UpDeviceError.FAILURE, UpDeviceProxyError.NONE_WIFI_LIST.getInfo()));
                }
            }
        });
    }

    /**
     * 包装配网结果回调
     */
    private UpLegacyConfigDeviceCallback obtainConfigDeviceCallback(UpOperationCallback<UpStringResult> configCallback) {
        // Adapts the legacy configuration callback to the caller's string-result callback.
        return new UpLegacyConfigDeviceCallback() {
            @Override
            public boolean onFound(UpLegacyDevice device) {
                // A non-null device is reported as SUCCESS carrying its deviceId and returns true;
                // a null device returns false without calling the caller.
                boolean found = false;
                if (device != null) {
                    if (configCallback != null) {
                        configCallback.invoke(new UpStringResult(UpDeviceError.SUCCESS, device.deviceId()));
                    }
                    found = true;
                }

                return found;
            }

            @Override
            public void invoke(UpStringResult result) {
                // Other outcomes are forwarded unchanged.
                if (configCallback != null) {
                    configCallback.invoke(result);
                }
            }
        };
    }

    /**
     * 获取设备列表
     */
    public UpLegacyDevice[] getDeviceList() {
        // Unlike getDeviceByMac, this does not check readiness; the list is copied into an array
        // of its size, so an empty list gives an empty array.
        List<UpLegacyDevice> list = deviceCenter.getDeviceList();
        return list.toArray(new UpLegacyDevice[list.size()]);
    }

    /**
     * 根据mac地址查询设备
     */
    public UpLegacyDevice getDeviceByMac(String macAddress) {
        checkManagerState();
        // The MAC address is used directly as the device id for the lookup.
        return deviceCenter.getDeviceById(macAddress);
    }

    /**
     * 查询配置
     */
    public synchronized void asyncGetDeviceConfigInfo(UpConfigInfoCallback configInfoCallback) {
        LOG.logger().info("CommonDeviceManager.asyncGetDeviceConfigInfo() called with : callback = [{}]", configInfoCallback);

        checkManagerState();
        // The caller's callback receives the SoftAP config info result directly.
        deviceCenter.getSoftApConfigInfo(configInfoCallback);
    }

    /**
     * 订阅设备列表变化，type为null则订阅所有设备变化，type不为null则注册某一类设备列表变化，只有被订阅了才能触发callback
     */
    public void subscribeDeviceListChange(final IUpDeviceListChangeCallback deviceChangeCallback, UpDeviceType type) {
        // Only one subscriber is kept; a new call replaces both the previous callback and the
        // previous type.
        this.deviceListChangeCallback = deviceChangeCallback;
        if (type == null) {
            subscribedDeviceType = UpDeviceType.ALL_TYPE;
        } else {
            subscribedDeviceType = type;
        }
    }

    /**
     * 取消订阅设备列表变化
     */
    public void unsubscribeDeviceListChange() {
        // With both cleared, onDeviceListChange still filters the list but has no callback to
        // report to.
        deviceListChangeCallback = null;
        subscribedDeviceType = null;
    }

    /**
     * 连接网关
     */
    public void connectToGateway(String accessToken, List<UpRemoteDevice> remoteDevice, UpOperationCallback<UpStringResult> connectCallback) {
        LOG.logger().info("CommonDeviceManager.connectToGateway() called with : devices = [{}]", remoteDevice);
        checkManagerState();
        deviceCenter.connectToGateway(accessToken, remoteDevice, connectCallback);
    }

    /**
     * 断开与网关的连接
     */
    public void disconnectFromGateway(UpOperationCallback<UpStringResult> disconnectCallback) {
        LOG.logger().info("CommonDeviceManager.disconnectFromGateway()");
        checkManagerState();
        deviceCenter.disconnectFromGateway(disconnectCallback);
    }

    /**
     * 设备列表变化回调
     */
    final void onDeviceListChange(List<UpLegacyDevice> devices) {
        List<UpLegacyDevice> reportList = new ArrayList<>();

        for (UpLegacyDevice device : devices) {
            // A device with no device type is reported only under ALL_TYPE; otherwise its type
            // name is parsed and compared by identity with the subscribed type.
            if (subscribedDeviceType == UpDeviceType.ALL_TYPE || (device.getDeviceType() != null && subscribedDeviceType == UpDeviceType.parseType(device.getDeviceType().getTypeName()))) {
                reportList.add(device);
            }
        }

        // The filtered list is delivered even when empty, so a change with no matching devices
        // reports an empty list.
        if (deviceListChangeCallback != null) {
            deviceListChangeCallback.onDeviceListChange(reportList);
        }
    }
}
