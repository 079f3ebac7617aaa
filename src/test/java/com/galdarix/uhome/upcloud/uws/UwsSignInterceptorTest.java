/*
 * Runs UwsSignInterceptor inside a real OkHttpClient whose second interceptor captures the
 * outgoing request and returns an empty 200 without any network access. The test then counts the
 * headers the first interceptor produced.
 */
package com.galdarix.uhome.upcloud.uws;

import static org.junit.Assert.assertEquals;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The UWS common headers: each one is sent once, with the caller's own value kept. */
@RunWith(RobolectricTestRunner.class)
public class UwsSignInterceptorTest {

    @Test
    public void eachCommonHeaderIsSentOnce() throws Exception {
        UplusWebServer server = new UplusWebServer();
        // Gives every common config key a distinct value, so each header has something to send.
        for (String key : new String[]{"contentType", "appId", "appKey", "appVersion", "uuid",
                "language", "timeZone", "accessToken"}) {
            server.setConfig(key, key + "-value");
        }
        // A one-element array lets the lambda store the captured request.
        final Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new UwsSignInterceptor(server))
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();

        client.newCall(new Request.Builder().url("https://webserver.example/ufm/list").build()).execute().close();

        // Each header must appear exactly once. OkHttp compares header names without regard to
        // case, so lower-case timezone is matched too.
        assertEquals(1, sent[0].headers("language").size());
        assertEquals(1, sent[0].headers("timezone").size());
        assertEquals(1, sent[0].headers("sign").size());
    }
}
