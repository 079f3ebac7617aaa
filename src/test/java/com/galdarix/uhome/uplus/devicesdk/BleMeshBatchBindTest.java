package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.usdk.api.uSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * BLE-mesh batch bind (BLEMesh) from a scanned code: the SDK is started, the bind guide's last step leads to the
 * batch search page, which, with no mesh device in reach, stays at its found-nothing state.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class BleMeshBatchBindTest {

    @Test
    public void aScannedMeshDeviceNotInReachEndsOnTheBatchSearchPageFindingNothing() {
        DeviceSdk.scan("BLEMesh", DeviceSdk.ONE_STEP);
        Activity guide = NewUser.next();
        Activity search = DeviceSdk.pastTheGuide(guide);
        NewUser.idle(3000);

        assertTrue(uSDKManager.getSingleInstance().isStarted());
        assertEquals("com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity", guide.getClass().getName());
        assertEquals("com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity",
                search.getClass().getName());
        assertTrue(DeviceSdk.shows(search, "Not search ble dev"));
    }
}
