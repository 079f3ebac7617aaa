/*
 * Keeps the device gateway connection in step with the user's login state and the current device
 * list, and relays device events to the rest of the app as local broadcasts. The constructor
 * starts the device and logic-engine centers and registers the list and gateway listeners, then
 * registers the login/logout receiver. A login stores the access token and starts connect
 * attempts. setDeviceList publishes the relevant ids and retries the connect with the new list.
 * tryConnectToGateway is the one place that connects. It reads and updates the cached device map,
 * connectedIds and the connected flag, which the receiver, background threads and SDK callbacks
 * all share.
 */
package com.galdarix.uhome.uplus.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdarix.uhome.logic.engine.droid.DeviceInterfaceDroid;
import com.galdarix.uhome.logic.engine.droid.LogicEngineCenter;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.updevice.adapter.usdk.GatewayConnection;
import com.galdarix.uhome.updevice.adapter.usdk.GatewayMessageListener;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceDaemon {

    public static final String INTENT_KEY_DEVICE_ID_ARRAY = "deviceIds";
    public static final String INTENT_KEY_DEVICE_ID = "deviceId";

    public static final String INTENT_ACTION_DEVICE_BOUND = "com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_BOUND";
    public static final String INTENT_ACTION_DEVICE_UNBOUND = "com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_UNBOUND";
    public static final String INTENT_ACTION_DEVICE_LIST_CHANGED = "com.galdarix.uhome.uplus.device.DeviceDaemon.DEVICE_LIST_CHANGED";
    public static final String INTENT_ACTION_RELEVANT_DEVICE_LIST_CHANGED = "com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED";

    private final Context context;

    /**
     * Token taken from the last login broadcast, or null after logout. setDeviceList connects with
     * it, so with no login yet it only refreshes the cache.
     */
    final AtomicReference<String> accessToken;

    /**
     * Wi-Fi devices from the last non-null list given to tryConnectToGateway, keyed by device id.
     * Access is guarded by synchronizing on the map itself, and login-triggered connects read it
     * through currentDeviceList.
     */
    private final Map<String, DeviceInfo> curDeviceMap;
    /**
     * Device ids recorded the last time shouldConnect allowed a reconnect. Logout empties it, so
     * any non-empty list counts as new afterwards.
     */
    final Set<String> connectedIds;
    /**
     * Set true by the first successful connect result. While it is false, tryConnectToGateway
     * connects without consulting shouldConnect.
     */
    final AtomicBoolean connected;

    /**
     * The device center is initialized before the receiver is registered, because the receiver's
     * handler calls UpDeviceCenter.getInstance(). The listener fields are already assigned here,
     * since field initializers run before the constructor body.
     */
    DeviceDaemon(final Context context) {
        this.context = context;

        this.accessToken = new AtomicReference<>();
        this.curDeviceMap = new HashMap<>();

        this.connectedIds = new HashSet<>();
        this.connected = new AtomicBoolean(false);

        initDeviceCenter();
        initTokenReceiver();
    }

    /**
     * requestValue must not be null, because it is unboxed when deciding whether to broadcast.
     * Without a stored token the list still replaces the cache, but no connect is made.
     */
    public void setDeviceList(final List<DeviceInfo> deviceList, final Boolean requestValue) {
        broadcastDeviceListChanged(deviceList, requestValue);
        tryConnectToGateway(accessToken.get(), deviceList);
    }

    private void initDeviceCenter() {
        // 初始化Device Center
        UpDeviceCenter.initialize(context);
        final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();

        LogicEngineConfig.setDebugEnabled(false);
        LogicEngineConfig.setQueryCommandEnabled(true);

        LogicEngineCenter.initialize(context, new DeviceInterfaceDroid());
        LogicEngineCenter.getInstance().setDefaultConfigStoreEnabled(true);

        // 初始化设备对象工厂
        final DeviceFactory deviceFactory = new DeviceFactory(deviceCenter.getDeviceToolkit());
        deviceCenter.setDeviceFactory(deviceFactory);

        // 注册网关设备列表监听器
        deviceCenter.registerDeviceListChangeListener(this::onDeviceListChanged);

        // 注册网关设备绑定/解绑监听器
        deviceCenter.getDeviceToolkit().registerGatewayMessageListener(gatewayMessageListener);

        // The result is only logged. Readiness is checked later through isReady, both by the login
        // poll and by tryConnectToGateway.
        deviceCenter.startSDK(result -> {
            Log.logger().info("startSDK: {}", result);
        });
    }

    private void initTokenReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdarix.uhome.uplus.intent.action.login.success");
        intentFilter.addAction("com.galdarix.uhome.uplus.intent.action.logout.success");
        LocalBroadcastManager.getInstance(context).registerReceiver(tokenReceiver, intentFilter);
    }

    /**
     * Handles the login and logout broadcasts. disposable holds the pending readiness poll so that
     * a logout can cancel it.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        final private Consumer<Throwable> connectError = throwable -> {
            Log.logger().warn(throwable.getMessage(), throwable);
            disposable = null;
        };
        final private Action connectComplete = () -> disposable = null;
        // The lambda parameter shadows the field, so this.disposable names the receiver's field.
        // The stored subscription is cleared again on completion or error.
        final private Consumer<Disposable> connectAction = disposable -> this.disposable = disposable;

        private Disposable disposable = null;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Read for both actions, but only the login branch uses it.
            final String token = ApiServer.getDefaultConfig("accessToken");

            final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();

            if (TextUtils.equals(action, "com.galdarix.uhome.uplus.intent.action.login.success")) {
                // A login only connects when no token is held yet or the token has changed. A new
                // token clears connected, so the connect below is made even for an unchanged device
                // list. An unchanged token is just stored below, with no connect.
                if (TextUtils.isEmpty(accessToken.get()) || !TextUtils.equals(token, accessToken.get())) {
                    connected.set(false);
                    // 异步等待设备中心初始化完成
                    Observable.just(token)
                              .delay(1, TimeUnit.SECONDS)
                              .repeatUntil(deviceCenter::isReady)
                              .subscribeOn(Schedulers.io())
                              .subscribe(t -> tryConnectToGateway(t, null), connectError, connectComplete, connectAction);
                    // Immediate attempt for the case where the center is already ready. The poll
                    // above covers a center that is still starting.
                    tryConnectToGateway(token, null);
                }

                // Stored only after the attempts are started, which is why tryConnectToGateway
                // takes the token as a parameter rather than reading this field.
                accessToken.set(token);
            } else {
                // blockingSingle makes the clear finish before the disconnect and the state reset
                // below.
                DeviceInjection.provideClearRelevantDeviceList()
                               .executeUseCase()
                               .blockingSingle();

                // When the center is not ready, nothing can be connected yet, so cancelling the
                // pending poll is enough.
                if (deviceCenter.isReady()) {
                    // 如果注销或失去认证，断开连接
                    deviceCenter.disconnectFromGateway(result -> {
                        Log.logger().info("disconnectFromGateway: {}", result);
                    });
                } else if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                }

                // This reset makes the next login pass the empty-token test and connect with
                // whatever list is cached.
                connected.set(false);
                connectedIds.clear();
                accessToken.set(null);
            }
        }
    };

    /**
     * A null list reuses the cache. A non-null list replaces the cache, and resets removed
     * devices, even when the method then returns without connecting.
     */
    final void tryConnectToGateway(final String token, final List<DeviceInfo> newDeviceList) {
        Log.logger().debug("tryConnectToGateway token={}, list={}", token, newDeviceList);

        final List<UpRemoteDevice> remoteDeviceList;
        if (newDeviceList == null) {
            remoteDeviceList = currentDeviceList();
        } else {
            remoteDeviceList = updateDeviceList(newDeviceList);
        }

        // 如果没有AccessToken或者连接并没有改变，则不需再连接网关
        if (TextUtils.isEmpty(token) || connected.get() && !shouldConnect(remoteDeviceList)) {
            return;
        }

        final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();
        // If the center is not ready nothing happens here; the login poll is what retries.
        if (deviceCenter.isReady()) {
            deviceCenter.connectToGateway(token, remoteDeviceList, result -> {
                Log.logger().info("connectToGateway: {}", result);
                // Only flips false to true. A later failed result never clears connected; only
                // logout or a login with a new token does.
                connected.compareAndSet(false, result.isSuccess());
            });
        }
    }

    /**
     * Counts ids in the new list that are missing from connectedIds. If any are missing, it
     * replaces the set with the new ids. Removals alone never trigger a reconnect. For example,
     * with connectedIds {A,B}, the list {A} gives a count of 0, returns false and leaves {A,B}.
     * The list {A,C} gives a count of 1, the set becomes {A,C}, and it returns true. An empty list
     * always returns false.
     */
    private boolean shouldConnect(final List<UpRemoteDevice> remoteDeviceList) {
        synchronized (connectedIds) {
            int count = 0;
            final Set<String> remoteIds = new HashSet<>();
            for (UpRemoteDevice remoteDevice : remoteDeviceList) {
                final String deviceId = remoteDevice.getDeviceId();
                remoteIds.add(deviceId);
                if (!connectedIds.contains(deviceId)) {
                    ++count;
                }
            }

            final boolean shouldConnect;
            if (count > 0) {
                connectedIds.clear();
                connectedIds.addAll(remoteIds);
                shouldConnect = true;
            } else {
                shouldConnect = false;
            }

            return shouldConnect;
        }
    }

    /**
     * Uses the same filter as updateDeviceList: the device is supported and its id is non-empty.
     * The map already holds only Wi-Fi entries.
     */
    private List<UpRemoteDevice> currentDeviceList() {
        final List<UpRemoteDevice> remoteDeviceList = new ArrayList<>();
        synchronized (curDeviceMap) {
            for (final DeviceInfo item : curDeviceMap.values()) {
                if (DeviceUtils.isSupportedDevice(item) && !TextUtils.isEmpty(item.getDeviceId())) {
                    final UpRemoteDevice remoteDevice = new UpRemoteDevice(item.getDeviceId(), item.getTypeId(), item.getBasic().isOnline());
                    remoteDeviceList.add(remoteDevice);
                }
            }

            return remoteDeviceList;
        }
    }

    /**
     * The cache keeps every Wi-Fi entry, even unsupported ones, but only supported entries with an
     * id are sent to the gateway. If an id appears twice, the later entry wins in the map, but
     * both entries reach the remote list.
     */
    private List<UpRemoteDevice> updateDeviceList(final List<DeviceInfo> newDeviceList) {
        final List<UpRemoteDevice> remoteDeviceList = new ArrayList<>();
        final Map<String, DeviceInfo> newDeviceMap = new HashMap<>();
        for (final DeviceInfo item : newDeviceList) {
            if ("wifi".equals(item.getConnectionMode())) {
                newDeviceMap.put(item.getDeviceId(), item);
                if (DeviceUtils.isSupportedDevice(item) && !TextUtils.isEmpty(item.getDeviceId())) {
                    remoteDeviceList.add(new UpRemoteDevice(item.getDeviceId(), item.getTypeId(), item.getBasic().isOnline()));
                }
            }
        }

        final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();
        synchronized (curDeviceMap) {
            // Devices that drop out of the new list are reset in the device center. This happens
            // under the lock, before the map is replaced.
            for (String deviceId : curDeviceMap.keySet()) {
                if (!newDeviceMap.containsKey(deviceId)) {
                    deviceCenter.resetDevice(deviceId);
                }
            }

            curDeviceMap.clear();
            curDeviceMap.putAll(newDeviceMap);
        }

        return remoteDeviceList;
    }

    private void broadcastDeviceListChanged(final List<DeviceInfo> deviceList, final Boolean requestValue) {
        final String[] deviceIds;
        // Duplicate ids are dropped while first-seen order is kept. A null or empty list yields an
        // empty array.
        if (deviceList != null && !deviceList.isEmpty()) {
            final List<String> list = new ArrayList<>();
            for (DeviceInfo item : deviceList) {
                final String deviceId = item.getDeviceId();
                if (!list.contains(deviceId)) {
                    list.add(deviceId);
                }
            }
            deviceIds = list.toArray(new String[list.size()]);
        } else {
            deviceIds = new String[0];
        }

        if (requestValue) {
            final Intent intent = new Intent(INTENT_ACTION_RELEVANT_DEVICE_LIST_CHANGED)
                    .putExtra(INTENT_KEY_DEVICE_ID_ARRAY, deviceIds);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * When a device's sub-device list changes, its cached DeviceInfo is looked up on the IO
     * scheduler. Then, on the main thread, one logic engine is created per sub-device, but only if
     * the parent device is supported and the list is non-empty.
     */
    private UpSubDevChangeCallback subDevChangeCallback = new UpSubDevChangeCallback() {
        @Override
        public void onSubDevListChange(UpLegacyDevice upDevice, List<UpSubDev> list) {
            DeviceInjection.provideGetCachedDeviceInfo()
                           .executeUseCase(upDevice.deviceId())
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(deviceInfo -> {
                               if (LogicEngineChecker.isSupportDevice(deviceInfo) && list != null && !list.isEmpty()) {
                                   final LogicEngineCenter engineCenter = LogicEngineCenter.getInstance();
                                   for (UpSubDev sub : list) {
                                       Log.logger().info("LogicEngine: 创建子设备['{}']逻辑对象", deviceInfo.getDeviceId());
                                       engineCenter.createLogicEngine(sub.getDeviceId());
                                   }
                               }
                           }, throwable -> {
                               Log.logger().error(throwable.getMessage(), throwable);
                           });
        }

        @Override
        public void onSubDevChange(UpLegacyDevice upDevice, UpSubDev upSubDev) {
        }

        @Override
        public void onSubDevAlarm(UpLegacyDevice upDevice, UpSubDev upSubDev) {
        }
    };

    /**
     * Called by the device center. Each entry subscribes to sub-device changes, including repeated
     * ids, while the broadcast array holds each id once. The broadcast is sent even when the array
     * is empty.
     */
    final void onDeviceListChanged(final List<UpLegacyDevice> deviceList) {
        final String[] deviceIds;
        if (deviceList != null && !deviceList.isEmpty()) {
            final List<String> list = new ArrayList<>();
            for (UpLegacyDevice item : deviceList) {
                final String deviceId = item.deviceId();
                if (!list.contains(deviceId)) {
                    list.add(deviceId);
                }

                item.subscribeSubDevChange(subDevChangeCallback);
            }
            deviceIds = list.toArray(new String[list.size()]);
        } else {
            deviceIds = new String[0];
        }

        final Intent intent = new Intent(INTENT_ACTION_DEVICE_LIST_CHANGED)
                .putExtra(INTENT_KEY_DEVICE_ID_ARRAY, deviceIds);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Connection changes are only logged. Bind and unbind events are forwarded as broadcasts.
     */
    final private GatewayMessageListener gatewayMessageListener = new GatewayMessageListener() {
        @Override
        public void onGatewayConnectionChange(GatewayConnection gatewayConnection) {
            Log.logger().info("onGatewayConnectionChange: {}", gatewayConnection);
        }

        @Override
        public void onDeviceBound(String deviceId) {
            Log.logger().info("onDeviceBound: {}", deviceId);
            broadcastDeviceBound(deviceId);
        }

        @Override
        public void onDeviceUnbound(String deviceId) {
            Log.logger().info("onDeviceUnbound: {}", deviceId);
            broadcastDeviceUnbound(deviceId);
        }
    };

    /**
     * Empty ids are ignored. The relevant list is marked expired synchronously, so receivers of
     * the broadcast already see it expired.
     */
    private void broadcastDeviceBound(final String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceInjection.provideSetRelevantDeviceListExpired()
                           .executeUseCase()
                           .blockingSingle();

            final Intent intent = new Intent(INTENT_ACTION_DEVICE_BOUND)
                    .putExtra(INTENT_KEY_DEVICE_ID, deviceId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Same steps as broadcastDeviceBound, but with the unbound action.
     */
    private void broadcastDeviceUnbound(final String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceInjection.provideSetRelevantDeviceListExpired()
                           .executeUseCase()
                           .blockingSingle();

            final Intent intent = new Intent(INTENT_ACTION_DEVICE_UNBOUND)
                    .putExtra(INTENT_KEY_DEVICE_ID, deviceId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
