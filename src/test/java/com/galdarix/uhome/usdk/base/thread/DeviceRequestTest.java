package com.galdarix.uhome.usdk.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.control.base.json.ProtocolConst;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.json.InComing;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A request goes to the device side through its native sender and the device's JSON answer comes back to the
 * caller, matched by sn. Here the device side is the test's: it answers what a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRequestTest {

    @BeforeClass
    public static void registerProtocol() {
        // the pairing the control module registers at start (ControlBaseProtocol) for an attribute read
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_ATTR_READ, DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_ATTR_WRITE, DeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceAttrReadReq.class, DeviceAttrReadResp.class);
    }

    /** A device that answers each request with the given protocol name and body (sn filled in), or stays silent. */
    private static INativeSender device(String answerName, String answerBody) {
        return req -> {
            if (answerName != null) {
                String text = "{\"" + answerName + "\":{\"sn\":" + req.getSn() + "," + answerBody + "}}";
                new Thread(() -> {
                    try {
                        for (InComing in : ProtocolProcessor.parser(text)) {
                            ProtocolProcessor.handleInComing(in);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }).start();
            }
            return 0;
        };
    }

    private static BasicResp read(INativeSender device, int timeout) throws InterruptedException {
        DeviceAttrReadReq req = new DeviceAttrReadReq();
        req.setDevId("DEV01");
        req.setModule("local");
        req.setName("temperature");
        req.setNativeSender(device);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<BasicResp> got = new AtomicReference<>();
        BusinessCenter.newInstance().sendRequest(req, timeout, resp -> {
            got.set(resp);
            done.countDown();
        });
        if (!done.await(2, TimeUnit.SECONDS)) {
            // the request's timeout runs on the SDK's clock: let it pass
            ShadowSystemClock.advanceBy(Duration.ofSeconds(timeout + 1));
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return got.get();
    }

    @Test
    public void attributeReadComesBackWithTheDevicesValue() throws Exception {
        BasicResp resp = read(device(ProtocolConst.RESP_DEVICE_ATTR_READ,
                "\"errNo\":0,\"devId\":\"DEV01\",\"value\":\"42\""), 5);
        assertTrue(resp instanceof DeviceAttrReadResp);
        assertEquals(0, resp.getErrNo());
        assertEquals("42", ((DeviceAttrReadResp) resp).getValue());
    }

    @Test
    public void silentDeviceAndWrongAnswerBothEndAsTimeout() throws Exception {
        assertEquals(ErrorConst.ERR_USDK_TIMEOUT.getErrorId(), read(device(null, null), 1).getErrNo());
        // an answer of another type for the same sn is not taken as the read's answer
        assertEquals(ErrorConst.ERR_USDK_TIMEOUT.getErrorId(), read(device(ProtocolConst.RESP_DEVICE_ATTR_WRITE,
                "\"errNo\":0,\"devId\":\"DEV01\""), 5).getErrNo());
    }
}
