/*
 * Reads a push payload into a Message with Message.build and walks its nested parts: the body, the
 * view and its buttons, and extData with api, page, devices and device control. A second test
 * checks what missing fields become: an empty string, zero or null.
 */
package com.galdarix.uhome.uplus.message.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pushed message, as the push server sends it, read into its parts. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * A full payload in which msgType is a number but timestamp is a string, the api params mix a
     * string and a number, and the device array holds an object and a bare 7.
     */
    private static final String PUSH = "{\"msgId\":\"m1\",\"msgName\":\"DEV_ALARM\",\"msgType\":4,"
            + "\"timestamp\":\"1700000000000\",\"body\":{"
            + "\"view\":{\"showType\":1,\"title\":\"Alarm\",\"content\":\"Door open\","
            + "\"btns\":[{\"callId\":2,\"text\":\"See\"}]},"
            + "\"extData\":{\"priority\":1,\"isMsgCenter\":1,"
            + "\"api\":{\"callId\":3,\"apiType\":\"OPEN\",\"params\":{\"mac\":\"AA\",\"n\":5}},"
            + "\"page\":{\"callId\":2,\"url\":\"https://app.example/detail\"},"
            + "\"device\":[{\"deviceId\":\"d1\"},7],"
            + "\"devControl\":{\"deviceId\":\"d1\",\"groupName\":\"g\",\"cmdList\":{\"power\":\"on\"}}}}}";

    @Test
    public void readsAPushedMessage() throws Exception {
        Message message = Message.build(new JSONObject(PUSH));

        assertEquals("m1", message.getMsgId());
        assertEquals("DEV_ALARM", message.getMsgName());
        assertEquals(4, message.getMsgType());
        assertEquals("1700000000000", message.getTimestamp());
        assertEquals("Door open", message.getBody().getView().getContent());
        assertEquals("See", message.getBody().getView().getBtns().get(0).getText());
        ExtData extData = message.getBody().getExtData();
        assertEquals(1, extData.getIsMsgCenter());
        assertEquals("OPEN", extData.getApi().getApiType());
        // The numeric param 5 comes back as the string "5", so params are read into a map of
        // strings.
        assertEquals("5", extData.getApi().getParams().get("n"));
        assertEquals("https://app.example/detail", extData.getPage().getUrl());
        // One entry per array element; a non-object element stays as null.
        assertEquals(2, extData.getDevices().size());
        assertEquals("{\"deviceId\":\"d1\"}", extData.getDevices().get(0).toString());
        assertNull(extData.getDevices().get(1));
        assertEquals("on", extData.getDevControl().getCmdList().get("power"));
    }

    @Test
    public void absentPartsReadAsEmptyOrNull() throws Exception {
        // A null JSON object gives a null Message rather than an exception.
        assertNull(Message.build(null));

        Message message = Message.build(new JSONObject("{\"msgId\":\"m2\"}"));
        // A missing string field reads as "", a missing int as 0, and a missing body, devices or
        // api as null.
        assertEquals("", message.getMsgName());
        assertEquals(0, message.getMsgType());
        assertNull(message.getBody());

        ExtData extData = Message.build(new JSONObject("{\"body\":{\"extData\":{}}}")).getBody().getExtData();
        assertNull(extData.getDevices());
        assertNull(extData.getApi());
    }
}
