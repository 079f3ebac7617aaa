package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The controller a device's cloud control strategy makes. */
@RunWith(RobolectricTestRunner.class)
public class CloudChannelControllerTest {

    @Test
    public void aStrategyOfOnlyTheTypeDigitGivesNoController() {
        // type 1 with no channel items: WW and WL are missing, so there is no controller
        assertNull(CloudChannelController.create("device-1", "1"));
    }
}
