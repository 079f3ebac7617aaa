/*
 * Starts the bind config plugin manager and calls StopQCBindForBindConfigPlugin through the Nebula
 * platform's call helper, recording which callback answers. The callback adds retCode on success,
 * or a marker on error or notImplemented. The final list therefore shows both which path ran and
 * how often, and exactly one success carrying 000000 is expected.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpBindConfigPluginManagerTest {

    @Test
    public void startingThePluginLetsAPageStopTheQuickConnectBind() {
        // UpPluginsInit starts the bind config plugin; its actions are named only in its register.
        UpBindConfigPluginManager.getInstance().init();
        final List<String> answers = new ArrayList<>();
        // The call passes an empty parameter object and null as its fourth argument.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("m", "StopQCBindForBindConfigPlugin",
                new JSONObject(), null, new CallMethodCallBack() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        answers.add(content.optString("retCode"));
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                        answers.add("error " + errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        // Comparing the list's string form checks order, count and value at once.
        assertEquals("[000000]", answers.toString());
    }
}
