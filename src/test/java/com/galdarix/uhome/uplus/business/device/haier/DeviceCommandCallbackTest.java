/*
 * Checks two older device models built with a null cloud device; every command call must reach its
 * callback, which adds the result to a list. The cabinet is already in disinfect mode and must
 * answer a request for that same mode once, with success. The air cube must answer two mode
 * requests even though no mode was ever reported.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.updevice.UpStringResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Older device layer: a command request always answers its callback, also before the device has reported. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandCallbackTest {

    @Test
    public void disinfectionCabinetAnswersARequestForTheModeItIsIn() {
        DisinfectionCabinetZQD100FD66TG1 cabinet = new DisinfectionCabinetZQD100FD66TG1(null);
        cabinet.setMode(DisinfectionCabinetZQD100FD66TG1.ModeEnum.MODE_DISINFECT);
        List<UpStringResult> results = new ArrayList<>();
        // The callback count and success flag are all the test relies on.
        cabinet.execSwitchMode(DisinfectionCabinetZQD100FD66TG1.ModeEnum.MODE_DISINFECT, false, results::add);
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
    }

    @Test
    public void airCubeSendsAModeBeforeItsModeIsReported() {
        AirCubeHaier cube = new AirCubeHaier(null);
        List<UpStringResult> results = new ArrayList<>();
        cube.execMod(AirCubeHaier.ModeEnum.MODE_CLEAN, results::add);
        cube.execMod(AirCubeHaier.ModeEnum.MODE_WET, results::add);
        // One result per call, so neither request is dropped for lack of a reported mode.
        assertEquals(2, results.size());
    }
}
