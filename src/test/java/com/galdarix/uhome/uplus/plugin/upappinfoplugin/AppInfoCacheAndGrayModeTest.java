/*
 * Runs six app info actions from Flutter on one activity and checks their answers in order. The
 * callback fails the test on any error or missing action, so every answer in the list came through
 * onSuccess, including one that carries the failure code 900003. A 4096-byte file written into the
 * activity's cache directory gives the size check a floor and makes cleaning visible as the file's
 * removal. tearDown turns gray mode off again through the static AppUtils, so the setting does not
 * reach later tests.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A Flutter page's app info calls: gray mode set and read back, cache size and cleaning. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoCacheAndGrayModeTest {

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

    @After
    public void tearDown() {
        AppUtils.setGrayMode(false);
    }

    @Test
    public void grayModeIsSetAndCacheIsCountedAndCleaned() throws Exception {
        // AppContext is given the application before the app info plugins start.
        AppContext.initContext(RuntimeEnvironment.getApplication());
        UpAppInfoPluginManager.getInstance().init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        File cached = new File(activity.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 zero bytes, so the size read below must be at least this much.
            out.write(new byte[4096]);
        }

        flutter.callMethod("m", "setGrayModeForAppInfo", new JSONObject().put("isGrayMode", true), activity, callBack);
        flutter.callMethod("m", "isGrayModeForAppInfo", new JSONObject(), activity, callBack);
        // No isGrayMode key, so this call is refused with 900003.
        flutter.callMethod("m", "setGrayModeForAppInfo", new JSONObject(), activity, callBack);
        flutter.callMethod("m", "getCacheSizeForAppInfo", new JSONObject(), activity, callBack);
        flutter.callMethod("m", "cleanCacheForAppInfo", new JSONObject(), activity, callBack);
        flutter.callMethod("m", "getCacheSizeForAppInfo", new JSONObject(), activity, callBack);

        assertEquals(6, answers.size());
        assertEquals("000000", answers.get(0).getString("retCode"));
        assertTrue(answers.get(1).getBoolean("retData"));
        assertEquals("900003", answers.get(2).getString("retCode"));
        // before counts the whole cache, not only page.bin, hence >= rather than ==.
        long before = answers.get(3).getLong("retData");
        assertTrue(before >= 4096);
        assertEquals("000000", answers.get(4).getString("retCode"));
        assertFalse(cached.exists());
        // Cleaning must drop the size by at least the file's 4096 bytes; for example 5000 before
        // allows at most 904 after.
        assertTrue(answers.get(5).getLong("retData") <= before - 4096);
    }
}
