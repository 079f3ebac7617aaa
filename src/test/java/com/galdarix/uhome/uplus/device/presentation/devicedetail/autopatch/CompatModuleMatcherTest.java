package com.galdarix.uhome.uplus.device.presentation.devicedetail.autopatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdarix.uhome.uplus.device.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device detail page picks its page module by typeId: a washing machine the device list has
 * registered takes the washing machines' module, a listed typeId its own, any other none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompatModuleMatcherTest {

    private static final String WASHER = "111c120024000810040100418001440000000000000000000000000000000000";

    @Test
    public void registeredWasherListedTypeAndUnknownType() {
        CompatModuleMatcher matcher = new CompatModuleMatcher();
        assertNull(matcher.matchByTypeId(null, WASHER));

        // What the device list does for each washing machine it meets.
        DeviceUtils.addWashMachineTypeIdSet(WASHER);
        DeviceUtils.addSupportWashMachineTypeIdSet(WASHER);
        DeviceUtils.addWashMachineTypeCodeMap(WASHER);

        assertEquals("test_wash", matcher.matchByTypeId(null, WASHER));
        assertEquals("dishwasher_6082",
                matcher.matchByTypeId(null, "201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840"));
        assertNull(matcher.matchByTypeId(null, "201c000000000000000000000000000000000000000000000000000000000040"));
        assertNull(matcher.matchByTypeId(null, ""));
    }
}
