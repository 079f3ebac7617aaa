/*
 * Checks the bridge that carries messages between a Hainer page and the native plugins. Each test
 * builds a MessageCenter whose outgoing sender appends to a list, so every string meant for the
 * page can be read back in order. A small in-memory registry is used, in which only register and
 * find do anything. It holds an "echo" plugin that wraps whatever data it gets. The tests cover a
 * request answered under its id, an unknown plugin name, an interceptor that answers first, and
 * events before and after release.
 */
package com.galdarix.uhome.uplus.hainer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.hainer.ContainerPluginInterface;
import com.galdarix.uhome.uplus.hainer.browse.CallBackFunction;
import com.galdarix.uhome.uplus.hainer.browse.PluginHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hainer pages' bridge messages: a request from the page reaches its plugin and the answer goes back. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Every string the center sends towards the page, oldest first.
     */
    private final List<String> toJs = new ArrayList<>();
    private final Map<String, PluginHandler> plugins = new HashMap<>();
    private MessageCenter center;

    @Before
    public void setUp() {
        // Only registerPlugin and findPluginHandlerByName touch the map; the other registry calls
        // do nothing, so lookups see exactly what the tests put in.
        ContainerPluginInterface registry = new ContainerPluginInterface() {
            public void sendEvent(String eventName, String data) { }
            public void registerPlugin(String name, PluginHandler handler) { plugins.put(name, handler); }
            public void registerPlugins(List<String> names, PluginHandler handler) { }
            public void unRegisterPlugin(String name) { }
            public void unRegisterPlugins(List<String> names) { }
            public PluginHandler findPluginHandlerByName(String name) { return plugins.get(name); }
        };
        // echo returns {"got": data} with the raw data string spliced in, so the reply is valid
        // JSON only when the data is JSON text itself.
        registry.registerPlugin("echo", new PluginHandler() {
            @Override
            public void handler(String pluginName, String data, CallBackFunction function) {
                function.onCallBack("{\"got\":" + data + "}");
            }
        });
        // The center is given toJs::add as its channel to the page, so nothing is evaluated in a
        // real web view.
        center = new MessageCenter(RuntimeEnvironment.getApplication(), toJs::add, registry);
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been sent yet.
     */
    private JSONObject lastSent() throws Exception {
        return new JSONObject(toJs.get(toJs.size() - 1));
    }

    @Test
    public void requestReachesItsPluginAndAnswersUnderItsId() throws Exception {
        // The data field is a JSON string holding {"a":1}; echo turns it into {"got":{"a":1}}, and
        // the response should carry that under the request's id 7.
        center.receiveFromJs("{\"type\":\"request\",\"id\":\"7\",\"requestName\":\"echo\",\"data\":\"{\\\"a\\\":1}\"}");

        JSONObject response = lastSent();
        assertEquals("response", response.getString("type"));
        assertEquals("7", response.getString("id"));
        assertEquals(1, new JSONObject(response.getString("data")).getJSONObject("got").getInt("a"));
    }

    @Test
    public void unknownPluginAnswersNotImplemented() throws Exception {
        // No plugin named "nope" is registered, and this request has no data field at all.
        center.receiveFromJs("{\"type\":\"request\",\"id\":\"8\",\"requestName\":\"nope\"}");

        JSONObject data = new JSONObject(lastSent().getString("data"));
        // "000001" is the not-implemented code, and the message starts with the requested name.
        assertEquals("000001", data.getString("retCode"));
        assertTrue(data.getString("retInfo").startsWith("nope"));
    }

    @Test
    public void interceptorAnswersBeforeAnyPlugin() throws Exception {
        // processBack is given the echo handler, so if the plugin answered instead of the
        // interceptor, the reply data would be {"got":{}} with no retCode and getString would
        // throw.
        plugins.put("processBack", plugins.get("echo"));

        // ProcessBackInterceptor answers even outside a HainerActivity, with its own success reply.
        center.receiveFromJs("{\"type\":\"request\",\"id\":\"9\",\"requestName\":\"processBack\",\"data\":\"{}\"}");

        assertEquals("000000", new JSONObject(lastSent().getString("data")).getString("retCode"));
    }

    @Test
    public void eventsGoToThePageUntilReleased() throws Exception {
        // An event with null data still reaches the page, tagged with type "event" and its name.
        center.sendEvent("resume", null);
        assertEquals("resume", lastSent().getString("eventName"));
        assertEquals("event", lastSent().getString("type"));

        // After release, neither the pause event nor the request's reply is sent: toJs still holds
        // only the resume event, which has no id.
        center.release();
        center.sendEvent("pause", null);
        center.receiveFromJs("{\"type\":\"request\",\"id\":\"10\",\"requestName\":\"echo\",\"data\":\"1\"}");
        assertEquals(1, toJs.size());
        assertNull(lastSent().optString("id", null));
    }
}
