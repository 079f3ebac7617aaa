package com.galdarix.uhome.updevice.adapter.usdk;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A type id of the right shape but with letters that are not hex is not a device type.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDeviceTypeUtilsTest {

    @Test
    public void typeIdWithNonHexLettersGivesNoInfo() {
        assertNull(WifiDeviceTypeUtils.parseTypeId("0000000000000000zz00000000000000"));
    }
}
