package com.galdarix.uhome.uplus.device;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.DeviceInitializer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

/** The older device layer's start (the kit's device step, UPDeviceConfig, runs it after the current one), as the login receiver reads it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInjectionTest {
    private final StandInCloudServer cloud = new StandInCloudServer();

    @Before
    public void pointTheCloudAtThisMachine() throws IOException {
        // the requests this test's code makes go to this machine, not to the hosts the code names
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
        // made up: the cloud answers the account's device list with no devices
        cloud.answerRaw("device/v3.0/devices", "{\"retCode\":\"00000\",\"retData\":{\"deviceinfos\":[]}}");
    }

    @After
    public void stopTheCloud() throws IOException {
        cloud.stop();
    }

    @Test
    public void startedLayerAnswersTheRelevantDeviceListOfAnAccountWithoutDevices() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        UpUserDomainInjection.initialize(app);
        UpResourceInjection.initialize(app);
        com.galdarix.uhome.uplus.updeviceinit.DeviceInjection.initialize(app);

        DeviceInitializer.init(app);

        assertSame(UpDeviceCenter.getInstance(), DeviceInjection.provideDeviceCenter());
        TestObserver<List<DeviceInfo>> relevant =
                DeviceInjection.provideGetRelevantDeviceList().executeUseCase(false).test();
        relevant.awaitCount(1);
        relevant.assertValue(Collections.emptyList());
    }
}
