/*
 * Builds air-conditioner device objects in memory and sets their power, lock, mode, speed and
 * status directly. Each device is wrapped in a DeviceInfo, and the test checks the buttons the
 * detail and list view models expose. The second test builds the list model first, then changes
 * the device and fires its change callback. It therefore checks the model's refresh, not its first
 * build.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.GeneralAirConditionor;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.aircondition.detail.AirConditionVM;
import com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list.GeneralAirConditionorVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The air-conditioner view models show the buttons the reported state allows. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionVMTest {

    /** A powered, online, unlocked air conditioner offers its lock button, unselected. */
    @Test
    public void anUnlockedDeviceCanBeLocked() {
        // Both constructor arguments are null; the test drives the device only through setters and
        // the view model.
        AirConditionorMachine1 device = new AirConditionorMachine1(null, null);
        device.setPower(true);
        device.setLock(false);
        // With power on, lock off and status RUNNING, the test expects the lock button to be
        // enabled and not selected.
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        DeviceInfo info = new DeviceInfo();
        info.setDevice(device);

        // Index 0 of the extend list is taken as the lock button.
        ItemButtonBean lock = new AirConditionVM(info).getExtendList().get(0);

        assertTrue(lock.isEnable);
        assertEquals(false, lock.isSelect);
    }

    /** Leaving wind mode at auto speed for cool at high speed leaves only high selected. */
    @Test
    public void oneSpeedIsSelectedAfterWindModeAtAutoSpeed() {
        // The anonymous subclass returns an empty typeId, matching info.setTypeId("") below, so
        // the model sees the same typeId from the device and from the info.
        GeneralAirConditionor device = new GeneralAirConditionor(null, null) {
            @Override
            public String getTypeId() {
                return "";
            }
        };
        device.setPower(true);
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        device.setMode(GeneralAirConditionor.ModeEnum.MODE_WIND);
        device.setSpeedEnum(GeneralAirConditionor.SpeedEnum.SPEED_AUTO);
        DeviceInfo info = new DeviceInfo();
        info.setTypeId("");
        info.setDevice(device);
        // The model is built while the device is in wind mode at auto speed, so the later change
        // reaches it only through the callback.
        GeneralAirConditionorVM vm = new GeneralAirConditionorVM(info);

        device.setMode(GeneralAirConditionor.ModeEnum.MODE_COLD);
        device.setSpeedEnum(GeneralAirConditionor.SpeedEnum.SPEED_HIGH);
        // Notifies the model, so it rebuilds its speed buttons from cold mode at high speed.
        device.invokeDeviceChangeCallback();

        // Counts the selected speed buttons; exactly one, high, must remain, and a leftover auto
        // selection would make the count 2.
        int selected = 0;
        for (ItemButtonBean speed : vm.getSpeedList()) {
            if (speed.isSelect) {
                selected++;
            }
        }
        assertEquals(1, selected);
    }
}
