/*
 * Sends trackWithResultForUpTrace twice over the Nebula bridge. The first call goes out with no
 * trace channel set; the second goes to a proxy channel whose executeTrace returns a fixed failed
 * result. The answers show that the page receives the channel's own code and message. The traced
 * list shows the event id and the extras arriving as a map. tearDown clears the static channel
 * afterwards.
 */
package com.galdarix.uhome.uplus.plugin.uptrace;

import static org.junit.Assert.assertEquals;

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

/** A page's trackWithResultForUpTrace call, registered by the trace plugin manager. */
@RunWith(RobolectricTestRunner.class)
public class TrackWithResultActionTest {

    /**
     * Each entry joins retCode and retInfo with a space, so one string comparison checks both.
     */
    private final List<String> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // A missing retInfo gives an empty string from optString, leaving just the code and a
            // trailing space.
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

    @After
    public void tearDown() {
        // This keeps the proxy channel set below from leaking into other tests.
        UpEventTrace.setTraceChannel(null);
    }

    @Test
    public void traceAnswersWithTheChannelsResultOrUnknownWithoutChannel() throws Exception {
        UpTracePluginManager.getInstance().init();
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);
        // extraInfo is a nested JSON object; the channel receives it as a Map, which the last
        // assertion casts and reads.
        JSONObject params = new JSONObject().put("eventId", "MB1").put("extraInfo", new JSONObject().put("k", "v"));

        // No channel is set yet, so this first answer is the fixed "999999" code with its message
        // rather than a channel result.
        nebula.callMethod("m", "trackWithResultForUpTrace", params, null, callBack);
        List<Object> traced = new ArrayList<>();
        UpEventTrace.setTraceChannel((UpEventTrace.TraceChannel) Proxy.newProxyInstance(
                UpEventTrace.TraceChannel.class.getClassLoader(), new Class<?>[]{UpEventTrace.TraceChannel.class},
                (p, m, a) -> {
                    if (m.getName().equals("executeTrace")) {
                        traced.add(a[0]);
                        traced.add(a[1]);
                        // TraceResult is built with false, "100001" and "bad event". The second
                        // answer echoes exactly that code and message, giving "100001 bad event".
                        return new UpEventTrace.TraceResult(false, "100001", "bad event");
                    }
                    return null;
                }));
        // The same params are sent again, now with the proxy channel in place.
        nebula.callMethod("m", "trackWithResultForUpTrace", params, null, callBack);

        assertEquals(2, answers.size());
        assertEquals("999999 未知错误", answers.get(0));
        assertEquals("100001 bad event", answers.get(1));
        // traced holds executeTrace's first two arguments in order: the event id, then the extras.
        assertEquals("MB1", traced.get(0));
        assertEquals("v", ((java.util.Map<?, ?>) traced.get(1)).get("k"));
    }
}
