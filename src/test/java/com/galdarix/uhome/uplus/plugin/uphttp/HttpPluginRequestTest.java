/*
 * Tests the HTTP plugin's GET, cached GET and POST actions through Flutter calls, against a local
 * server that echoes the query string as JSON. The first GET asks for caching while the server is
 * running. After the server stops, a cache read with the same URL and parameters must return the
 * stored body. A plain GET must fail, and a POST without parameters must be refused. Each call
 * waits on a blocking queue for its single answer.
 */
package com.galdarix.uhome.uplus.plugin.uphttp;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpPluginRequestTest {

    /**
     * The queue lets the test block until a callback arrives, whatever thread it comes from.
     */
    private final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // Errors become an empty object whose retCode reads as "". So the 900000 and 900003
            // expected below must arrive through onSuccess.
            answers.add(new JSONObject());
        }

        @Override
        public void notImplemented() {
            answers.add(new JSONObject());
        }
    };

    /**
     * Waits up to 10 s for the answer and returns an empty object on timeout, so the assertion
     * fails on the code rather than on null.
     */
    private JSONObject call(String action, JSONObject params) throws Exception {
        CallMethodHelper.getCallMethod(PluginPlatform.Flutter).callMethod("m", action, params, null, callBack);
        JSONObject answer = answers.poll(10, TimeUnit.SECONDS);
        return answer == null ? new JSONObject() : answer;
    }

    @Test
    public void getAnswersTheResponseAndGetCacheAnswersItWhenTheServerIsGone() throws Exception {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        UpHttpPluginManager.getInstance().optInit(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body echoes the query: for params a=1 it is {"q":"a=1"}.
            byte[] body = ("{\"q\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
        JSONObject params = new JSONObject().put("url", url).put("params", new JSONObject().put("a", "1"));
        try {
            // shouldCache goes on a copy made from the string, so params itself stays without it
            // for the later calls.
            JSONObject answer = call("getForHTTP", new JSONObject(params.toString()).put("shouldCache", true));
            assertEquals("000000", answer.optString("retCode"));
            assertEquals(200, answer.getJSONObject("retData").getInt("status"));
            assertEquals("{\"q\":\"a=1\"}", answer.getJSONObject("retData").getString("data"));
        } finally {
            // The server is stopped in finally, so it is gone from here on even if an assertion
            // above fails.
            server.stop(0);
        }

        // The same URL and parameters find the body stored by the cached GET, with no server
        // involved.
        JSONObject cached = call("getCacheForHTTP", params);
        assertEquals("000000", cached.optString("retCode"));
        assertEquals("{\"q\":\"a=1\"}", cached.getJSONObject("retData").getString("data"));
        // Without a cache entry the server is asked, and it is gone.
        assertEquals("900000", call("getForHTTP", params).optString("retCode"));
        // Empty parameters carry no URL, and the answer is 900003.
        assertEquals("900003", call("postForHTTP", new JSONObject()).optString("retCode"));
    }
}
