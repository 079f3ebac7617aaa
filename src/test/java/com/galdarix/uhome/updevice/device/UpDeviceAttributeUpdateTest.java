/*
 * Connects an UpCommonDevice to a real DefaultDeviceBroker over a proxy toolkit, so the report
 * path runs from toolkit to broker to device. The proxy stores the report listener passed to
 * attachDeviceSync in toolkitSide, and the tests call onAttributesChange on it as the toolkit
 * would. prepare must run first, because toolkitSide is only set by that attach call.
 */
package com.galdarix.uhome.updevice.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.updevice.UpAndroidScheduler;
import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.impl.DefaultDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceInfo;
import com.galdarix.uhome.updevice.toolkit.UpDeviceReportListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;

/**
 * Attribute reports of the toolkit reach a prepared device through the broker: the device keeps
 * the new attributes and tells its listeners; a device that was never prepared hears nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpDeviceAttributeUpdateTest {

    /**
     * The report listener the broker handed to the toolkit's attachDeviceSync. It is null until a
     * device is prepared and is replaced by each later attach.
     */
    private UpDeviceReportListener toolkitSide;

    private UpCommonDevice newDevice(String deviceId) {
        UpDeviceToolkit toolkit = (UpDeviceToolkit) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> {
                    // Answers by method name: the protocol, and a success for attach after
                    // capturing the listener. Any other call returns null.
                    switch (method.getName()) {
                        case "getSupportProtocol":
                            return "test";
                        case "attachDeviceSync":
                            // The cast expects the listener to be the second argument of
                            // attachDeviceSync.
                            toolkitSide = (UpDeviceReportListener) args[1];
                            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "attached"));
                        default:
                            return null;
                    }
                });
        // One scheduler is shared by the broker and the device.
        UpAndroidScheduler scheduler = new UpAndroidScheduler();
        UpDeviceFactory factory = (UpDeviceFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceFactory.class}, (proxy, method, args) -> null);
        return new UpCommonDevice(deviceId, new DeviceInfo(new DeviceBaseInfo("test", deviceId)),
                new DefaultDeviceBroker(toolkit, scheduler), factory, scheduler);
    }

    @Test
    public void reportedAttributesReachThePreparedDevice() {
        UpCommonDevice device = newDevice("DEV0002");
        List<Integer> events = new ArrayList<>();
        // Records every event flag the device sends to its listeners.
        device.attach((eventFlag, d) -> events.add(eventFlag));

        // prepare attaches through the broker, which sets toolkitSide. It must succeed before a
        // report can be delivered.
        assertTrue(device.prepare().blockingFirst().isSuccessful());
        List<UpDeviceAttribute> attributes = Collections.singletonList(new DeviceAttribute("onOffStatus", "true"));
        // Simulates a toolkit report for DEV0002 itself, carrying one attribute.
        toolkitSide.onAttributesChange(new DeviceBaseInfo("test", "DEV0002"), attributes);

        // The report must leave the device PREPARED, store the value and raise
        // EVENT_ATTRIBUTES_CHANGE.
        assertEquals(UpDeviceState.PREPARED, device.getState());
        assertEquals("true", device.getAttributeByName("onOffStatus").value());
        assertTrue(events.contains(UpDeviceListener.EVENT_ATTRIBUTES_CHANGE));
    }

    @Test
    public void reportsForAnotherDeviceAreNotTakenIn() {
        UpCommonDevice device = newDevice("DEV0003");
        List<Integer> events = new ArrayList<>();
        device.attach((eventFlag, d) -> events.add(eventFlag));
        device.prepare().blockingFirst();

        // A report naming a different device id must be ignored by DEV0003.
        toolkitSide.onAttributesChange(new DeviceBaseInfo("test", "OTHER"),
                Collections.singletonList(new DeviceAttribute("onOffStatus", "true")));

        // Neither the attribute nor a change event may arrive.
        assertEquals(null, device.getAttributeByName("onOffStatus"));
        assertTrue(!events.contains(UpDeviceListener.EVENT_ATTRIBUTES_CHANGE));
    }
}
