/*
 * Sends MapBeautifyTransformForSCSDKPlugin through the Flutter bridge three times. The inputs are
 * empty chains, valid chains with an empty map, and a map too short for a 2 x 2 grid, and each is
 * answered 900003. Answers pass through a blocking queue and the helper waits for each one, so the
 * test also works when a callback arrives on another thread.
 */
package com.galdarix.uhome.uplus.plugin.usdk;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The robot-map action the uSDK plugin registers: it checks its room chains and map grid before the
 * native renderer is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class MapBeautifyActionTest {

    /**
     * A blocking queue lets call wait for an answer with poll instead of reading a list that might
     * still be empty.
     */
    private final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // Empty objects have no retCode, so an error or notImplemented path reads as "" and
            // fails the assertion.
            answers.add(new JSONObject());
        }

        @Override
        public void notImplemented() {
            answers.add(new JSONObject());
        }
    };

    /**
     * Sends one call and waits up to 10 seconds for its answer. It returns the retCode, or "" on
     * timeout, so a missing answer shows as a mismatch rather than a NullPointerException.
     */
    private String call(JSONObject params) throws Exception {
        CallMethodHelper.getCallMethod(PluginPlatform.Flutter).callMethod("m", "MapBeautifyTransformForSCSDKPlugin", params, null, callBack);
        JSONObject answer = answers.poll(10, TimeUnit.SECONDS);
        return answer == null ? "" : answer.optString("retCode");
    }

    @Test
    public void emptyChainsEmptyMapAndAGridLargerThanTheMapAreRefused() throws Exception {
        USDKPluginManager.getInstance().init();
        // One room, id 1, whose chain has two points.
        JSONArray chains = new JSONArray("[{\"roomId\":1,\"chain\":[{\"x\":0,\"y\":0},{\"x\":1,\"y\":1}]}]");
        // chains is sent as a string; an empty string is refused first.
        assertEquals("900003", call(new JSONObject().put("chains", "")));
        // The chains are valid here, passed as their JSON text, and only the map is empty.
        assertEquals("900003", call(new JSONObject().put("chains", chains.toString()).put("map", "")));
        // "AAAA" is three bytes; a 2 x 2 grid needs four.
        assertEquals("900003", call(new JSONObject().put("chains", chains.toString()).put("map", "AAAA")
                .put("xSize", 2).put("ySize", 2)));
    }
}
