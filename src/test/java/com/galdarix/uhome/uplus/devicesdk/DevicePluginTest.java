package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.StartRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The fridge through the device plugin (the Nebula pages' getDeviceAttributeForDevice and executeOperationForDevice):
 * its SDK object exists and is connected on the stand-in's cloud session, its attributes read, and the command
 * refrigeratorTargetTemp=5 comes back with the stand-in's answer (the appliance is not in reach: a failure, not
 * 210001 device missing, not a time-out).
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class DevicePluginTest {

    @Test
    public void theFridgeReadsAndItsCommandComesBackFromTheStandIn() throws Exception {
        DeviceSdk.signedInWithDevices();

        JSONObject read = new JSONObject(DeviceSdk.call("getDeviceAttributeForDevice", "{\"deviceId\":\"" + DeviceSdk.FRIDGE + "\"}"));
        JSONObject command = new JSONObject(DeviceSdk.call("executeOperationForDevice", "{\"deviceId\":\"" + DeviceSdk.FRIDGE
                + "\",\"command\":[{\"name\":\"refrigeratorTargetTemp\",\"value\":\"5\"}]}"));

        assertTrue("the fridge's cloud session is connected", DeviceSdk.fridgeConnected());
        assertEquals("000000", read.getString("retCode"));
        assertEquals("READY", read.getJSONObject("retData").getString("connection"));
        assertEquals("900000", command.getString("retCode"));
    }
}
