package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * QR bind as the scan page hands a device's printed code (type id and MAC) to the bind config plugin
 * (BindDeviceByQRCodeForBindConfigPlugin, 30 s): no such appliance is in reach, so the bind runs to the SDK's own
 * end, -14028 找不到设备 after its time, not "SDK not started" or -14010.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class QrCodeBindTest {

    @Test
    public void aPrintedCodeOfADeviceNotInReachEndsInTheSdksNotFound() throws Exception {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());

        long start = System.currentTimeMillis();
        JSONObject answer = new JSONObject(DeviceSdk.call("BindDeviceByQRCodeForBindConfigPlugin", "{\"qrCode\":\""
                + DeviceSdk.FRIDGE_TYPE + "0007A8B9C0D1\",\"timeoutInterval\":30,\"eventName\":\"qrBind\"}", 60));

        assertEquals("-14028", answer.getString("retCode"));
        assertTrue("ended after the SDK's time", System.currentTimeMillis() - start >= 25000);
    }
}
