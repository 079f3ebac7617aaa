/*
 * Points the SDK's cloud base URL at a local cloud server through the upcloud.server system
 * property, sets the app identity on the SDKRuntime singleton, and calls the blocking
 * getTlvDeviceData7D against canned replies. Each test sets the reply for the query path before it
 * calls. tearDown clears the property and stops the server, so each test starts with a new one.
 */
package com.galdarix.library.sumhttp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blocking seven-day query: the message of a successful reply, null for every failure. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    private static final String PATH = "/rcs/device/7d/query";

    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty("upcloud.server", server.getBaseUrl());
        // The app id, key, version and client id are set before any request. They live on a shared
        // singleton, so they persist across tests.
        SDKRuntime runtime = SDKRuntime.getInstance();
        runtime.setAppId("app");
        runtime.setAppKey("key");
        runtime.setAppVersion("1.0");
        runtime.setAppClientId("client");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("upcloud.server");
        server.stop();
    }

    @Test
    public void sevenDayDataIsTheMessageOfASuccessfulReply() {
        server.answer(PATH, "{\"message\":\"m1\"}");
        // Only the message field of the reply comes back, here m1. "d1" and 5 are passed through
        // as the query arguments.
        assertEquals("m1", HttpRequestManager.getInstance().getTlvDeviceData7D("d1", 5));
    }

    @Test
    public void sevenDayDataIsNullForAnEmptyOrUnreadableReplyOrOneWithoutData() {
        // Three failures, each giving null: a JSON null body, an empty body, and a body that is
        // not JSON.
        server.answer(PATH, "null");
        assertNull(HttpRequestManager.getInstance().getTlvDeviceData7D("d1", 5));
        server.answerRaw(PATH, "");
        assertNull(HttpRequestManager.getInstance().getTlvDeviceData7D("d1", 5));
        server.answerRaw(PATH, "busy");
        assertNull(HttpRequestManager.getInstance().getTlvDeviceData7D("d1", 5));
    }
}
