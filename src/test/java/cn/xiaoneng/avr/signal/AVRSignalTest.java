/*
 * Drives call signaling under Robolectric by feeding status notifications straight into
 * SignalingParser, then checks the audio helper's status and the listener calls that result. The
 * listener is a dynamic proxy that records each call's method name, with a single argument
 * appended after a colon, in a copy-on-write list. Each test sets the local uid to "me",
 * initialises AVRManager with that listener, and releases the manager afterwards.
 */
package cn.xiaoneng.avr.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.audio.AudioListener.CallStatus;
import cn.xiaoneng.avr.core.AVRListener;
import cn.xiaoneng.avr.core.AVRManager;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.coreapi.ChatParamsBody;

/** Call signaling: the agent taking the call joins the audio channel, the agent hanging up ends it, a refusal before joining is busy. */
@RunWith(RobolectricTestRunner.class)
public class AVRSignalTest {
    /**
     * Copy-on-write, so the list can be read while a callback adds to it from another thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // "me" is the userid that the notifications below use for this side of the call.
        GlobalParam.getInstance()._uid = "me";
        AVRListener listener = (AVRListener) Proxy.newProxyInstance(AVRListener.class.getClassLoader(),
                new Class<?>[]{AVRListener.class}, (proxy, method, args) -> {
                    // Object methods get identity answers, so the proxy behaves as one distinct
                    // listener in equality checks. Every other call is recorded and returns null,
                    // which suits void callbacks.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
                    }
                    // For example, onCallStatusChanged(CALL) is stored as
                    // "onCallStatusChanged:CALL"; a call with no arguments or several keeps only
                    // its name.
                    events.add(method.getName() + (args != null && args.length == 1 ? ":" + args[0] : ""));
                    return null;
                });
        AVRManager.getInstance().init(RuntimeEnvironment.getApplication(), "setting", new ChatParamsBody(), false, listener);
    }

    @After
    public void tearDown() {
        // Releases the manager set up for this test.
        AVRManager.getInstance().release();
    }

    /**
     * The first two elements are 0 and the third holds one JSON string per user with its AVR_A
     * value; for example, notify(1, -1) gives me 1 and agent -1.
     */
    private static void notify(int mine, int agent) {
        SignalingParser.responseStatusNotification(new JSONArray().put(0).put(0).put(new JSONArray()
                .put("{\"userid\":\"me\",\"AVR_A\":" + mine + "}")
                .put("{\"userid\":\"agent\",\"AVR_A\":" + agent + "}")));
    }

    @Test
    public void agentTakesTheCallThenHangsUp() {
        // Both sides at 1 means the agent has taken the call.
        notify(1, 1);
        assertEquals(CallStatus.CALL, AudioHelper.getInstance().mStatus);
        assertTrue(AudioHelper.getInstance().hasJoin());
        assertTrue(events.toString(), events.contains("onCallStatusChanged:CALL"));

        // The agent dropping to -1 after joining counts as a hang-up, not a refusal.
        notify(1, -1);
        assertEquals(CallStatus.TERMINATE, AudioHelper.getInstance().mStatus);
        assertTrue(events.toString(), events.contains("onHangOff"));
        assertTrue(events.toString(), events.contains("onCallStatusChanged:TERMINATE"));
    }

    @Test
    public void agentRefusingBeforeJoiningIsBusy() {
        // The agent at -1 with no earlier join is reported as busy.
        notify(1, -1);
        assertTrue(events.toString(), events.contains("onBusy"));
        assertEquals(CallStatus.TERMINATE, AudioHelper.getInstance().mStatus);
    }
}
