/*
 * Checks that RequestMessage reads a bridge request from the page's JSON, keeps its fields, and
 * writes them back out with the request type added. It also checks how a greenChannel value that
 * is not a boolean is read.
 */
package com.galdarix.uhome.uplus.hainer.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bridge request read from the page's JSON keeps its fields and writes them back with its type. */
@RunWith(RobolectricTestRunner.class)
public class RequestMessageTest {

    @Test
    public void requestFromThePageRoundTripsWithItsType() throws Exception {
        // The JSON has no greenChannel field, yet the parsed message reports true for this
        // request.
        RequestMessage message = RequestMessage.Companion.toObject(
                "{\"id\":\"9\",\"data\":\"{}\",\"requestName\":\"getStartupParams\"}");
        assertEquals("getStartupParams", message.getRequestName());
        assertTrue(message.getGreenChannel());

        // toJson adds the type field, which the input lacked.
        JSONObject json = new JSONObject(message.toJson());
        assertEquals("9", json.getString("id"));
        assertEquals(MessageType.REQUEST, json.getString("type"));
    }

    @Test
    public void nonBooleanGreenChannelReadsFalse() {
        // The string "yes" is not taken as a boolean, so greenChannel reads false.
        assertFalse(RequestMessage.Companion.toObject("{\"greenChannel\":\"yes\"}").getGreenChannel());
    }
}
