/*
 * Drives several older Wi-Fi device classes against a dynamic-proxy UpDeviceToolkit that records
 * calls instead of sending them. Calls to executeOperation land in sent, and listeners given to
 * attachDevice land in reports. JUnit creates a new instance for each test, so both lists start
 * empty every time. The command tests read the attribute map of the one recorded command. The
 * caching test connects a device, pushes attributes through the captured listener, and reads the
 * cached values back.
 */
package com.galdarix.uhome.uplus.device.devices.wifi;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpDeviceReportListener;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1Command;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierHaierCommand;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251WDCPU1Command;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterGeneral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Older device layer: the commands some devices send, what an air conditioner caches, and the fire status a gas water heater shows. */
@RunWith(RobolectricTestRunner.class)
public class WifiDeviceCommandTest {

    /**
     * The second argument of executeOperation is taken as the command; the first is not looked at.
     */
    private final List<UpDeviceCommand> sent = new ArrayList<>();
    private final List<UpDeviceReportListener> reports = new ArrayList<>();

    /** A toolkit that keeps the commands it is given and the report listeners of the devices it attaches. */
    private UpDeviceToolkit toolkit() {
        // The proxy answers every toolkit method, and any method other than the two named here
        // does nothing and returns null.
        return (UpDeviceToolkit) Proxy.newProxyInstance(UpDeviceToolkit.class.getClassLoader(),
                new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> {
                    if (method.getName().equals("executeOperation")) {
                        sent.add((UpDeviceCommand) args[1]);
                    } else if (method.getName().equals("attachDevice")) {
                        reports.add((UpDeviceReportListener) args[1]);
                    }
                    return null;
                });
    }

    @Test
    public void airPurifierShutdownTurnsTheTimerOff() {
        // The device is built without a cloud device, and the SHUTDOWN type alone decides the
        // timer attribute that is sent.
        new AirPurifierHaier(null, toolkit()).execSwitchShutdownTimer(AirPurifierHaier.TimeType.SHUTDOWN, result -> {
        });
        assertEquals(1, sent.size());
        // The timer key carries the timer-off value.
        assertEquals(AirPurifierHaierCommand.VALUE_TIMER_OFF, sent.get(0).getAttributes().get(AirPurifierHaierCommand.KEY_TIMER));
    }

    @Test
    public void fridgeQuickCoolingSendsTheQuickCoolingCode() {
        new FridgeBCD251Wdcpu1(null, toolkit()).execQuickCooling(true, result -> {
        });
        assertEquals(1, sent.size());
        // The quick-cooling code serves both as the key that is looked up and as the expected
        // value in the map.
        assertEquals(FridgeBCD251WDCPU1Command.VALUE_QUICKCOOLING_ON,
                sent.get(0).getAttributes().get(FridgeBCD251WDCPU1Command.VALUE_QUICKCOOLING_ON));
    }

    @Test
    public void airConditionerComfortModeIsSentBeforeTheSpeedIsReported() {
        // Comfort mode produces one command whose speed group attribute is set to auto.
        new AirConditionorMachine1(null, toolkit()).execMode(AirConditionorMachine1.ModeEnum.MODE_COMFORT, result -> {
        });
        assertEquals(1, sent.size());
        assertEquals(AirConditionorMachine1Command.VALUE_SPEED_AUTO,
                sent.get(0).getAttributes().get(AirConditionorMachine1Command.GROUP_CMD_SPEED));
    }

    @Test
    public void airConditionerCachesTheReportedTemperatureAndMode() {
        // AppContext and TestPreferences are set before the device is created, because this test
        // connects the device and caches its values.
        AppContext.initContext(RuntimeEnvironment.getApplication());
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        UpCloudDevice cloudDevice = new UpCloudDevice();
        cloudDevice.setMac("AC0000000001");
        AirConditionorMachine1 device = new AirConditionorMachine1(cloudDevice, toolkit());
        // connect attaches the device to the toolkit, and that call is what puts the device's
        // listener into reports.
        device.connect();

        // The report carries the indoor temperature as the text "26" together with the heat mode,
        // and its first argument is null.
        reports.get(0).onAttributesChange(null, Arrays.<UpOriginalAttribute>asList(
                new WifiDeviceAttribute(AirConditionorMachine1Command.KEY_INDOOR_TEMP, "26"),
                new WifiDeviceAttribute(AirConditionorMachine1Command.GROUP_CMD_MODE, AirConditionorMachine1Command.VALUE_MODE_HEAT)));

        // The text "26" is cached as the integer 26.
        assertEquals(26, device.getCacheTemperature());
        assertEquals(AirConditionorMachine1.ModeEnum.MODE_HEAT, device.getCacheMode());
    }

    @Test
    public void gasWaterHeaterOfflineAndOffShowsNoFireStatus() {
        // With no connection and no report, the heater returns the placeholder "-/-".
        assertEquals("-/-", new GasWaterHeaterGeneral(null, toolkit()).getFireStatus());
    }
}
