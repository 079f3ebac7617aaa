/*
 * Keeps one GATT connection to a fat scale and turns Android's Bluetooth broadcasts and GATT
 * callbacks into calls on an OnBluetoothListener. registerReceiver must run before autoConnect,
 * because it supplies the context that connecting and saving the mac need. Once connected, service
 * discovery turns on every notifying characteristic, writing their configuration descriptors one
 * at a time from a queue, and hands a writable characteristic to the listener. Each notified value
 * is then parsed by the frame parser for the static currentProtocolType. The state value is
 * written by both the broadcast receiver and the GATT callback, but only changes made through
 * setState reach bluetoothStateChange.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.OnBluetoothListener;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.StraightFrame;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.factory.StraightFrameFactory;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * The fat scale's Bluetooth link: follows the adapter's on/off broadcasts, keeps one GATT
 * connection to the scale of a mac, reports its states (0 off, 1 on and idle, 2 disconnected,
 * 4 connecting, 5 connected, 8 waiting for the scale), hands the first writable characteristic to
 * the listener and reads every notified frame with the parser of the current protocol. The mac
 * last connected is kept in the preferences named currentConnectDeviceMac under
 * "currentAddress". This layer starts no scan: scales are found by the binding pages.
 */
public class BluetoothRealize {

    /** Name of the preferences that keep the mac last connected. */
    public static final String currentConnectDeviceMac = "currentConnectDeviceMac";

    /** Protocol of the scale connected now; picks the frame parser. */
    public static Protocol_Type currentProtocolType = Protocol_Type.UNKNOWN;

    /**
     * Client configuration descriptor that each notifying characteristic carries; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the scale to start notifying.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Null on hardware without Bluetooth, so every use checks it or goes through
     * isBluetoothEnable.
     */
    private final BluetoothAdapter adapter;
    private Context context;
    private OnBluetoothListener listener;
    /**
     * Set only by autoConnect and cleared by stopAutoConnect; it stays set after a disconnect so
     * the system can reconnect with it.
     */
    private BluetoothGatt gatt;
    private boolean connected;
    private int state;
    /**
     * Descriptor writes waiting their turn, because Android GATT runs one operation at a time;
     * drained by writeNextDescriptor.
     */
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();

    public BluetoothRealize() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The initial 0 or 1 is only stored, not reported to the listener, since none can be set
        // yet.
        state = isBluetoothEnable() ? 1 : 0;
    }

    public void setBluetoothListener(OnBluetoothListener listener) {
        this.listener = listener;
    }

    /**
     * Also keeps the context that connections use.
     */
    public void registerReceiver(Context context) {
        // The application context is kept so a connection can outlive the calling page.
        this.context = context.getApplicationContext();
        this.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterReceiver(Context context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a repeated or unpaired call is absorbed here.
        try {
            context.getApplicationContext().unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public boolean isBluetoothEnable() {
        return adapter != null && adapter.isEnabled() && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    public int getCurBluetoothState() {
        return state;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopSearching() {
        // no scan of this layer to stop
    }

    /**
     * Connects to the scale of the mac (the system reconnects it whenever it comes in range),
     * dropping any earlier connection.
     */
    public void autoConnect(String mac) {
        // Fails silently when the device has no adapter, registerReceiver has not run, or the mac
        // is malformed.
        if (adapter == null || context == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return;
        }
        // Closing the old connection first keeps at most one GATT client alive.
        stopAutoConnect();
        // The mac is saved before connecting, so it is stored even when the connect below throws.
        context.getSharedPreferences(currentConnectDeviceMac, Context.MODE_PRIVATE).edit()
                .putString("currentAddress", mac).apply();
        try {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            gatt = device.connectGatt(context, true, gattCallback);
            // State 4 is set only when connectGatt did not throw; a SecurityException leaves the
            // state as it was.
            setState(4);
        } catch (SecurityException e) {
            Log.logger().error("BluetoothRealize connect: " + e.getMessage());
        }
    }

    /**
     * Neither the state value nor the listener is updated here; only connected is cleared.
     */
    public void stopAutoConnect() {
        if (gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException e) {
                Log.logger().error("BluetoothRealize disconnect: " + e.getMessage());
            }
            // Nulled even after an exception, so a later autoConnect starts fresh.
            gatt = null;
        }
        connected = false;
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Read into a local once, so a stopAutoConnect nulling the field between the check and the
        // write cannot cause a NullPointerException; with no connection the data is dropped.
        BluetoothGatt current = gatt;
        if (current == null) {
            return;
        }
        try {
            characteristic.setValue(data);
            current.writeCharacteristic(characteristic);
        } catch (SecurityException e) {
            Log.logger().error("BluetoothRealize write: " + e.getMessage());
        }
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.bluetoothStateChange(state);
        }
    }

    private void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor d;
        // A descriptor whose write the stack refuses at once (false) is skipped and the next is
        // tried; on true the loop stops and onDescriptorWrite resumes it.
        while ((d = pendingDescriptors.poll()) != null) {
            try {
                if (g.writeDescriptor(d)) {
                    return;
                }
            } catch (SecurityException e) {
                Log.logger().error("BluetoothRealize notify: " + e.getMessage());
                // After a permission failure the rest stay queued until the next service discovery
                // clears them.
                return;
            }
        }
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // With no listener the state value and connected flag are not updated either.
            if (listener == null) {
                return;
            }
            switch (blueState) {
                // Turning off only warns the listener; state and connected change once STATE_OFF
                // arrives.
                case BluetoothAdapter.STATE_TURNING_OFF:
                    listener.bluetoothTurningOff();
                    break;
                case BluetoothAdapter.STATE_ON:
                    // Written directly rather than through setState, so the listener hears
                    // bluetoothTurnOn but no bluetoothStateChange; other states, and ERROR when
                    // the extra is missing, are ignored.
                    state = 1;
                    listener.bluetoothTurnOn();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    state = 0;
                    connected = false;
                    listener.bluetoothTurnOff();
                    break;
                default:
                    break;
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The status argument is not checked; only the new state decides.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                setState(5);
                try {
                    // Services are discovered on every connect, including automatic reconnects.
                    g.discoverServices();
                } catch (SecurityException e) {
                    Log.logger().error("BluetoothRealize discover: " + e.getMessage());
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                setState(2);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            // Clearing drops descriptors left from an earlier discovery so they are not written
            // again.
            pendingDescriptors.clear();
            BluetoothGattCharacteristic write = null;
            try {
                for (BluetoothGattService service : g.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        int p = c.getProperties();
                        if ((p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            g.setCharacteristicNotification(c, true);
                            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
                            if (d != null) {
                                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                pendingDescriptors.add(d);
                            }
                        }
                        // Only the first writable characteristic, in service and characteristic
                        // order, is kept.
                        if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                            write = c;
                        }
                    }
                }
            } catch (SecurityException e) {
                Log.logger().error("BluetoothRealize notify: " + e.getMessage());
            }
            // Starts the queued writes; state 8 follows even when no descriptor was queued.
            writeNextDescriptor(g);
            setState(8);
            if (write != null && listener != null) {
                listener.bluetoothWriteChannelDone(write);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Each finished write, failed or not, sends the next queued descriptor.
            writeNextDescriptor(g);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The parser is looked up per frame, so a change to currentProtocolType applies from
            // the next notification.
            StraightFrame frame = StraightFrameFactory.getInstance(currentProtocolType);
            frame.process(characteristic.getValue(), g.getDevice().getAddress());
            // A frame the parser cannot read leaves no FatScale and reports nothing.
            if (frame.getFatScale() != null && listener != null) {
                listener.specialFatScaleInfo(frame.getFatScale());
            }
        }
    };

    /**
     * 设备协议
     */
    public enum Protocol_Type {
        OKOK, JD, ALIBABA, OKOKCloud, LEXIN, UNKNOWN
    }

    /**
     * 体脂称重量单位
     */
    public enum Weight_Unit {
        /**
         * BytesUtil.getUnit indexes values() with two property bits, so these four must keep this
         * order: bits 01 give JIN.
         */
        KG, JIN, LB, ST
    }

    /**
     * 体脂秤小数位
     */
    public enum Weight_Digit {
        ZERO, ONE, TWO
    }
}
