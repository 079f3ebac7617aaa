package com.galdarix.uhome.hcamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cameras: the live page (an androidx page, whose window sub-decor the build points at androidx classes) starts
 * for the camera it is given; the device-detail route to it is VirtualDomainTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLivePageTest {

    @Test
    public void livePageStartsForTheCameraItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraAIDetailActivity.class)
                .putExtra("deviceId", "cam1");
        CameraAIDetailActivity page = Robolectric.buildActivity(CameraAIDetailActivity.class, intent).setup().get();

        assertNotNull(page.findViewById(R.id.mn_videoplayer));
        assertFalse(page.isFinishing());
    }
}
