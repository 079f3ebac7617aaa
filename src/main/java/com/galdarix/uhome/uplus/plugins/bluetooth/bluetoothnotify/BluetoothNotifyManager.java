/*
 * Keeps the process-wide registry of bluetooth listeners and fans events out to them. initialize
 * registers a broadcast receiver once, and that receiver reports adapter state through
 * notifyBluetoothStatusChanged, which calls every status listener directly. Device-list updates
 * from notifyDeviceListChanged go instead into a subject created by the first
 * attachDeviceChangedListener call, which throttles them to one per second, converts them to JSON
 * and delivers them on the main thread. Listeners live in static maps keyed by identifiers that
 * createUnid hands out.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.bluetoothnotify;

import static android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED;
import static android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.bluetooth.BleDeviceInfo;
import com.galdarix.uhome.uplus.plugins.bluetooth.util.BleUtil;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙功能接口
 *
 */
public class BluetoothNotifyManager {

    private static BluetoothNotifyManager instance;

    /**
     * Both maps are keyed by the caller's unid; putting the same unid again replaces the earlier
     * callback.
     */
    private static ConcurrentHashMap<String, UpBaseCallback<JSONObject>> bluetoothStatusChangeListeners = new ConcurrentHashMap<>();//蓝牙监听
    private static ConcurrentHashMap<String, UpBaseCallback<JSONObject>> deviceListChangedListeners = new ConcurrentHashMap<>();//设备列表变化监听

    private static BluetoothStateBroadcastReceive receiver;

    /**
     * Guards initialize so that onInit, and with it receiver registration, runs at most once per
     * process.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Created on the first device listener attach and never cleared, so later attaches and
     * detaches reuse the same pipeline.
     */
    private static PublishSubject<Map<String, BleDeviceInfo>> subject;

    private BluetoothNotifyManager() {
    }

    /**
     * 初始化入口
     */
    public static void initialize(Application application) {
        // compareAndSet lets only the first caller, even among racing threads, run onInit; later
        // calls just log.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(application);
            UpPluginLog.logger().info("BluetoothNotifyManager is initialized.");
        } else {
            UpPluginLog.logger().info("BluetoothNotifyManager has already been initialized.");
        }
    }

    /**
     * 注册监听
     *
     */
    private void onInit(Application application) {
        registerReceiver(application);
    }

    public static BluetoothNotifyManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothNotifyManager.class) {
                if (instance == null) {
                    instance = new BluetoothNotifyManager();
                }
            }
        }
        return instance;
    }

    public void attachDeviceChangedListener(String unid, UpBaseCallback<JSONObject> bases) {
        if (deviceListChangedListeners != null) {
            deviceListChangedListeners.put(unid, bases);
        }

        if (subject == null) {
            subject = PublishSubject.create();
            // sample emits only the newest map from each one-second window: maps pushed at 100,
            // 400 and 900 ms yield just the 900 ms one at the 1000 ms tick, and a window with no
            // new map emits nothing.
            subject.sample(1000, TimeUnit.MILLISECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io())
                    .map(new Function<Map<String, BleDeviceInfo>, JSONObject>() {
                        @Override
                        public JSONObject apply(Map<String, BleDeviceInfo> stringBleDeviceInfoMap) throws Exception {
                            // If this conversion throws, the retry further down resubscribes to
                            // the subject, so later maps are still delivered.
                            return BleUtil.bleDeviceInfoToJsonObject(stringBleDeviceInfoMap);
                        }
                    }).retry().subscribe(new Consumer<JSONObject>() {
                        @Override
                        public void accept(JSONObject jsonObject) throws Exception {
                            try {
                                // Runs on the main thread because of observeOn; catching here
                                // keeps one failing listener from ending the subscription.
                                deviceListChanged(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                                UpPluginLog.logger().info("deviceListChanged exception={}", e);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Conversion errors are resubscribed by retry and listener errors are
                        // caught above, so only an unexpected error reaches here.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            UpPluginLog.logger().info("attachDeviceChangedListener exception={}", throwable);
                        }
                    });
        }
    }

    /**
     * Removing the last listener leaves the subject alive, but notifyDeviceListChanged then drops
     * updates until someone attaches again.
     */
    public void detchDeviceChangedListener(String unid) {
        if (deviceListChangedListeners != null) {
            deviceListChangedListeners.remove(unid);
        }
    }

    public void attachBluetoothStatusListener(String unid, UpBaseCallback<JSONObject> bases) {
        if (bluetoothStatusChangeListeners != null) {
            bluetoothStatusChangeListeners.put(unid, bases);
        }
    }

    public void detchBluetoothStatusListener(String unid) {
        if (bluetoothStatusChangeListeners != null) {
            bluetoothStatusChangeListeners.remove(unid);
        }
    }

    public boolean containsBluetoothStatusListenerKey(String unid) {
        if (bluetoothStatusChangeListeners != null) {
            return bluetoothStatusChangeListeners.containsKey(unid);
        }
        return false;
    }

    public boolean containsBluetoothStatusListenerValue(UpBaseCallback<JSONObject> baseCallback) {
        if (bluetoothStatusChangeListeners != null) {
            return bluetoothStatusChangeListeners.containsValue(baseCallback);
        }
        return false;
    }

    public UpBaseCallback<JSONObject> getBluetoothStatusListener(String unid) {
        if (bluetoothStatusChangeListeners != null && bluetoothStatusChangeListeners.containsKey(unid)) {
            return bluetoothStatusChangeListeners.get(unid);
        }
        return null;
    }

    /**
     * The same dataJson is reused for every listener, with its unid field overwritten just before
     * each call, so each callback sees its own unid at the moment it is called.
     */
    public void notifyBluetoothStatusChanged(JSONObject dataJson) {
        if (bluetoothStatusChangeListeners != null && !bluetoothStatusChangeListeners.isEmpty()) {
            for (String str : bluetoothStatusChangeListeners.keySet()) {
                UpBaseCallback<JSONObject> bases = bluetoothStatusChangeListeners.get(str);
                if (bases == null) {
                    continue;
                }
                try {
                    dataJson.put("unid", str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bases.onResult(UpPluginHelper.createSuccessResult(dataJson));
            }
        }
    }

    public void notifyDeviceListChanged(Map<String, BleDeviceInfo> deviceOnline) {
        if (deviceListChangedListeners != null && !deviceListChangedListeners.isEmpty()) {
            // Updates sent before any listener was attached, or while none is registered, are
            // dropped, not queued.
            if (subject != null) {
                subject.onNext(deviceOnline);
            }
        }
    }

    private void deviceListChanged(JSONObject dataJson) {
        if (deviceListChangedListeners != null && !deviceListChangedListeners.isEmpty()) {
            // Iterating the concurrent map's key set tolerates attaches and detaches during
            // delivery; a key removed mid-loop returns null and is skipped below.
            for (String str : deviceListChangedListeners.keySet()) {
                UpBaseCallback<JSONObject> bases = deviceListChangedListeners.get(str);
                if (bases == null) {
                    continue;
                }
                bases.onResult(UpPluginHelper.createSuccessResult(dataJson));
            }
        }
    }

    private void registerReceiver(Context context) {
        // The receiver object is created once and reused; registration itself happens on every
        // call.
        if (receiver == null) {
            receiver = new BluetoothStateBroadcastReceive();
        }

        // Three actions are subscribed, but the receiver acts only on adapter state changes.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(ACTION_ACL_DISCONNECTED);//设备断开连接 广播
        intent.addAction(ACTION_ACL_CONNECTED);//当设备连接上系统蓝牙时触发此广播
        try {
            // A failed registration is logged and swallowed, so initialize still marks itself done
            // and status listeners simply get no events.
            context.registerReceiver(receiver, intent);
        } catch (Exception e) {
            e.printStackTrace();
            UpPluginLog.logger().info("registerReceiver exception={}", e);
        }
    }

    /**
     * Last key returned by createUnid, shared by all instances; it starts at 0, so the first key
     * is the current time.
     */
    private static final AtomicLong lastUnid = new AtomicLong(0);

    /**
     * This is a millisecond timestamp, advanced past the last key handed out, so every call
     * returns a distinct key.
     */
    public String createUnid() {
        long now = System.currentTimeMillis();
        long prev;
        long next;
        do {
            prev = lastUnid.get();
            // Taking the larger of now and prev plus one keeps keys rising even within one
            // millisecond or if the clock steps back: with prev 5000 and now 5000 the key is 5001,
            // and with now 5200 it is 5200.
            next = Math.max(now, prev + 1);
        } while (!lastUnid.compareAndSet(prev, next));
        return String.valueOf(next);
    }
}
