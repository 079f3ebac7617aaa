/*
 * Runs a whole app start, with a new user who agrees, sees a cloud device list and signs in. A
 * Nebula page then renames device D1. The fake cloud answers the device-list path, which puts
 * device D1 into the user's data before the rename. The answer is taken from the callback while
 * the test idles the app, and it must be the success code.
 */
package com.galdarix.uhome.uplus.plugin.upfamily;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** A signed-in new user's page renames a device in Chinese (客厅空调): the request body reaches the cloud, which answers. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class ChineseDeviceNameNewUserTest {

    @Test
    public void chineseBodyReachesTheCloud() throws Exception {
        // Agreeing comes before any cloud answer is set and before sign-in.
        NewUser.agree();
        // The cloud answer holds one device, D1, in family F1, so the rename has a device to act
        // on.
        NewUser.cloud().answer("device/v6/family/devices", "{\"deviceinfos\":[{\"baseInfo\":{\"deviceId\":\"D1\","
                + "\"deviceName\":\"空调\",\"familyId\":\"F1\",\"ownerId\":\"10001\"}}]}");
        NewUser.signIn(NewUser.cloud());

        AtomicReference<String> answer = new AtomicReference<>();
        // The call goes through the Nebula platform with no activity.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("page", "updateDeviceNameForFamily",
                new JSONObject().put("deviceId", "D1").put("deviceName", "客厅空调"), null, new CallMethodCallBack() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        answer.set(content.optString("retCode"));
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                        // Both the code and the message are kept, so a failed assertion shows why
                        // the call failed.
                        answer.set(errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        answer.set("notImplemented");
                    }
                });
        // Idles the app for at most 50 rounds, or until an answer has been set.
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            NewUser.idle(100);
        }

        assertEquals("000000", answer.get());
    }
}
