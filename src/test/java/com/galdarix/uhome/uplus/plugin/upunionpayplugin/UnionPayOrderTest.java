/*
 * Initializes the UnionPay plugin with optInit and sends unionPayOrder twice over Nebula: once
 * with tn and mode, once with empty params. Both arrive through onSuccess with retCode 000001.
 * retData is "fail" for the first call and "tn is empty" for the second.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin;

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
public class UnionPayOrderTest {

    /**
     * Whole answers are kept so that retCode and retData can both be read.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // The error and notImplemented paths add an empty object, whose optString("retCode")
            // is "". Such a path then fails the retCode assertion instead of throwing inside the
            // bridge.
            answers.add(new JSONObject());
        }

        @Override
        public void notImplemented() {
            answers.add(new JSONObject());
        }
    };

    @Test
    public void anOrderIsNeverPaidWithoutTheUnionPaySdk() throws Exception {
        UpUnionPayPluginManager.getInstance().optInit();
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);

        // With a tn given, the order still answers with failure data, as the test name states.
        nebula.callMethod("m", "unionPayOrder", new JSONObject().put("tn", "201612151234").put("mode", "01"), null, callBack);
        // With no tn at all, the answer's retData names the missing field.
        nebula.callMethod("m", "unionPayOrder", new JSONObject(), null, callBack);

        assertEquals(2, answers.size());
        assertEquals("000001", answers.get(0).optString("retCode"));
        assertEquals("fail", answers.get(0).optString("retData"));
        assertEquals("000001", answers.get(1).optString("retCode"));
        assertEquals("tn is empty", answers.get(1).optString("retData"));
    }
}
