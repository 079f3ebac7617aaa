package com.galdarix.uhome.uplus.device.devices.wifi;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Older device layer: the commands some devices send, and the fire status a gas water heater shows. */
@RunWith(RobolectricTestRunner.class)
public class WifiDeviceCommandTest {

    private final List<UpDeviceCommand> sent = new ArrayList<>();

    /** A toolkit that keeps the commands it is given. */
    private UpDeviceToolkit toolkit() {
        return (UpDeviceToolkit) Proxy.newProxyInstance(UpDeviceToolkit.class.getClassLoader(),
                new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> {
                    if (method.getName().equals("executeOperation")) {
                        sent.add((UpDeviceCommand) args[1]);
                    }
                    return null;
                });
    }

    @Test
    public void airPurifierShutdownTurnsTheTimerOff() {
        new AirPurifierHaier(null, toolkit()).execSwitchShutdownTimer(AirPurifierHaier.TimeType.SHUTDOWN, result -> {
        });
        assertEquals(1, sent.size());
        assertEquals(AirPurifierHaierCommand.VALUE_TIMER_OFF, sent.get(0).getAttributes().get(AirPurifierHaierCommand.KEY_TIMER));
    }

    @Test
    public void fridgeQuickCoolingSendsTheQuickCoolingCode() {
        new FridgeBCD251Wdcpu1(null, toolkit()).execQuickCooling(true, result -> {
        });
        assertEquals(1, sent.size());
        assertEquals(FridgeBCD251WDCPU1Command.VALUE_QUICKCOOLING_ON,
                sent.get(0).getAttributes().get(FridgeBCD251WDCPU1Command.VALUE_QUICKCOOLING_ON));
    }

    @Test
    public void airConditionerComfortModeIsSentBeforeTheSpeedIsReported() {
        new AirConditionorMachine1(null, toolkit()).execMode(AirConditionorMachine1.ModeEnum.MODE_COMFORT, result -> {
        });
        assertEquals(1, sent.size());
        assertEquals(AirConditionorMachine1Command.VALUE_SPEED_AUTO,
                sent.get(0).getAttributes().get(AirConditionorMachine1Command.GROUP_CMD_SPEED));
    }

    @Test
    public void gasWaterHeaterOfflineAndOffShowsNoFireStatus() {
        assertEquals("-/-", new GasWaterHeaterGeneral(null, toolkit()).getFireStatus());
    }
}
