/*
 * Links a BleReadDescriptorRequest and a GattConnection both ways: the request holds the
 * connection, and the connection holds the request as its callback. The test then calls
 * onDescriptorRead on the connection directly. A latch counted down by either callback lets the
 * test wait for delivery, which may come on another thread, before it checks the bytes.
 */
package com.galdarix.uhome.ble.hal.core.gatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;

import com.galdarix.uhome.ble.hal.request.BleReadDescriptorRequest;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A completed descriptor read is delivered to the caller with its bytes. */
@RunWith(RobolectricTestRunner.class)
public class GattDescriptorReadTest {

    @Test
    public void completedDescriptorReadDeliversValue() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<byte[]> got = new AtomicReference<>();
        BleReadDescriptorRequest req = new BleReadDescriptorRequest("s", "c", "d", new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                // The bytes arrive in the success Bundle under the key extra.byte.value.
                got.set(data.getByteArray("extra.byte.value"));
                done.countDown();
            }

            @Override
            public void onFailure(uSDKError error) {
                // A failure also releases the latch, so the test fails at the array check instead
                // of waiting out the five seconds.
                done.countDown();
            }
        });
        GattConnection gatt = new GattConnection("00:11:22:33:44:55");
        req.setGatt(gatt);
        // Both links are set before the event arrives, so the connection has a callback to pass it
        // to.
        gatt.setCallback(req);
        // A null BluetoothGatt is passed, and only the status and value carry the read.
        gatt.onDescriptorRead(null, BluetoothGatt.GATT_SUCCESS, new byte[]{1, 2});
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{1, 2}, got.get());
    }
}
