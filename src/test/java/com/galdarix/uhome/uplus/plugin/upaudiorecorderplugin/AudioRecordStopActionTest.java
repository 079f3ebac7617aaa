/*
 * Checks through the Flutter call helper that a page can stop a recording it started, and that a
 * second stop is refused. The start call is sent first, and the main looper is idled until its
 * answer arrives. Two stop calls follow, and each answer, success or error, is recorded as a
 * string so that all three can be compared at once. The test finally confirms that the recorder
 * provider is no longer recording.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.AudioRecorderManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.UpAudioRecorderPluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordStopActionTest {

    /**
     * A copy-on-write list takes appends from any thread while the test reads it.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content.optString("retCode"));
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // The "error " prefix keeps error codes apart from success retCodes in the joined
            // list.
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    };

    @Test
    public void pageStopsTheRecordingItStartedAndCannotStopTwice() throws Exception {
        // Granted before the plugin manager's init and the start call, so the start passes its
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpAudioRecorderPluginManager.getInstance().init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        flutter.callMethod("m", "startAudioRecord", new JSONObject("{\"savePath\":\"fs://voice/a.aac\"}"), activity, callBack);
        // Waits at most 100 rounds of 20 ms for the start's answer, so the stops cannot run ahead
        // of it.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        flutter.callMethod("m", "stopAudioRecord", new JSONObject(), activity, callBack);
        flutter.callMethod("m", "stopAudioRecord", new JSONObject(), activity, callBack);

        // Expected order: the start's success, the first stop's success, then 000001 for the
        // second stop. Because it has no "error " prefix, that refusal arrives through onSuccess.
        assertEquals("[000000, 000000, 000001]", answers.toString());
        assertFalse(AudioRecorderManager.getInstance().getRecorderProvider().isRecording());
    }
}
