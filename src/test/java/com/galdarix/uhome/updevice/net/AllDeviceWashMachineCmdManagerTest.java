package com.galdarix.uhome.updevice.net;

import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A wash adapter answer without command data for the type gives no device parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class AllDeviceWashMachineCmdManagerTest {

    @Test
    public void answerWithoutSettingsGivesNoParameters() {
        AllDeviceWashMachineCmdResponse response = new Gson().fromJson(
                "{\"retCode\":\"00000\"}", AllDeviceWashMachineCmdResponse.class);
        assertNull(AllDeviceWashMachineCmdManager.getInstance().handleServerCmd(response));
    }
}
