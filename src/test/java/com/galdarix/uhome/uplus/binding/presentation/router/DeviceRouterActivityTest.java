package com.galdarix.uhome.uplus.binding.presentation.router;

import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.binding.R;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Router devices (job: add the devices found behind the router): the user can close the screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRouterActivityTest {
    private final StandInCloudServer cloud = new StandInCloudServer();

    @Before
    public void pointTheCloudAtThisMachine() throws IOException {
        // the bind check the screen starts with goes to this machine
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
    }

    @After
    public void stopTheCloud() throws IOException {
        cloud.stop();
    }

    @Test
    public void closeLeavesTheScreen() {
        DeviceRouterActivity activity = Robolectric.buildActivity(DeviceRouterActivity.class).setup().get();

        activity.findViewById(R.id.device_router_close).performClick();

        assertTrue(activity.isFinishing());
    }
}
