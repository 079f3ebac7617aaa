package com.galdarix.uhome.uplus.updeviceinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device manager's start, as the app's start runs it from its Application. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInjectionTest {
    private final StandInCloudServer cloud = new StandInCloudServer();

    @Before
    public void pointTheCloudAtThisMachine() throws IOException {
        // the requests this test's code makes go to this machine, not to the hosts the code names
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
    }

    @After
    public void stopTheCloud() throws IOException {
        cloud.stop();
    }

    @Test
    public void initializeStartsTheDeviceManagerAndTellsTheDevicePluginSo() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        UpUserDomainInjection.initialize(app);
        UpResourceInjection.initialize(app);

        DeviceInjection.initialize(app);

        assertSame(UpDeviceInjection.getInstance().getManager(), DeviceInjection.provideDeviceManager());
        // the Flutter device plugin waits for this memory flag before it answers
        assertEquals("INIT", UpStorageInjection.INSTANCE.getStorage().getMemoryString("UP_DEVICE_MANGER_INIT", ""));
    }
}
