package com.galdarix.uhome.cam;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.cam.constant.ErrorResult;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.hcommon.HCommon;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A signed-in new user's camera SDK start (as the bind pages start it): the MQTT client binds paho's MqttService
 * and connects through it. No broker listens here, so the start answers an error, from the service.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class CameraMqttNewUserTest {

    /** The host creates and binds a declared service, as a device does (Robolectric's default answers a null binder). */
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void mqttClientBindsItsService() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        NewUser.cloud().answer("iot/mqtt", "{\"brokerPass\":\"made-up\"}");

        AtomicReference<String> answer = new AtomicReference<>();
        HCommon.getInstance().initHsdk(RuntimeEnvironment.getApplication(), HCManager.TYPE_CAMERA_MQTT,
                new HCAbstractCallback<Object>() {
                    @Override
                    public void onSuccess(Object resultData) {
                        answer.set("connected");
                    }

                    @Override
                    public void onFailure(HCResult result) {
                        answer.set(result.getErrorCode());
                    }
                }, null);
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            NewUser.idle(100);
        }

        assertEquals(ErrorResult.SDK_INIT_ERROR.getErrorCode(), answer.get());
    }
}
