package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.detail;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.device.domain.model.DeviceBasic;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sub-unit of a multi-line host is named after the host's display name and the unit number. */
@RunWith(RobolectricTestRunner.class)
public class MultiLineChildVMTest {

    @Test
    public void unitIdWithoutNumberKeepsTheDisplayName() {
        DeviceBasic basic = new DeviceBasic();
        basic.setDisplayName("Hall");
        DeviceInfo info = new DeviceInfo();
        info.setBasic(basic);

        assertEquals("Hall", new MultiLineChildVM(info, "ab03").getName());
    }
}
