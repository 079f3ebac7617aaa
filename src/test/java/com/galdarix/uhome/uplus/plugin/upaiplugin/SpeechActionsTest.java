/*
 * Runs a Flutter page's speech actions in order against the AI plugin: stop playback, init, create
 * a language-understanding engine, ask it to understand a phrase, and stop it. answers keeps one
 * retCode per call; onError and notImplemented would add "error ..." or "notImplemented", so the
 * expected string also proves every action answered through onSuccess before callMethod returned.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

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
public class SpeechActionsTest {

    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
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
    };

    @Test
    public void pageAsksTheEngineToUnderstandTextAndHearsTheEngineRefuse() throws Exception {
        UpAiPluginManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        // No player has been made yet.
        flutter.callMethod("m", "stopTtsForAi", new JSONObject(), null, callBack);
        flutter.callMethod("m", "sdkInitForAi", new JSONObject("{\"config\":\"{}\"}"), null, callBack);
        flutter.callMethod("m", "initOkForAi", new JSONObject(), null, callBack);
        flutter.callMethod("m", "createNluForAi", new JSONObject(), null, callBack);
        // The engine here has no speech service: it refuses to understand the text.
        flutter.callMethod("m", "recogNluForAi", new JSONObject("{\"speech\":\"打开空调\"}"), null, callBack);
        // Stopping still succeeds after the refusal.
        flutter.callMethod("m", "stopNluForAi", new JSONObject(), null, callBack);

        // In order: stopTts gives 900000 with no player, init, initOk and createNlu give 000000,
        // recogNlu gives 290013, stopNlu gives 000000.
        assertEquals("[900000, 000000, 000000, 000000, 290013, 000000]", answers.toString());
    }
}
