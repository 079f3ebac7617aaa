/*
 * Drives BleConfigManager against the loaded native core and plays the device's answer itself.
 * Each test predicts the sn its request will take and starts the request with a callback that
 * counts a latch down on success or failure. It waits until RequestHandler holds a request under
 * that sn, then parses a response JSON carrying that sn and hands each parsed message to
 * ProtocolProcessor.handleInComing. It then idles the main looper until the callback fires and
 * checks the result's ids. The answer's uplusId becomes the device id, and its deviceId becomes
 * the product id.
 */
package com.galdarix.uhome.config.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.IProcessCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.RequestHandler;
import com.galdarix.uhome.usdk.base.json.InComing;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Configuring a BLE device onto Wi-Fi: the config request goes to the native core, and the device's answer (here the
 * test's, matched by sn) ends it with the device's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class BleConfigManagerTest {

    @Test
    public void answeredConfigGivesTheDevicesIds() throws Exception {
        // Loads the native core's library, which the manager's requests go through.
        System.loadLibrary("all-in-one");
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<DeviceNetConfig> joined = new AtomicReference<>();
        BleConfigManager manager = BleConfigManager.getInstance();
        // The prediction holds only if nothing else takes an event number between this read and
        // the request.
        int sn = RequestHandler.getInstance().getEventNumber() + 1; // the config request takes the next sn
        manager.configDevice("BLE01", "PROD1", "KEY1", "home", "00:11:22:33:44:55", "pw",
                "gw.example", 56808, "CN", "token", 30, TraceNode.createCSNode("bind", "ble"), 0L, 0L, 0,
                new IProcessCallback<DeviceBleEvent, DeviceNetConfig>() {
                    @Override
                    public void onProcess(DeviceBleEvent progress) {
                    }

                    @Override
                    public void onSuccess(DeviceNetConfig result) {
                        joined.set(result);
                        done.countDown();
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        // Counting down on failure too ends the wait early; the test then fails on
                        // the null result.
                        done.countDown();
                    }
                });
        // Polls up to 100 × 20 ms = 2 s so that the answer below comes after the request it
        // answers.
        for (int i = 0; i < 100 && RequestHandler.getInstance().getRequest(sn) == null; i++) {
            Thread.sleep(20); // the request is registered on the SDK's message thread
        }
        // The JSON is keyed by the BLE config response name and carries the predicted sn, so it
        // answers this request; errNo 0 makes it a success.
        for (InComing in : ProtocolProcessor.parser("{\"" + ProtocolConst.RESP_BLE_CONFIG + "\":{\"sn\":" + sn
                + ",\"errNo\":0,\"deviceId\":\"PROD1\",\"uplusId\":\"U01\"}}")) {
            ProtocolProcessor.handleInComing(in);
        }
        // The callback comes through the main looper, so each 20 ms round also idles it, up to 2 s
        // in all.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A zero timeout only checks that the count has already reached zero.
        assertTrue(done.await(0, TimeUnit.SECONDS));
        assertEquals("U01", joined.get().getDeviceId());
        assertEquals("PROD1", joined.get().getProductId());
    }

    @Test
    public void answeredSimpleParamGivesTheDevicesIds() throws Exception {
        System.loadLibrary("all-in-one");
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<DeviceNetConfig> joined = new AtomicReference<>();
        BleConfigParam param = new BleConfigParam();
        param.setBleDevId("BLE02");
        param.setDevId("PROD2");
        param.setDeviceTmpId("TMP2");
        int sn = RequestHandler.getInstance().getEventNumber() + 1; // the request takes the next sn
        BleConfigManager.getInstance().setSimpleParam(param, 30, TraceNode.createCSNode("bind", "ble"),
                new IProcessCallback<DeviceBleEvent, DeviceNetConfig>() {
                    @Override
                    public void onProcess(DeviceBleEvent progress) {
                    }

                    @Override
                    public void onSuccess(DeviceNetConfig result) {
                        joined.set(result);
                        done.countDown();
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        done.countDown();
                    }
                });
        for (int i = 0; i < 100 && RequestHandler.getInstance().getRequest(sn) == null; i++) {
            Thread.sleep(20);
        }
        // Same flow as above, but the answer is keyed by the simple-param response name: deviceId
        // PROD2 and uplusId U02 must come back as product id PROD2 and device id U02.
        for (InComing in : ProtocolProcessor.parser("{\"" + ProtocolConst.RESP_CFG_SET_SIMPLE_PARAM + "\":{\"sn\":" + sn
                + ",\"errNo\":0,\"deviceId\":\"PROD2\",\"uplusId\":\"U02\"}}")) {
            ProtocolProcessor.handleInComing(in);
        }
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.await(0, TimeUnit.SECONDS));
        assertEquals("U02", joined.get().getDeviceId());
        assertEquals("PROD2", joined.get().getProductId());
    }
}
