/*
 * Checks the two refusals of FunctionToggleActionForAppInfo from Flutter: no key at all, and a key
 * with no configured toggle. Each answer is recorded as retCode plus retInfo, and the expected
 * retInfo ends with the call's parameters in parentheses, so the message shows what the page sent.
 * Both refusals arrive through onSuccess, since neither entry carries the "error " prefix.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Flutter's function toggle query, registered by the app info plugin manager. */
@RunWith(RobolectricTestRunner.class)
public class FunctionToggleActionTest {

    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content.optString("retCode") + " " + content.optString("retInfo"));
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
    public void missingOrUnconfiguredToggleKeyHasItsOwnCode() throws Exception {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        UpAppInfoPluginManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        // An empty object has no key and answers 900003.
        flutter.callMethod("m", "FunctionToggleActionForAppInfo", new JSONObject(), null, callBack);
        // A key no toggle is configured for gets its own code, 900004, rather than the missing-key
        // code.
        flutter.callMethod("m", "FunctionToggleActionForAppInfo",
                new JSONObject().put("key", "noSuchToggle"), null, callBack);

        assertEquals(2, answers.size());
        assertEquals("900003 参数错误({})", answers.get(0));
        // The parameters appear compactly printed, with no spaces, exactly as the page passed
        // them.
        assertEquals("900004 开关参数未配置({\"key\":\"noSuchToggle\"})", answers.get(1));
    }
}
