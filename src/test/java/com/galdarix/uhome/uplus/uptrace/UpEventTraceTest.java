/*
 * UpEventTrace keeps one static channel and forwards each call to it. With no channel set, traces
 * are dropped and executeTrace returns null. The channel below logs each forwarded call as a
 * string, so the list shows which calls arrived and in what order. tearDown clears the channel so
 * the static state does not leak into other tests.
 */
package com.galdarix.uhome.uplus.uptrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class UpEventTraceTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each method adds a short string to calls, except executeTrace and getSessionId, which only
     * answer.
     */
    private final UpEventTrace.TraceChannel channel = new UpEventTrace.TraceChannel() {
        public void initializeTrace(Application application) { calls.add("init"); }
        public void disableDataCollect() { calls.add("disable"); }
        public void enableDataCollect() { calls.add("enable"); }
        public void setUserId(String userId) { calls.add("user " + userId); }
        public void clearUserId() { calls.add("clear"); }
        public void trace(String eventName) { calls.add(eventName); }
        public void trace(String eventName, Map<String, Object> extraData) { calls.add(eventName + extraData); }
        public UpEventTrace.TraceResult executeTrace(String eventId, Map<String, Object> extraData) {
            // Answers with a failure result and logs nothing, so MB5 shows up only in the returned
            // error code.
            return new UpEventTrace.TraceResult(false, "000001", "not support");
        }
        public void setLocation(double latitude, double longitude) { calls.add("loc"); }
        public String getSessionId() { return ""; }
    };

    @After
    public void tearDown() {
        UpEventTrace.setTraceChannel(null);
    }

    @Test
    public void tracesGoToTheChannelSetAndNowhereWithout() {
        // No channel yet, so MB1 must be dropped and not kept for later.
        UpEventTrace.trace("MB1");
        assertNull(UpEventTrace.executeTrace("MB2", null));
        UpEventTrace.setTraceChannel(channel);
        UpEventTrace.enableDataCollect();
        UpEventTrace.setUserId("u1");
        UpEventTrace.trace("MB3");
        UpEventTrace.trace("MB4", Collections.singletonMap("k", "v"));
        assertEquals("000001", UpEventTrace.executeTrace("MB5", null).errorCode);
        // MB1 is absent, so nothing was buffered before the channel existed. The singleton map
        // prints as {k=v}.
        assertEquals(java.util.Arrays.asList("enable", "user u1", "MB3", "MB4{k=v}"), calls);
    }
}
