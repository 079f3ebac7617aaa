package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The fridge through the logic engine plugin (attachForLogicEngine, operateForLogicEngine): the fridge's engine
 * finds its device config in the cloud's device resource list, installs it, is created and prepared from it, and the
 * command refrigeratorTargetTemp=5 is calculated and sent to the stand-in, which answers it (the appliance is not in
 * reach, -14017: a failure, not 130001 engine missing nor 999999 engine not prepared). With no config in the cloud's
 * list, each device's config is asked for once.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class FridgeLogicEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theFridgesEngineIsMadeFromItsConfigAndItsCommandComesBackFromTheStandIn() throws Exception {
        DeviceSdk.fridgeResources(tmp.newFolder("res"));
        DeviceSdk.signedInWithDevices();
        // the device page is opened once the app has prepared the device: its engine is made in the background, and
        // made again when the device SDK reports the device added
        for (int i = 0; i < 200; i++) {
            LogicEngine engine = LEPluginHelper.getEngineById(LogicEnginePluginManager.getInstance().getUpDeviceManager(),
                    DeviceSdk.FRIDGE);
            if (engine != null && engine.isPrepared() && i >= 50) {
                break;
            }
            NewUser.idle(100);
        }

        JSONObject attach = new JSONObject(DeviceSdk.call("attachForLogicEngine", "{\"deviceId\":\"" + DeviceSdk.FRIDGE + "\"}"));
        JSONObject operate = new JSONObject(DeviceSdk.call("operateForLogicEngine", "{\"deviceId\":\"" + DeviceSdk.FRIDGE
                + "\",\"commands\":[{\"name\":\"refrigeratorTargetTemp\",\"value\":\"5\"}]}"));

        assertEquals("000000", attach.getString("retCode"));
        assertEquals(operate.toString(), "900000", operate.getString("retCode"));
    }

    @Test
    public void aDeviceWithNoConfigInTheCloudIsAskedForOnce() {
        DeviceSdk.signedInWithDevices();
        NewUser.idle(5000);

        long asked = NewUser.cloud().getRequests().stream().filter(r -> r.endsWith("deviceResList")).count();
        assertEquals("the fridge's and the washer's configs, once each", 2, asked);
    }
}
