/*
 * Parses cloud reply envelopes through the JSON facade. TypedResponse has its data typed by a
 * TypeReference, and DataResponse keeps its data as raw text. Success is decided by retCode alone,
 * and writing a DataResponse back out carries retCode but no success key.
 */
package com.galdarix.library.sumhttp.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.library.json.TypeReference;

import org.junit.Test;

import java.util.Map;

/** The cloud reply envelope as the HTTP callbacks read it: success only on "00000", data read later. */
public class CloudReplyTest {

    @Test
    public void typedRepliesSucceedOnlyWithTheSuccessCode() {
        TypedResponse<Map<String, String>> ok = JSON.parseObject(
                "{\"retCode\":\"00000\",\"retInfo\":\"ok\",\"data\":{\"deviceId\":\"d1\"}}",
                new TypeReference<TypedResponse<Map<String, String>>>() {
                });
        // isSuccess is true for retCode "00000".
        assertTrue(ok.isSuccess());
        assertEquals("d1", ok.getData().get("deviceId"));

        TypedResponse<Map<String, String>> failed = JSON.parseObject(
                "{\"retCode\":\"A00001\",\"retInfo\":\"token invalid\"}",
                new TypeReference<TypedResponse<Map<String, String>>>() {
                });
        // Any other code is a failure. retInfo still carries the message, and data, absent from
        // the text, stays null.
        assertFalse(failed.isSuccess());
        assertEquals("token invalid", failed.getRetInfo());
        assertNull(failed.getData());
    }

    @Test
    public void dataRepliesKeepTheirDataAsTextAndWriteNoSuccessFlag() {
        DataResponse reply = JSON.parseObject("{\"retCode\":\"00000\",\"data\":{\"a\":1}}", DataResponse.class);
        // The data object is held as a JSON string, so the caller parses it a second time to read
        // a.
        assertEquals(1, JSON.parseObject(reply.getData()).getIntValue("a"));

        JSONObject written = JSON.parseObject(JSON.toJSONString(reply));
        assertEquals("00000", written.getString("retCode"));
        // Success is not written out, so the serialized reply has no success key.
        assertFalse(written.containsKey("success"));
    }
}
