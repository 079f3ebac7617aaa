/*
 * Registers the audio plugin's actions through its manager, then asks Flutter's call helper to
 * pause with nothing playing and expects the failure code 000001.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin;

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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The audio plugin's playback control, as its manager registers it: a pause with nothing playing is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPluginPauseTest {

    /**
     * A blocking queue, so the test can wait for an answer that is not given before callMethod
     * returns.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content.optString("retCode"));
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            answers.add(errorCode);
        }

        @Override
        public void notImplemented() {
            // notImplemented adds an empty string, so an unregistered action fails the equality
            // check at once instead of waiting out the timeout.
            answers.add("");
        }
    };

    @Test
    public void pauseWithNothingPlayingIsRefused() throws Exception {
        // The manager's instance is reached through its Kotlin companion object.
        UpAudioPluginManager.Companion.getInstance().optInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallMethodHelper.getCallMethod(PluginPlatform.Flutter).callMethod("m", "pauseAudioForPlugin", new JSONObject(), activity, callBack);
        // poll gives null if no answer comes within 10 seconds, which fails the equality check.
        assertEquals("000001", answers.poll(10, TimeUnit.SECONDS));
    }
}
