/*
 * Sets the app context, starts the network-config and Wi-Fi plugin managers, and then sends four
 * calls over Nebula. They are: captive portal without an ssid, captive portal with ssid Home, turn
 * on the switch with protocolType 9, and connect to Wi-Fi Home. The expected codes are 900003;
 * 000000 with retData false; 900003; and 900000. The error and notImplemented callbacks throw, so
 * all four must arrive through onSuccess.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiPluginConnectActionsTest {

    /**
     * Answers in call order.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            throw new AssertionError(errorCode);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("notImplemented");
        }
    };

    @Test
    public void connectSwitchAndCaptivePortalActionsAnswerThePage() throws Exception {
        // The app-wide context is set to the Robolectric application before either manager starts.
        AppContext.initContext(RuntimeEnvironment.getApplication());
        // The plugins start these two this way; the Wi-Fi plugin's register adds the three actions.
        UpNetworkConfigPluginManager.getInstance().init();
        UpWifiPluginManager.getInstance().optInit();
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);

        // Without an ssid this call is answered 900003.
        nebula.callMethod("m", "captivePortalWifiForWifiPlugin", new JSONObject(), null, callBack);
        // With ssid Home the call succeeds, and retData is false.
        nebula.callMethod("m", "captivePortalWifiForWifiPlugin", new JSONObject("{\"ssid\":\"Home\"}"), null, callBack);
        // Protocol 9 is no protocol: the network-config manager's argument failure.
        nebula.callMethod("m", "turnOnSwitchForWifiPlugin", new JSONObject("{\"protocolType\":9}"), null, callBack);
        // Not on that Wi-Fi, and from Android Q on the app may not switch networks itself.
        nebula.callMethod("m", "connectWiFiForWifiPlugin", new JSONObject("{\"name\":\"Home\"}"), null, callBack);

        assertEquals(4, answers.size());
        // getString throws if retCode is missing, so an answer without a code fails here rather
        // than comparing as empty.
        assertEquals("900003", answers.get(0).getString("retCode"));
        assertEquals("000000", answers.get(1).getString("retCode"));
        assertEquals(false, answers.get(1).getBoolean("retData"));
        assertEquals("900003", answers.get(2).getString("retCode"));
        assertEquals("900000", answers.get(3).getString("retCode"));
    }
}
