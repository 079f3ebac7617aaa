/*
 * Runs the router-info device action against a proxied device center whose ready flag each test
 * chooses, and checks the answer left in the bridge context. Besides the normal path, the error
 * consumer is driven directly to check how each kind of throwable turns into retCode, retInfo and
 * retData.
 */
package com.galdarix.uhome.nebula.device.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.exception.UpDeviceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/** A device action of the Nebula device plugin answering an H5 event through the bridge context. */
@RunWith(RobolectricTestRunner.class)
public class GetConfigRouterInfoTest {

    /**
     * Holds only the latest answer; each later bridge call replaces the earlier one.
     */
    private final AtomicReference<JSONObject> answer = new AtomicReference<>();
    private final H5BridgeContext bridge = result -> {
        answer.set(result);
        return true;
    };

    /**
     * Both proxies answer null to any method they do not special-case; the center answers isReady
     * with the given flag and getBroker with the broker proxy.
     */
    private static UpDeviceCenter center(boolean ready) {
        UpDeviceBroker broker = (UpDeviceBroker) Proxy.newProxyInstance(UpDeviceBroker.class.getClassLoader(),
                new Class<?>[]{UpDeviceBroker.class}, (p, m, a) -> null);
        return (UpDeviceCenter) Proxy.newProxyInstance(UpDeviceCenter.class.getClassLoader(),
                new Class<?>[]{UpDeviceCenter.class}, (p, m, a) -> {
                    if (m.getName().equals("isReady")) {
                        return ready;
                    }
                    return m.getName().equals("getBroker") ? broker : null;
                });
    }

    /**
     * The event has no page or activity; the answer arrives through the bridge, polled for up to
     * about two seconds with the main looper idled each round.
     */
    private void send(boolean ready) throws InterruptedException {
        H5Event event = new H5Event("getConfigRouterInfo", new JSONObject(), null, null);
        new GetConfigRouterInfo(null, center(ready)).execute(event, bridge);
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer.get());
    }

    @Test
    public void missingToolkitIsAnsweredWithItsOwnCode() throws InterruptedException {
        // A ready center lets the action run; with only the stub broker to work with, it answers
        // 120005 and sends no retData.
        send(true);
        assertEquals("120005", answer.get().getString("retCode"));
        assertFalse(answer.get().containsKey("retData"));
    }

    @Test
    public void deviceCenterNotReadyIsAnsweredWithoutRunningTheAction() throws InterruptedException {
        // With the center not ready, the answer is 120002 and the action itself is not run.
        send(false);
        assertEquals("120002", answer.get().getString("retCode"));
    }

    @Test
    public void errorsAreMappedToTheirAnswerCodes() throws Exception {
        H5Event event = new H5Event("getConfigRouterInfo", new JSONObject(), null, null);
        DeviceModuleAction action = new GetConfigRouterInfo(null, center(true));
        // A device exception maps to 900000, and its first argument comes back as
        // retData.extraCode.
        action.throwableConsumer(bridge, event).accept(new UpDeviceException("E1", "failed"));
        assertEquals("900000", answer.get().getString("retCode"));
        assertEquals("E1", answer.get().getJSONObject("retData").getString("extraCode"));
        // Any other throwable maps to 999999, and its message becomes retInfo.
        action.throwableConsumer(bridge, event).accept(new IllegalStateException("boom"));
        assertEquals("999999", answer.get().getString("retCode"));
        assertEquals("boom", answer.get().getString("retInfo"));
    }
}
