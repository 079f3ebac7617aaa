package com.galdarix.uhome.uplus.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.DeviceInitializer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.user.domain.Login;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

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

/** The older device layer's start (the kit's device step, UPDeviceConfig, runs it after the current one), as the login receiver reads it, and its login receiver. */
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

    /**
     * Starts the layer once per run, and waits (at most 20 s) for the device SDK it starts, a process-wide
     * singleton, to report started within this test.
     */
    private static void startLayer() throws InterruptedException {
        if (DeviceInjection.provideDeviceDaemon() != null) {
            return;
        }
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
        for (int i = 0; i < 200 && !UpDeviceCenter.getInstance().isReady(); i++) {
            idle();
        }
    }

    @Test
    public void startedLayerAnswersTheRelevantDeviceListOfAnAccountWithoutDevices() throws InterruptedException {
        startLayer();

        assertSame(UpDeviceCenter.getInstance(), DeviceInjection.provideDeviceCenter());
        TestObserver<List<DeviceInfo>> relevant =
                DeviceInjection.provideGetRelevantDeviceList().executeUseCase(false).test();
        relevant.awaitCount(1);
        relevant.assertValue(Collections.emptyList());
    }

    /** A login with a refreshed token, while the older one is held, hands the new token to the device SDK. */
    @Test
    public void aLoginWithANewTokenConnectsTheGatewayWithIt() throws InterruptedException {
        startLayer();

        login("token-1");
        for (int i = 0; i < 50 && (i < 15 || !DeviceInjection.provideDeviceDaemon().connected.get()); i++) {
            idle(); // the login's connect is tried again a second later; then the session with the first token is up
        }
        login("token-2");

        assertEquals("token-2", SDKRuntime.getInstance().getToken());
    }

    /** The login broadcast as the user layer sends it, with the token it stored; waits up to 5 s for the device SDK to hold that token. */
    private static void login(String token) throws InterruptedException {
        ApiServer.setDefaultConfig("accessToken", token);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(Login.INTENT_ACTION_LOGIN_SUCCESS));
        for (int i = 0; i < 50 && !token.equals(SDKRuntime.getInstance().getToken()); i++) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }
}
