// Stand-in for the FastBle library (com.clj.fastble), which no registry this project reaches serves.
// The BLE central over the platform's GATT client: connects a device (and discovers its services),
// writes a characteristic, turns on notify or indicate (through the client configuration
// descriptor) and hands each changed value to the callback for that characteristic. One link per
// device address; every callback runs on the main thread; an operation that gets no answer within
// the operate timeout fails.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleConnectState;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new java.util.concurrent.ConcurrentHashMap<>();
    private Context context;
    private boolean logEnabled;
    private int maxConnectCount = 7;
    private long operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setMaxConnectCount(int count) {
        // Any count is taken here, with no upper bound; FastBle caps the count at 7.
        maxConnectCount = count;
        return this;
    }

    public BleManager setOperateTimeout(long timeout) {
        operateTimeout = timeout;
        return this;
    }

    public synchronized BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        if (context == null || bleDevice == null || bleDevice.getDevice() == null) {
            callback.onConnectFail(new BleException(BleException.ERROR_CODE_OTHER, "not initialized or no device"));
            return null;
        }
        String address = bleDevice.getDevice().getAddress();
        Link link = links.get(address);
        if (link != null && link.state == BleConnectState.CONNECT_CONNECTED) {
            link.gattCallback = callback;
            callback.onConnectSuccess(bleDevice, link.gatt, BluetoothGatt.GATT_SUCCESS);
            return link.gatt;
        }
        if (link == null && links.size() >= maxConnectCount) {
            callback.onConnectFail(new BleException(BleException.ERROR_CODE_OTHER, "too many connections"));
            return null;
        }
        if (link != null && link.gatt != null) {
            link.gatt.close();
        }
        link = new Link(bleDevice, callback);
        links.put(address, link);
        link.state = BleConnectState.CONNECT_CONNECTING;
        log("connect " + address);
        // This stub uses the three-argument connectGatt and arms no connect timeout, so a device
        // that never answers leaves the link in CONNECT_CONNECTING; FastBle asks for the LE
        // transport on Android 6 and later and fails a connect that runs past its connect-over
        // time.
        link.gatt = bleDevice.getDevice().connectGatt(context, false, link);
        return link.gatt;
    }

    public synchronized BleConnectState getConnectState(BleDevice bleDevice) {
        Link link = find(bleDevice);
        return link == null ? BleConnectState.CONNECT_IDLE : link.state;
    }

    public synchronized void disconnect(BleDevice bleDevice) {
        Link link = find(bleDevice);
        if (link != null && link.gatt != null) {
            link.activeDisconnect = true;
            link.gatt.disconnect();
        }
    }

    public synchronized void clearCharacterCallback(BleDevice bleDevice) {
        Link link = find(bleDevice);
        if (link != null) {
            link.notifyCallbacks.clear();
            link.indicateCallbacks.clear();
            link.writeCallbacks.clear();
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String characterUuid, final byte[] data,
                      final BleWriteCallback callback) {
        final Link link = find(bleDevice);
        final BluetoothGattCharacteristic characteristic = characteristic(link, serviceUuid, characterUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
            return;
        }
        link.writeCallbacks.put(characteristic.getUuid(), callback);
        characteristic.setValue(data);
        // The characteristic's properties are not checked here; FastBle fails a write to a
        // characteristic that does not support writing before it starts one.
        if (!link.gatt.writeCharacteristic(characteristic)) {
            link.writeCallbacks.remove(characteristic.getUuid());
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write not started"));
            return;
        }
        timeout(new Runnable() {
            @Override
            public void run() {
                if (link.writeCallbacks.remove(characteristic.getUuid()) == callback) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "write timeout"));
                }
            }
        });
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String characterUuid, BleNotifyCallback callback) {
        Link link = find(bleDevice);
        BluetoothGattCharacteristic characteristic = characteristic(link, serviceUuid, characterUuid);
        if (characteristic == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
            return;
        }
        // Only write arms a timeout in this stub, so a descriptor write that never answers gives
        // the notify or indicate callback no failure; FastBle times these out after the operate
        // timeout too.
        link.notifyCallbacks.put(characteristic.getUuid(), callback);
        if (!enable(link, characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            link.notifyCallbacks.remove(characteristic.getUuid());
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "notify not started"));
        }
    }

    public void indicate(BleDevice bleDevice, String serviceUuid, String characterUuid, BleIndicateCallback callback) {
        Link link = find(bleDevice);
        BluetoothGattCharacteristic characteristic = characteristic(link, serviceUuid, characterUuid);
        if (characteristic == null) {
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
            return;
        }
        link.indicateCallbacks.put(characteristic.getUuid(), callback);
        if (!enable(link, characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
            link.indicateCallbacks.remove(characteristic.getUuid());
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_GATT, "indicate not started"));
        }
    }

    private boolean enable(Link link, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!link.gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(value);
        return link.gatt.writeDescriptor(descriptor);
    }

    private synchronized Link find(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getDevice() == null) {
            return null;
        }
        return links.get(bleDevice.getDevice().getAddress());
    }

    private static BluetoothGattCharacteristic characteristic(Link link, String serviceUuid, String characterUuid) {
        if (link == null || link.gatt == null || link.state != BleConnectState.CONNECT_CONNECTED) {
            return null;
        }
        BluetoothGattService service = link.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characterUuid));
    }

    private void timeout(Runnable onTimeout) {
        mainHandler.postDelayed(onTimeout, operateTimeout);
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }

    /** The link to one device: its GATT client, state and the callbacks waiting on it. */
    private final class Link extends BluetoothGattCallback {

        final BleDevice device;
        BleGattCallback gattCallback;
        BluetoothGatt gatt;
        volatile BleConnectState state = BleConnectState.CONNECT_IDLE;
        boolean activeDisconnect;
        final Map<UUID, BleWriteCallback> writeCallbacks = new java.util.concurrent.ConcurrentHashMap<>();
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new java.util.concurrent.ConcurrentHashMap<>();
        final Map<UUID, BleIndicateCallback> indicateCallbacks = new java.util.concurrent.ConcurrentHashMap<>();

        Link(BleDevice device, BleGattCallback gattCallback) {
            this.device = device;
            this.gattCallback = gattCallback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    g.disconnect();
                }
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            final boolean wasConnecting = state == BleConnectState.CONNECT_CONNECTING;
            state = wasConnecting ? BleConnectState.CONNECT_FAILURE : BleConnectState.CONNECT_DISCONNECT;
            synchronized (BleManager.this) {
                links.remove(device.getDevice().getAddress());
            }
            g.close();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wasConnecting) {
                        gattCallback.onConnectFail(new BleException(BleException.ERROR_CODE_GATT, "connect failed, status " + status));
                    } else {
                        gattCallback.onDisConnected(activeDisconnect, device, g, status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            state = BleConnectState.CONNECT_CONNECTED;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    gattCallback.onConnectSuccess(device, g, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            final BleWriteCallback callback = writeCallbacks.remove(characteristic.getUuid());
            final byte[] value = characteristic.getValue();
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // The whole array goes out as one write and is reported as packet 1 of 1;
                        // FastBle by default splits data into 20-byte packets and reports each one
                        // with its own count.
                        callback.onWriteSuccess(1, 1, value);
                    } else {
                        callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed, status " + status));
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            final BleNotifyCallback notifyCallback = notifyCallbacks.get(uuid);
            final BleIndicateCallback indicateCallback = indicateCallbacks.get(uuid);
            final boolean ok = status == BluetoothGatt.GATT_SUCCESS;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleException error = ok ? null : new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed, status " + status);
                    if (notifyCallback != null) {
                        if (ok) notifyCallback.onNotifySuccess(); else notifyCallback.onNotifyFailure(error);
                    }
                    if (indicateCallback != null) {
                        if (ok) indicateCallback.onIndicateSuccess(); else indicateCallback.onIndicateFailure(error);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            final BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
            final BleIndicateCallback indicateCallback = indicateCallbacks.get(characteristic.getUuid());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (notifyCallback != null) {
                        notifyCallback.onCharacteristicChanged(value);
                    }
                    if (indicateCallback != null) {
                        indicateCallback.onCharacteristicChanged(value);
                    }
                }
            });
        }
    }
}
