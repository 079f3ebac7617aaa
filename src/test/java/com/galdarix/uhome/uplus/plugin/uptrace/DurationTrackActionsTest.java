/*
 * Drives the trace plugin's duration actions through the Flutter call bridge and records two
 * things: what the page is answered, and what reaches the trace channel. A dynamic proxy is
 * installed as the channel and keeps the arguments of each trace call. The channel is static state
 * on UpEventTrace, so tearDown clears it after the test.
 */
package com.galdarix.uhome.uplus.plugin.uptrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A page times an event with startTrack/finishTrack; the trace channel gets it with its duration. */
@RunWith(RobolectricTestRunner.class)
public class DurationTrackActionsTest {

    /**
     * One entry per callback in call order, so index 0 is the first call's answer.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Every outcome is turned into a string in the same list: the retCode on success, "error" plus
     * the code on error, or "notImplemented". An unexpected path therefore shows up as a mismatch
     * in the assertions rather than being lost.
     */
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

    @After
    public void tearDown() {
        // Without this, the recording proxy would stay installed and receive events from later
        // tests in the same run.
        UpEventTrace.setTraceChannel(null);
    }

    @Test
    public void finishedEventIsTracedWithItsDurationAndEmptyIdIsRefused() throws Exception {
        // The trace plugin manager is initialized before any call reaches the bridge.
        UpTracePluginManager.getInstance().init();
        List<Object[]> traced = new ArrayList<>();
        // The handler returns null for every interface method and keeps the argument array only
        // for trace. Index 0 is the event id and index 1 the map checked for duration below.
        UpEventTrace.setTraceChannel((UpEventTrace.TraceChannel) Proxy.newProxyInstance(
                UpEventTrace.TraceChannel.class.getClassLoader(), new Class<?>[]{UpEventTrace.TraceChannel.class},
                (p, m, a) -> {
                    if (m.getName().equals("trace")) {
                        traced.add(a);
                    }
                    return null;
                }));
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        JSONObject params = new JSONObject().put("eventId", "MB_PAGE");

        // Start and finish share the same params object, so both name the same event, MB_PAGE.
        flutter.callMethod("m", "startTrackForUpTrace", params, null, callBack);
        flutter.callMethod("m", "finishTrackForUpTrace", params, null, callBack);
        // No eventId here; this call is answered 900003.
        flutter.callMethod("m", "startTrackForUpTrace", new JSONObject(), null, callBack);

        assertEquals(3, answers.size());
        assertEquals("000000", answers.get(0));
        assertEquals("000000", answers.get(1));
        assertEquals("900003", answers.get(2));
        // Across the three calls only one trace reaches the channel, although start and finish
        // both answered 000000.
        assertEquals(1, traced.size());
        assertEquals("MB_PAGE", traced.get(0)[0]);
        // Only the type of the duration is checked, not its amount, because the time between the
        // two calls varies from run to run.
        assertTrue(((Map<?, ?>) traced.get(0)[1]).get("duration") instanceof Long);
    }
}
