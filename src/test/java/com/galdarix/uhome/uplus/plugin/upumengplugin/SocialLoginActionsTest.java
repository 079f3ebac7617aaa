/*
 * Asks, through the Flutter bridge with a real Robolectric activity, whether WeChat is installed.
 * It then tries a social login for wechat and for the platform name "fax". In this test
 * environment the check answers success with false, and both logins answer 000001 with empty
 * retData.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginActionsTest {

    /**
     * Entries are in call order, one per callback.
     */
    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // If retData were absent, opt would return null and the string would end in "null".
            // The expected "000001 " therefore means retData was present as an empty string.
            answers.add(content.optString("retCode") + " " + content.opt("retData"));
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    };

    @Test
    public void pageFindsWechatMissingAndItsSignInFails() throws Exception {
        // setup drives the activity to the resumed state; the actions receive it as their context
        // argument.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpUmengPluginManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        flutter.callMethod("m", "checkAppIsInstalledForUmPlugin", new JSONObject("{\"platform\":\"wechat\"}"), activity, callBack);
        flutter.callMethod("m", "socialLoginForUmPlugin", new JSONObject("{\"platform\":\"wechat\"}"), activity, callBack);
        // A platform name outside wechat gets the same answer as the missing WeChat app.
        flutter.callMethod("m", "socialLoginForUmPlugin", new JSONObject("{\"platform\":\"fax\"}"), activity, callBack);

        assertEquals(3, answers.size());
        assertEquals("000000 false", answers.get(0));
        assertEquals("000001 ", answers.get(1));
        assertEquals("000001 ", answers.get(2));
    }
}
