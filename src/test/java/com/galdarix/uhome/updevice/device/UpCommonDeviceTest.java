/*
 * Builds UpCommonDevice instances from dynamic-proxy fakes for the toolkit, broker and factory,
 * each answering only what the test needs and null otherwise. The first test records the arguments
 * that reach the toolkit's executeDeviceCommand through the broker's getToolkit. The second uses a
 * broker whose attachDeviceSync never emits, which holds the device in PREPARING so a repeated
 * prepare can be checked.
 */
package com.galdarix.uhome.updevice.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.updevice.UpAndroidScheduler;
import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.updevice.entity.impl.DeviceInfo;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;

/**
 * A command sent to a device of the device layer reaches the toolkit its broker holds, addressed
 * to that device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpCommonDeviceTest {

    /**
     * Argument arrays of each executeDeviceCommand call. As the asserts read them, index 0 is the
     * device id and index 1 is the command.
     */
    private final List<Object[]> sent = new ArrayList<>();

    @Test
    public void executeCommandGoesToTheBrokersToolkit() {
        // Records the call and answers success, so the device's result stream emits.
        UpDeviceToolkit toolkit = (UpDeviceToolkit) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> {
                    if ("executeDeviceCommand".equals(method.getName())) {
                        sent.add(args);
                        return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "sent"));
                    }
                    return null;
                });
        // The broker only hands out the toolkit, so the command can reach it only through
        // getToolkit.
        UpDeviceBroker broker = (UpDeviceBroker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceBroker.class}, (proxy, method, args) ->
                        "getToolkit".equals(method.getName()) ? toolkit : null);
        UpDeviceFactory factory = (UpDeviceFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceFactory.class}, (proxy, method, args) -> null);
        // The device id given here is the address the toolkit call must carry.
        UpCommonDevice device = new UpCommonDevice("DEV0001",
                new DeviceInfo(new DeviceBaseInfo("generic", "DEV0001")), broker, factory, new UpAndroidScheduler());

        // The command sets targetTemperature to 26, and blockingFirst waits for the toolkit's
        // success answer.
        UpDeviceResult<String> result = device.executeCommand(new DeviceCommand("targetTemperature", "26"), 10).blockingFirst();

        assertTrue(result.isSuccessful());
        assertEquals(1, sent.size());
        assertEquals("DEV0001", sent.get(0)[0]);
        // The command object the toolkit receives must keep the attribute value the caller gave.
        assertEquals("26", ((UpDeviceCommand) sent.get(0)[1]).attributes().get("targetTemperature"));
    }

    @Test
    public void secondPrepareWhilePreparingLeavesTheStateAlone() {
        UpDeviceBroker broker = (UpDeviceBroker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceBroker.class}, (proxy, method, args) ->
                        "attachDeviceSync".equals(method.getName()) ? Observable.never() : null);
        UpDeviceFactory factory = (UpDeviceFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceFactory.class}, (proxy, method, args) -> null);
        UpCommonDevice device = new UpCommonDevice("DEV0002",
                new DeviceInfo(new DeviceBaseInfo("generic", "DEV0002")), broker, factory, new UpAndroidScheduler());

        // The first subscription starts preparing. Both handlers are empty because the stream
        // never ends.
        device.prepare().subscribe(result -> { }, error -> { });
        assertEquals(UpDeviceState.PREPARING, device.getState());

        List<Throwable> errors = new ArrayList<>();
        // A second prepare during PREPARING must end in an error and leave the state unchanged.
        device.prepare().subscribe(result -> { }, errors::add);

        assertEquals(1, errors.size());
        assertEquals(UpDeviceState.PREPARING, device.getState());
    }
}
