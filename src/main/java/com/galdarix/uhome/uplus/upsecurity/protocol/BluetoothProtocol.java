/*
 * Single shared BLE link for the binding pages. scanLeDevice reports locks, connectDevice opens
 * GATT and turns on notifications, and after that the send methods queue frames on one sender
 * thread. onFrame collects incoming notifications across packages until the announced length,
 * decrypts them unless they are plain, and dispatch turns them into listener callbacks posted to
 * the main thread. disConnect, which also runs at the start of each connectDevice, clears the GATT
 * handle, write characteristic, key and partial message.
 */
package com.galdarix.uhome.uplus.upsecurity.protocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.galdarix.uhome.uplus.common.utils.Log;
import com.galdarix.uhome.uplus.upsecurity.listener.OnBLEConnectListener;
import com.galdarix.uhome.uplus.upsecurity.listener.OnCommandResultListener;
import com.galdarix.uhome.uplus.upsecurity.listener.OnNBBLEScanCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The BLE link to an NB-IoT lock while it is bound: scan, GATT connection on service FFF0
 * (frames written to FFF6, answers on its notifying characteristics), check code, pass-through
 * of the server's frames, and the lock's reports to one {@link OnCommandResultListener}.
 * <p>
 * Frames are those of {@link SendCmdThread}/{@link DataUtils#assembleBluetoothData}: head 0x9A,
 * whole payload length, package number from 1, command in the high nibble with the chunk length,
 * up to 15 payload bytes, XOR. Command 0x0E goes plain and its first payload byte names the step
 * (check code, check report, pass-through, exit); the other commands are AES-encrypted with the
 * key the server hands out ({@link #setSecretKey}). Callbacks arrive on the main thread.
 */
public class BluetoothProtocol {

    /** Protocol version bytes of the 0x5A frames (DataUtils.assembleBleData). */
    public static byte mVersion1 = 0x01;
    public static byte mVersion2 = 0x00;
    public static byte mVersion3 = 0x00;

    private static final UUID SERVICE_UUID = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    private static final UUID WRITE_UUID = UUID.fromString("0000FFF6-0000-1000-8000-00805F9B34FB");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /** Plain command: payload[0] is the step. */
    private static final byte CMD_PLAIN = 0x0E;
    /** Encrypted pass-through. */
    private static final byte CMD_TRANS_ENCRYPTED = 0x03;

    /**
     * Values of payload[0] in plain 0x0E frames, both sent and received; dispatch ignores a
     * received step outside 0x01 to 0x03.
     */
    private static final byte STEP_CHECK_CODE = 0x01;
    private static final byte STEP_CHECK_REPORT = 0x02;
    private static final byte STEP_TRANS = 0x03;
    private static final byte STEP_EXIT_BIND = 0x04;

    /**
     * Result byte of a check report that leads to onReportCheckPass; any other value, or no result
     * byte, leads to onReportCheckFailed.
     */
    private static final int CHECK_PASS = 0;
    private static final int USER_ID_BYTES = 10;

    private static volatile BluetoothProtocol instance;

    /**
     * Every listener callback is posted here, so listeners run on the main thread whatever thread
     * the scan or GATT callback came on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** One frame sequence at a time, in order. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /**
     * Volatile because dispatch reads it on the GATT callback thread without taking this object's
     * lock; with a null listener, finished messages are dropped.
     */
    private volatile OnCommandResultListener commandResultListener;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private String secretKey;
    private ScanCallback scanCallback;
    private int receivedTotal;
    private byte receivedCmd;

    private BluetoothProtocol() {
    }

    public static BluetoothProtocol getInstance() {
        if (instance == null) {
            synchronized (BluetoothProtocol.class) {
                if (instance == null) {
                    instance = new BluetoothProtocol();
                }
            }
        }
        return instance;
    }

    public void setOnCommandResultListener(OnCommandResultListener listener) {
        commandResultListener = listener;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Reports every lock (devices advertising service FFF0) with its signal and the pwdId of its
     * advertisement: the first manufacturer data, little-endian, 0 when it has none.
     */
    public void scanLeDevice(OnNBBLEScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // Does nothing when there is no LE scanner, as when Bluetooth is off, or when no callback
        // is given.
        if (scanner == null || callback == null) {
            return;
        }
        // Stops any earlier scan first, so only one scan callback is active and repeated calls do
        // not stack scans.
        stopScanLeDevice();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                int pwdId = pwdIdOf(result.getScanRecord());
                mainHandler.post(() -> callback.onBLEScan(result.getDevice(), result.getRssi(), pwdId));
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.logger().debug("BluetoothProtocol scan failed: " + errorCode);
            }
        };
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        scanner.startScan(Collections.singletonList(filter),
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
    }

    public void stopScanLeDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // Stopping is skipped when the adapter is off, but the callback is cleared either way, so
        // the next scan starts fresh.
        if (scanner != null && scanCallback != null && adapter.isEnabled()) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    private static int pwdIdOf(ScanRecord record) {
        SparseArray<byte[]> data = record == null ? null : record.getManufacturerSpecificData();
        if (data == null || data.size() == 0 || data.valueAt(0) == null) {
            return 0;
        }
        // valueAt(0) is the entry with the lowest manufacturer id, because SparseArray keeps its
        // keys sorted.
        byte[] bytes = data.valueAt(0);
        int value = 0;
        // Reads at most the first four bytes, from the last to the first, so byte 0 ends up
        // lowest. For example, {0x34, 0x12} gives 0x12 and then 0x1234 = 4660.
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * Connects to the lock of the given 6-byte address; success once the write characteristic is
     * found and the lock's notifications are on.
     */
    public synchronized void connectDevice(Context context, byte[] mac, OnBLEConnectListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter or an address that is not 6 bytes fails at once through the listener,
        // still on the main thread.
        if (adapter == null || mac == null || mac.length != 6) {
            mainHandler.post(() -> listener.onConnectFailed("no bluetooth or bad address"));
            return;
        }
        // Closes any earlier link and clears its key and half-collected message, so nothing from
        // the previous lock carries into this one.
        disConnect();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // Direct connection (autoConnect false), tied to the application context rather than the
        // caller's.
        gatt = device.connectGatt(context.getApplicationContext(), false, new BluetoothGattCallback() {
            // Android's GATT runs one operation at a time, so descriptor writes are queued here
            // and issued one after another from onDescriptorWrite.
            private final ArrayDeque<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();

            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    mainHandler.post(() -> listener.onConnectFailed("disconnected, status " + status));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                BluetoothGattService service = g.getService(SERVICE_UUID);
                BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE_UUID);
                // Fails when discovery failed or the service lacks FFF6; writeCharacteristic then
                // stays unset, so send drops every frame.
                if (status != BluetoothGatt.GATT_SUCCESS || write == null) {
                    mainHandler.post(() -> listener.onConnectFailed("no lock service"));
                    return;
                }
                writeCharacteristic = write;
                // Every notifying characteristic of the service is switched on locally; only those
                // with a configuration descriptor get a queued write.
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        g.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG_UUID);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            pendingDescriptors.add(descriptor);
                        }
                    }
                }
                writeNextDescriptor(g);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                // Moves on whatever the write status was, so a failed descriptor write does not
                // stop the connection from succeeding.
                writeNextDescriptor(g);
            }

            private void writeNextDescriptor(BluetoothGatt g) {
                BluetoothGattDescriptor next = pendingDescriptors.poll();
                if (next == null) {
                    mainHandler.post(listener::onConnecSuccess);
                } else if (!g.writeDescriptor(next)) {
                    writeNextDescriptor(g);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                onFrame(characteristic.getValue());
            }
        });
    }

    public synchronized void disConnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
        secretKey = null;
        resetReceived();
    }

    /** Sends the check code the user is to confirm on the lock, with the user's id. */
    public void sendCheckCode(String checkCode, String userId) {
        // The payload is step 0x01, then the code's bytes in the platform charset, then the user
        // id bytes. A 4-character code with 10 user bytes gives 1 + 4 + 10 = 15 bytes.
        byte[] code = checkCode.getBytes();
        byte[] user = NBByteUtil.littleEndianDecimalLongStrToBytes(userId, USER_ID_BYTES);
        byte[] payload = new byte[1 + code.length + user.length];
        payload[0] = STEP_CHECK_CODE;
        System.arraycopy(code, 0, payload, 1, code.length);
        System.arraycopy(user, 0, payload, 1 + code.length, user.length);
        send(CMD_PLAIN, payload);
    }

    /** Tells the lock the binding is over (left or done). */
    public void exitBindDevice() {
        send(CMD_PLAIN, new byte[]{STEP_EXIT_BIND});
    }

    /** The key (hex) for the encrypted frames from now on. */
    public void setSecretKey(String key) {
        secretKey = key;
    }

    /** Passes the server's frame on to the lock: 1 encrypted with the secret key, 0 plain. */
    public void sendTransInfo(short encrypted, byte[] data) {
        if (data == null) {
            return;
        }
        // Only the value 1 selects the encrypted command; any other value is sent plain behind the
        // STEP_TRANS byte.
        if (encrypted == 1) {
            send(CMD_TRANS_ENCRYPTED, data);
        } else {
            byte[] payload = new byte[data.length + 1];
            payload[0] = STEP_TRANS;
            System.arraycopy(data, 0, payload, 1, data.length);
            send(CMD_PLAIN, payload);
        }
    }

    private synchronized void send(byte cmd, byte[] payload) {
        // Frames sent before services are discovered, or after disConnect, are dropped rather than
        // queued.
        if (gatt == null || writeCharacteristic == null) {
            Log.logger().debug("BluetoothProtocol: not connected, frame dropped");
            return;
        }
        // The handle, characteristic and key are taken now, so a key set after this call does not
        // change a frame already queued. The single sender thread keeps frames in call order.
        sender.execute(new SendCmdThread(gatt, writeCharacteristic, cmd, payload, secretKey));
    }

    /** Collects one frame; a whole payload goes to the listener. */
    private synchronized void onFrame(byte[] frame) {
        // Frame layout: [0] head, [1] total payload length, [2] package number, [3] command nibble
        // and chunk length, then the chunk. A short or failing frame is dropped without touching
        // the message being collected.
        if (frame == null || frame.length < 5 || !DataUtils.checkBluetoothData(frame)) {
            Log.logger().debug("BluetoothProtocol: bad frame dropped");
            return;
        }
        int packageNo = frame[2] & 0xff;
        // Package 1 starts a new message and throws away any unfinished one.
        if (packageNo == 1) {
            resetReceived();
            receivedTotal = frame[1] & 0xff;
            receivedCmd = (byte) ((frame[3] >> 4) & 0x0f);
        }
        // Appends as many bytes as the low nibble says, starting at offset 4. With a total of 20,
        // package 1 brings 15 bytes and package 2 brings 5, and only then is 20 reached.
        received.write(frame, 4, frame[3] & 0x0f);
        if (received.size() < receivedTotal) {
            return;
        }
        // Copied and reset before decrypting and dispatching, so the next frame starts a clean
        // message.
        byte[] payload = received.toByteArray();
        byte cmd = receivedCmd;
        resetReceived();
        if (cmd != CMD_PLAIN) {
            // Non-plain messages are decrypted with the key in place when their last package
            // arrives.
            payload = EncryptUtil.decryptBluetoothData(payload, secretKey);
        }
        dispatch(cmd, payload);
    }

    private void resetReceived() {
        received.reset();
        receivedTotal = 0;
        receivedCmd = 0;
    }

    private void dispatch(byte cmd, byte[] payload) {
        OnCommandResultListener listener = commandResultListener;
        if (listener == null || payload.length == 0) {
            return;
        }
        if (cmd != CMD_PLAIN) {
            mainHandler.post(() -> listener.onTransInfo(payload));
            return;
        }
        byte step = payload[0];
        // Unsigned result byte, or -1 when the payload holds only the step.
        int result = payload.length > 1 ? payload[1] & 0xff : -1;
        if (step == STEP_CHECK_CODE) {
            mainHandler.post(() -> listener.onSendCheckCode(result));
        } else if (step == STEP_CHECK_REPORT) {
            if (result == CHECK_PASS) {
                // Bytes 2 to 7 go to onReportCheckPass: an 8-byte payload gives all 6, and a
                // shorter one gives fewer, down to none.
                byte[] mac = Arrays.copyOfRange(payload, 2, Math.min(payload.length, 8));
                mainHandler.post(() -> listener.onReportCheckPass(mac));
            } else {
                mainHandler.post(() -> listener.onReportCheckFailed(result));
            }
        } else if (step == STEP_TRANS) {
            byte[] data = Arrays.copyOfRange(payload, 1, payload.length);
            mainHandler.post(() -> listener.onTransInfo(data));
        }
    }
}
