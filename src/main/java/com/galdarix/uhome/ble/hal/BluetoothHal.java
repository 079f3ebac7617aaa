/*
 * Singleton bridge between callers and the BLE request layer. Each public operation wraps its
 * typed callback in an ICallback<Bundle> adapter, packs it into a BleRequestMode and posts it to
 * the EventBus; the bus hands it to handleRequest, which routes scans to ScanListenerHub and GATT
 * work to RequestManager2. Results return as Bundles that each adapter unpacks into the caller's
 * type. In the other direction, adapter-state Intents and bus messages carrying Intents both end
 * in dispatchIntent, which finds listeners in per-address maps filled by the enable/set methods
 * and keyed by joinKey.
 */
package com.galdarix.uhome.ble.hal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.ble.hal.model.BleEvent;
import com.galdarix.uhome.ble.hal.model.ConnectInfo;
import com.galdarix.uhome.ble.hal.core.gatt.RequestManager2;
import com.galdarix.uhome.ble.hal.request.BleRequestMode;
import com.galdarix.uhome.ble.hal.scan2.ScanListenerHub;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙HAL层API
 * <p>
 * 所有请求经事件总线分发至 {@link #handleRequest(BleRequestMode)} 处理。
 */

public class BluetoothHal {

    /**
     * Holder idiom: INSTANCE is built lazily, on the first getInstance call, and class
     * initialisation makes that construction happen once.
     */
    private static class SingletonHolder {
        private static final BluetoothHal INSTANCE = new BluetoothHal();
    }

    public static BluetoothHal getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Token that handleMessage requires on an EventMessage before it will look at the message.
     */
    public static final String TOKEN = "b";

    /**
     * Message kind for requests; handleMessage does not act on it, because requests reach
     * handleRequest as BleRequestMode events instead.
     */
    public static final int MSG_REQUEST = 1;
    /**
     * Message kind whose obj is an Intent; handleMessage passes it to dispatchIntent.
     */
    public static final int MSG_BROADCAST = 2;

    /**
     * 通知
     */
    private final ConcurrentHashMap<String, HashMap<String, NotificationListener2<Void>>> notificationListeners;
    /**
     * Keyed by device address, one listener per address. ConcurrentHashMap rejects null keys, so a
     * null address passed to setConnectStateListener throws.
     */
    private final ConcurrentHashMap<String, ConnectStateListener> connectStateListeners; // 连接状态监听器
    /**
     * Set to true just before the system receiver is registered; release checks it so that
     * unregistering is skipped if registration never happened.
     */
    private final AtomicBoolean registered; // 广播接收器是否已注册

    /**
     * 广播回调
     */
    private BluetoothStateListener bluetoothStateListener; // 蓝牙状态监听器

    private BluetoothHal() {
        EventBus.getInstance().register(this);

        notificationListeners = new ConcurrentHashMap<>();
        connectStateListeners = new ConcurrentHashMap<>();
        registered = new AtomicBoolean(false);

        EventBus.getInstance().sendEvent(this::registerBluetoothReceiver);
    }

    /**
     * Undoes both registrations: the system broadcast receiver and this object's EventBus
     * subscription. After this, handleRequest no longer receives requests, so later public calls
     * have no effect.
     */
    public void release() {
        if (registered.get()) {
            unregisterBluetoothReceiver();
            unregisterLocalReceiver();
        }
    }

    private void removeListeners(String addr) {
        notificationListeners.remove(addr);
        connectStateListeners.remove(addr);
    }

    /**
     * Filters on both token and what, and requires obj to be an Intent. Any other EventMessage on
     * the bus is ignored.
     */
    @Subscribe
    public void handleMessage(EventMessage eventMessage) {
        if (eventMessage != null && TOKEN.equals(eventMessage.token)) {
            if (MSG_BROADCAST == eventMessage.what && eventMessage.obj instanceof Intent) {
                dispatchIntent((Intent) eventMessage.obj);
            }
        }
    }

    /**
     * 处理蓝牙广播
     */
    private void dispatchIntent(Intent intent) {
        // Notification branch. The listener is found by device address, then by the
        // "service:characteristic" key built the same way as in enableNotification. A value for a
        // pair with no registered listener is dropped.
        if ("action.character_changed".equals(intent.getAction())) {

            String addr = intent.getStringExtra("extra.address");
            String serviceUuid = intent.getStringExtra("extra.service.uuid");
            String characteristicUuid = intent.getStringExtra("extra.character.uuid");
            byte[] value = intent.getByteArrayExtra("extra.byte.value");

            // Without an address there is nothing to look up. A null key would also throw inside
            // the ConcurrentHashMap lookup that follows.
            if (addr == null) {
                return;
            }

            HashMap<String, NotificationListener2<Void>> map = notificationListeners.get(addr);
            // An address's map can be present but empty after every key on it has been disabled,
            // so both cases are treated as "no listener".
            if (map != null && !map.isEmpty()) {
                NotificationListener2<Void> listener = map.get(joinKey(serviceUuid, characteristicUuid));

                if (listener != null) {
                    listener.onNotify(addr, serviceUuid, characteristicUuid, value);
                }
            }
        } else if ("action.connect_state_changed".equals(intent.getAction())) {

            String address = intent.getStringExtra("extra.address");
            // A missing state extra is read as STATE_DISCONNECTED, so the listener receives a
            // disconnect rather than an undefined value.
            int state = intent.getIntExtra("extra.state", BluetoothProfile.STATE_DISCONNECTED);
            if (address == null) {
                uSDKLogger.w("BLE", "HAL", "Connect state received address is null state = %d", state);
                return;
            }

            // Exactly one listener per address, the one most recently given to
            // setConnectStateListener.
            ConnectStateListener listener = connectStateListeners.get(address);
            uSDKLogger.w("BLE", "HAL", "Connect state listener = %s", StringUtil.obj2String(listener));
            if (listener != null) {
                listener.onConnectState(address, state);
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {

            // Missing extras fall back to 0 for both the current and the previous state.
            int curState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);

            // App回调
            BluetoothStateListener listener = bluetoothStateListener;
            if (listener != null) {
                listener.onStateChanged(preState, curState);
            }

            // 通过事件总线分发
            EventBus.getInstance().sendEvent(new BleEvent(preState, curState));

            // 本地缓存
            BluetoothUtils.setBluetoothState(curState);
        }
    }

    /**
     * The filter lists only ACTION_STATE_CHANGED. The two custom actions handled by dispatchIntent
     * therefore arrive only through the EventBus MSG_BROADCAST path, not through this receiver.
     */
    private void registerBluetoothReceiver() {
        uSDKLogger.d("BLE", "HAL", "registerBluetoothReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        Context context = SDKRuntime.getInstance().getContext();
        // Without a runtime context nothing is registered and the flag stays false, so release
        // will not try to unregister.
        if (context != null) {
            registered.set(true);
            context.registerReceiver(stateReceiver, filter);
        } else {
            uSDKLogger.e("BLE", "HAL", "registerBluetoothReceiver failed");
        }
    }

    /**
     * Called only from release, and only after registration was recorded.
     */
    private void unregisterBluetoothReceiver() {
        uSDKLogger.d("BLE", "HAL", "unregisterBluetoothReceiver");
        Context context = SDKRuntime.getInstance().getContext();
        if (context != null) {
            context.unregisterReceiver(stateReceiver);
        } else {
            uSDKLogger.e("BLE", "HAL", "unregisterBluetoothReceiver failed");
        }
    }

    /**
     * Removes this object's bus subscription, which stops both handleMessage and handleRequest.
     */
    private void unregisterLocalReceiver() {
        uSDKLogger.d("BLE", "HAL", "unregisterLocalReceiver");
        EventBus.getInstance().unregister(this);
    }

    // 注意 stateReceiver可能存在主线程
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            uSDKLogger.d("BLE", "HAL", "onReceive %s", intent.getAction());
            // The Intent is handed to the bus as a closure instead of being handled inside
            // onReceive. Dispatch and listener callbacks therefore leave the receiver's thread.
            EventBus.getInstance().sendEvent(() -> dispatchIntent(intent));
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 开始扫描设备
     *
     * @param listener API回调
     */
    public void startScan(ScanListener listener) {

        // Posts a SEARCH request; handleRequest adds the adapter to ScanListenerHub, so the
        // adapter's onSuccess can run once per scan result.
        sendRequest(BleRequestMode.createSearch(new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                // Results are dropped when there is no listener or no bundle. Missing keys fall
                // back to defaults: code -1 and rssi -1.
                if (listener != null && bundle != null) {

                    // Sets the class loader this Bundle uses when it unparcels its contents,
                    // before any value is read from it.
                    bundle.setClassLoader(this.getClass().getClassLoader());

                    int code = bundle.getInt("extra.code", -1);
                    String address = bundle.getString("extra.address", "");
                    String name = bundle.getString("extra.name", "");
                    int rssi = bundle.getInt("extra.rssi", -1);
                    byte[] scanRecord = bundle.getByteArray("extra.scan.record");

                    listener.onResp(code, address, name, rssi, scanRecord);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (listener != null && error != null) {
                    // Failures reuse the scan listener signature: the error code takes the place
                    // of the result code, and address, name and record are null with rssi -1.
                    listener.onResp(error.getCode(), null, null, -1, null);
                }
            }
        }));
    }

    /**
     * 停止扫描
     *
     * @param callback 结果回调
     */
    public void initialize(ICallback<Void> callback) {

        // Posts a SEARCH_STOP request. The bundle is ignored and success is reported as null.
        sendRequest(BleRequestMode.createSearchStop(new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                // A failure is forwarded only if both the callback and the error are non-null;
                // otherwise it is silently dropped.
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 连接设备，成功时返回 {@link ConnectInfo}（GATT PROFILE 与 MTU）
     *
     * @param address  地址
     * @param callback 结果回调
     */
    public void discoverServices(String address, ICallback<ConnectInfo> callback) {

        // Posts a CONNECT request, which handleRequest routes to RequestManager2.enqueueSetup for
        // this address.
        sendRequest(BleRequestMode.createConnect(address, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null && bundle != null) {

                    bundle.setClassLoader(this.getClass().getClassLoader());

                    String profile = bundle.getString("extra.gatt.profile");
                    // The MTU defaults to 0 when the bundle does not carry it. The profile string
                    // may be null.
                    int mtu = bundle.getInt("extra.gatt.mtu", 0);

                    // A null bundle produces no callback at all, neither success nor failure.
                    callback.onSuccess(new ConnectInfo(profile, mtu));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 断开连接
     *
     * @param address  地址
     * @param callback 结果回调
     */
    public void disconnect(String address, ICallback<Void> callback) {

        // Posts a DISCONNECT request, routed to RequestManager2.enqueueTeardown. Any payload in
        // the result bundle is ignored.
        sendRequest(BleRequestMode.createDisconnect(address, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 讀取特性值
     *
     * @param address       地址
     * @param serviceUuid   服務id
     * @param characterUuid 特徵值id
     * @param callback      结果回调
     */
    public void readCharacteristic(String address, String serviceUuid, String characterUuid, final ICallback<byte[]> callback) {

        // The read value comes back in the bundle under the same key that notification Intents use
        // for their payload.
        sendRequest(BleRequestMode.createReadCharacteristic(address, serviceUuid, characterUuid, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null && bundle != null) {

                    bundle.setClassLoader(this.getClass().getClassLoader());

                    byte[] value = bundle.getByteArray("extra.byte.value");

                    // A missing value is delivered as a null array, not as a failure.
                    callback.onSuccess(value);
                }
            }


            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 寫入特性值
     *
     * @param address       地址
     * @param serviceUuid   服務id
     * @param characterUuid 特徵值id
     * @param value         写入数据
     */
    public void writeCharacteristic(String address, String serviceUuid, String characterUuid, byte[] value, final ICallback<Void> callback) {

        // Success carries no data; only the completion of the write is reported.
        sendRequest(BleRequestMode.createWriteCharacteristic(address, serviceUuid, characterUuid, value, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 寫入特性值(無回複)
     *
     * @param address       地址
     * @param serviceUuid   服務id
     * @param characterUuid 特徵值id
     * @param value         写入数据
     */
    public void writeCharacteristicNoResponse(String address, String serviceUuid, String characterUuid, byte[] value, final ICallback<Void> callback) {

        // Routed to RequestManager2.writeCharacteristicNoResponse; the result adapter reports
        // completion in the same way as writeCharacteristic.
        sendRequest(BleRequestMode.createWriteCharacteristicNoResponse(address, serviceUuid, characterUuid, value, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 读取描述符
     *
     * @param address        地址
     * @param serviceUuid    服務id
     * @param characterUuid  特徵值id
     * @param descriptorUuid 描述值id
     */
    public void readDescriptor(String address, String serviceUuid, String characterUuid, String descriptorUuid, final ICallback<byte[]> callback) {

        // Like readCharacteristic, but the request also carries the descriptor UUID, which
        // handleRequest passes on.
        sendRequest(BleRequestMode.createReadDescriptor(address, serviceUuid, characterUuid, descriptorUuid, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null && bundle != null) {

                    bundle.setClassLoader(this.getClass().getClassLoader());

                    byte[] value = bundle.getByteArray("extra.byte.value");
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 寫入描述值
     *
     * @param address        地址
     * @param serviceUuid    服務id
     * @param characterUuid  特徵值id
     * @param descriptorUuid 描述值id
     * @param value          操作请求值
     */
    public void writeDescriptor(String address, String serviceUuid, String characterUuid, String descriptorUuid, byte[] value, final ICallback<byte[]> callback) {

        // Although the callback is typed ICallback<byte[]>, success always delivers null.
        sendRequest(BleRequestMode.createWriteDescriptor(address, serviceUuid, characterUuid, descriptorUuid, value, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 开启特征值通知，成功后登记监听者，
     * {@link #dispatchIntent(Intent)}接收广播并回调指定监听者
     *
     * @param address       地址
     * @param serviceUuid   服務id
     * @param characterUuid 特徵值id
     * @param listener      监听回调
     */
    public void enableNotification(final String address, final String serviceUuid, final String characterUuid, final NotificationListener2<Void> listener) {

        // The listener is stored only after the request succeeds. Notifications that arrive before
        // then find no entry in dispatchIntent.
        sendRequest(BleRequestMode.createEnableNotification(address, serviceUuid, characterUuid, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            // The listener gets onSuccess before it is put in the map. Registration also runs when
            // the listener is null; a null entry is skipped at dispatch.
            public void handleBundle(Bundle bundle) {
                if (listener != null) {
                    listener.onSuccess(null);
                }

                // The per-address map is created on first use and kept afterwards. A second enable
                // for the same service/characteristic pair replaces the earlier listener.
                HashMap<String, NotificationListener2<Void>> map = notificationListeners.get(address);
                if (map == null) {
                    map = new HashMap<>();
                    notificationListeners.put(address, map);
                }
                // Example: service "A" and characteristic "B" give key "A:B". A null UUID is
                // appended as "null", so a null that is used the same way on both sides still
                // matches at dispatch.
                map.put(joinKey(serviceUuid, characterUuid), listener);
            }

            @Override
            public void onFailure(uSDKError error) {
                if (listener != null && error != null) {
                    listener.onFailure(error);
                }
            }
        }));
    }

    /**
     * 關閉特征值通知，成功后移除对应监听者
     *
     * @param address
     * @param serviceUuid
     * @param characterUuid
     */
    public void disableNotification(final String address, final String serviceUuid, final String characterUuid, final ICallback<Void> callback) {

        // The listener entry is removed only when the disable request succeeds; after a failure,
        // notifications keep reaching the old listener.
        sendRequest(BleRequestMode.createDisableNotification(address, serviceUuid, characterUuid, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess(null);
                }

                HashMap<String, NotificationListener2<Void>> map = notificationListeners.get(address);
                // With no map for this address nothing was ever enabled, so the caller is told of
                // success and nothing else changes.
                if (map == null) {
                    return;
                }
                map.remove(joinKey(serviceUuid, characterUuid));
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 开启指示
     *
     * @param address
     * @param serviceUuid
     * @param characterUuid
     */
    public void enableIndication(String address, String serviceUuid, String characterUuid, final NotificationListener2<Void> listener) {

        // Indications share the notification map and the same key. Enabling an indication replaces
        // any notification listener for that pair, and the reverse is also true.
        sendRequest(BleRequestMode.createEnableIndication(address, serviceUuid, characterUuid, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            // Same order as for notifications: the caller is told of success, then the listener is
            // stored for dispatchIntent to find.
            public void handleBundle(Bundle bundle) {
                if (listener != null) {
                    listener.onSuccess(null);
                }

                HashMap<String, NotificationListener2<Void>> map = notificationListeners.get(address);
                if (map == null) {
                    map = new HashMap<>();
                    notificationListeners.put(address, map);
                }
                map.put(joinKey(serviceUuid, characterUuid), listener);
            }

            @Override
            public void onFailure(uSDKError error) {
                if (listener != null && error != null) {
                    listener.onFailure(error);
                }
            }
        }));
    }

    /**
     * 关闭指示
     *
     * @param address
     * @param serviceUuid
     * @param characterUuid
     */
    public void disableIndication(String address, String serviceUuid, String characterUuid, final ICallback<Void> callback) {

        // Success removes the shared entry for the pair, which also removes a listener that was
        // registered through enableNotification.
        sendRequest(BleRequestMode.createDisableIndication(address, serviceUuid, characterUuid, new ICallback<Bundle>() {

            @Override
            public void onSuccess(Bundle bundle) {
                handleBundle(bundle);
            }

            public void handleBundle(Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess(null);
                }

                HashMap<String, NotificationListener2<Void>> map = notificationListeners.get(address);
                if (map == null) {
                    return;
                }
                map.remove(joinKey(serviceUuid, characterUuid));
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null && error != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * 设置地址连接状态改变监听，一个地址仅支持一个监听，传 null 则移除
     *
     * @param address  地址
     * @param listener 监听器
     */
    public void setConnectStateListener(String address, ConnectStateListener listener) {
        // Passing a listener replaces any existing one for the address; passing null removes it.
        if (listener != null) {
            connectStateListeners.put(address, listener);
        } else {
            connectStateListeners.remove(address);
        }
    }

    /**
     * 设置蓝牙状态改变监听，包含：<br/>
     * BluetoothStateListener: BluetoothAdapter.ACTION_STATE_CHANGED<br/>
     *
     * @param listener 监听器
     */
    public void setBluetoothStateListener(BluetoothStateListener listener) {
        // A plain field with no synchronisation. dispatchIntent copies it into a local before
        // calling it.
        bluetoothStateListener = listener;
    }

    /**
     * Joins the parts with ":" and no separator after the last one, e.g. ("svc", "chr") →
     * "svc:chr". It returns at once when called with no arguments.
     */
    private String joinKey(String... args) {
        if (args.length == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < args.length; i++) {
            stringBuilder.append(args[i]);
            if (i < (args.length - 1)) {
                stringBuilder.append(":");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Every public operation returns right away; the actual work starts only when the bus delivers
     * the request to handleRequest.
     */
    private void sendRequest(BleRequestMode request) {
        EventBus.getInstance().sendEvent(request);
    }

    /**
     * Bus subscriber for every request that sendRequest posts. Address, UUIDs and callback are
     * read before the switch, even for scan actions that use only the callback.
     */
    @Subscribe
    public void handleRequest(BleRequestMode request) {

        BleRequestMode.Action action = request.getType();
        String address = request.getAddress();
        String serviceUuid = request.getService();
        String characterUuid = request.getCharacteristic();
        ICallback<Bundle> callback = request.getCallback();

        switch (action) {

            case SEARCH:
                // Scans are not tied to any address. The hub keeps the adapter callback and feeds
                // it results until it is removed.
                ScanListenerHub.getInstance().addListener(callback);
                break;

            case SEARCH_STOP:
                // Removal is by callback instance, the one passed with this stop request.
                ScanListenerHub.getInstance().removeListener(callback);
                break;

            case CONNECT:
                // Connect and disconnect are queued by address inside RequestManager2, not run
                // inline here.
                RequestManager2.getInstance().enqueueSetup(address, callback);
                break;

            case DISCONNECT:
                RequestManager2.getInstance().enqueueTeardown(address, callback);
                break;

            case WRITE_CHARACTERISTIC: {
                // The write payload is taken from the request only for the actions that carry one.
                byte[] value = request.getValue();
                RequestManager2.getInstance().writeCharacteristic(address, serviceUuid, characterUuid, value, callback);
                break;
            }

            case READ_CHARACTERISTIC:
                RequestManager2.getInstance().readCharacteristic(address, serviceUuid, characterUuid, callback);
                break;

            case WRITE_CHARACTERISTIC_NO_RSP: {
                byte[] value = request.getValue();
                RequestManager2.getInstance().writeCharacteristicNoResponse(address, serviceUuid, characterUuid, value, callback);
                break;
            }

            case WRITE_DESCRIPTOR: {
                byte[] value = request.getValue();
                // Descriptor actions also pass the descriptor UUID that came with the request.
                String descriptor = request.getDescriptor();
                RequestManager2.getInstance().writeDescriptor(address, serviceUuid, characterUuid, descriptor, value, callback);
                break;
            }

            case READ_DESCRIPTOR: {
                String descriptor = request.getDescriptor();
                RequestManager2.getInstance().readDescriptor(address, serviceUuid, characterUuid, descriptor, callback);
                break;
            }

            case ENABLE_NOTIFICATION:
                // The callback passed here is the adapter built in enableNotification, so its
                // onSuccess is what stores the listener in the map.
                RequestManager2.getInstance().enableNotification(address, serviceUuid, characterUuid, callback);
                break;

            case DISABLE_NOTIFICATION:
                RequestManager2.getInstance().disableNotification(address, serviceUuid, characterUuid, callback);
                break;

            case ENABLE_INDICATION:
                // Indication requests go to a separate RequestManager2 entry point but use the
                // same adapter logic for registering listeners.
                RequestManager2.getInstance().enableIndication(address, serviceUuid, characterUuid, callback);
                break;

            case DISABLE_INDICATION:
                // Routed to RequestManager2.disableNotification; the result still reaches the
                // adapter built in disableIndication.
                RequestManager2.getInstance().disableNotification(address, serviceUuid, characterUuid, callback);
                break;

            // Actions without a case are ignored, so their callbacks are never called.
            default:
                break;
        }
    }
}
