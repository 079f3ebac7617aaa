/*
 * Runs a SendCmdThread synchronously against a Robolectric GATT. It records every value the thread
 * sets on the write characteristic, one entry per packet. A 15-byte payload must fit in a single
 * packet. The fourth byte of that packet carries the payload length in its low four bits.
 */
package com.galdarix.uhome.uplus.upsecurity.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import com.galdarix.uhome.uplus.common.utils.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Frames written to the door lock, up to 15 payload bytes a packet. */
@RunWith(RobolectricTestRunner.class)
public class SendCmdThreadTest {

    @Test
    public void fifteenPlainBytesGoToTheLockInOnePacket() {
        Log.initialize(); // as HSecurity does when the security module starts
        // The remote device comes from the default adapter by a fixed address, and the shadow
        // builds a GATT for it.
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // An empty callback is attached so the shadow GATT has one to report writes to.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
        });
        List<byte[]> packets = new ArrayList<>();
        // The characteristic subclass records each value passed to setValue before storing it.
        // That is how the packets are counted.
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
                UUID.fromString("0000FFF6-0000-1000-8000-00805F9B34FB"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                packets.add(value);
                return super.setValue(value);
            }
        };
        // A pass-through step with a 14-byte frame from the server: 15 plain bytes.
        byte[] payload = new byte[15];
        payload[0] = 0x03;

        // run() is called directly rather than start(), so every write has happened before the
        // asserts.
        new SendCmdThread(gatt, write, (byte) 0x0e, payload, null).run();

        assertEquals(1, packets.size());
        // The low nibble of byte 3 holds 15, the number of plain bytes. 15 is also the largest
        // value four bits can hold.
        assertEquals(15, packets.get(0)[3] & 0x0f);
    }
}
