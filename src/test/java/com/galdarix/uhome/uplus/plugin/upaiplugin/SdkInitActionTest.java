/*
 * Checks that sdkInitForAi, called from Flutter after UpAiPluginManager.init registers it,
 * succeeds for a config that parses as JSON and fails for one that does not. The callback records
 * each outcome as one string, so both answers are checked in order.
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
public class SdkInitActionTest {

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
    public void pageStartsTheSpeechEngineAndABadConfigFails() throws Exception {
        // The AI plugin manager installs the engine provider and registers its actions when the plugins start.
        UpAiPluginManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        // config is a JSON object encoded as a string; "{}" parses, so the engine starts and
        // answers 000000.
        flutter.callMethod("m", "sdkInitForAi", new JSONObject("{\"config\":\"{}\"}"), null, callBack);
        // The bad config answers 900000 through onSuccess, not onError, because the list holds the
        // bare code without the "error " prefix.
        flutter.callMethod("m", "sdkInitForAi", new JSONObject("{\"config\":\"not json\"}"), null, callBack);

        assertEquals(2, answers.size());
        assertEquals("000000", answers.get(0));
        assertEquals("900000", answers.get(1));
    }
}
