/*
 * Drives the share plugin's content and mini-program share actions through the Flutter helper with
 * a resumed activity, keeping only each reply's retCode in order. It covers an unknown share type
 * and shares with no social app reported installed. It then repeats the shares after the plugin
 * manager's API provider is replaced by a lambda that reports the app installed. The provider is
 * set back to null in finally.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin;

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
public class ShareActionsTest {

    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // Only retCode is kept, so answers.toString() yields the bracketed, comma-separated
            // list checked at the end.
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
    public void pageSharesAndHearsTheShareFail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpPluginShareManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        JSONObject page = new JSONObject("{\"type\":\"wechat\",\"url\":\"https://example.invalid/p\",\"title\":\"t\",\"desc\":\"d\"}");
        JSONObject miniProgram = new JSONObject("{\"userName\":\"gh_1\",\"path\":\"pages/a\",\"url\":\"https://example.invalid/p\"}");

        // A request with type "fax" and only a desc. It produces 150002, the first entry of the
        // list.
        flutter.callMethod("m", "shareContentForSharePlugin", new JSONObject("{\"type\":\"fax\",\"desc\":\"d\"}"), activity, callBack);
        // No social app is installed here.
        flutter.callMethod("m", "shareContentForSharePlugin", page, activity, callBack);
        // A mini-program share with no app reported installed gives 150001, the same as the page
        // share before it.
        flutter.callMethod("m", "shareMimiProgramForSharePlugin", miniProgram, activity, callBack);
        // With WeChat reported installed the share reaches the SDK, which fails it.
        UpPluginShareManager.getInstance().setUmengApiProvider((a, media) -> true);
        try {
            flutter.callMethod("m", "shareContentForSharePlugin", page, activity, callBack);
            flutter.callMethod("m", "shareMimiProgramForSharePlugin", miniProgram, activity, callBack);
        } finally {
            // Reset in finally so the lambda provider does not stay on the manager after this
            // test, even if a call throws.
            UpPluginShareManager.getInstance().setUmengApiProvider(null);
        }

        // Order: fax request, two shares with no app, then two shares with the provider lambda in
        // place.
        assertEquals("[150002, 150001, 150001, 900000, 900000]", answers.toString());
    }
}
