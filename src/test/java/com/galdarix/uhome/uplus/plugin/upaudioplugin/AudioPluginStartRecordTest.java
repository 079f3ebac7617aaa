/*
 * Checks that the audio plugin, once its manager has registered it, starts recording when a
 * Flutter call gives only a file name. The test first brings up the app context, configuration,
 * permission manager and plugin manager. It then grants the record permission and starts and stops
 * a recording through the Flutter call helper. It expects the start to answer with the success
 * code.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The audio plugin's recording start, as its manager registers it: the recording settings the
 * caller leaves out take their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPluginStartRecordTest {

    /**
     * Each answer the callback gets, reduced to one string, in arrival order.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // A success is kept as its retCode alone, so the assertion compares codes only.
            answers.add(content.optString("retCode"));
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            answers.add(errorCode);
        }

        @Override
        public void notImplemented() {
            // An empty string stands for "not implemented", so it can never match the expected
            // success code.
            answers.add("");
        }
    };

    /**
     * Idles the main looper and sleeps 50 ms per round for at most 100 rounds (about 5 s) until an
     * answer arrives. Then it waits up to one more second, and it returns null if nothing came.
     */
    private String answer() throws InterruptedException {
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return answers.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void startWithOnlyAFileNameRecordsWithTheDefaults() throws Exception {
        // as the app's start does before a page asks for a permission
        AppContext.initContext(RuntimeEnvironment.getApplication());
        // These three start-ups run in the same order as the app's own start, before the plugin
        // manager's init.
        UpConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        PermissionManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        UpAudioPluginManager.Companion.getInstance().optInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted on the application, so the permission check passes without a dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CallMethodHelper helper = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        // Only "fileName" is given; every other recording setting is left to its default.
        helper.callMethod("m", "startRecordAudioForPlugin", new JSONObject().put("fileName", "note"), activity, callBack);
        String started = answer();
        // Stopping ends the recording so it does not keep running after the test.
        helper.callMethod("m", "stopRecordAudioForPlugin", new JSONObject(), activity, callBack);
        // Drains the stop's answer; its value is not checked.
        answer();

        assertEquals("000000", started);
    }
}
