/*
 * Checks the package's JSON facade with two small beans. Device has fields with @JSONField names
 * and serialize/deserialize switches, and Response is a generic wrapper around a payload. Beans
 * are written to text and parsed back as JSONObject, and generics are resolved through anonymous
 * TypeReference subclasses. The last tests pin down empty keys, empty text and truncated text.
 */
package com.galdarix.library.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galdarix.library.json.annotation.JSONField;

import org.junit.Test;

import java.util.List;

/** The JSON helper every cloud call uses: beans named by @JSONField, to text and back, on fastjson. */
public class JSONTest {

    public static class Device {
        /**
         * Written and read under device_id, not under the Java field name.
         */
        @JSONField(name = "device_id")
        private String deviceId;
        /**
         * Left out of written JSON but still filled when read, as the first test shows.
         */
        @JSONField(serialize = false)
        private String secret;
        /**
         * The reverse case: written as online_flag but ignored when read, so a parsed Device keeps
         * false.
         */
        @JSONField(name = "online_flag", deserialize = false)
        private boolean online;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }
    }

    public static class Response<T> {
        /**
         * retCode is the key for code. payload has no annotation and uses its field name.
         */
        @JSONField(name = "retCode")
        private String code;
        private T payload;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public T getPayload() {
            return payload;
        }

        public void setPayload(T payload) {
            this.payload = payload;
        }
    }

    @Test
    public void writesAndReadsBeansUnderTheirJsonNames() {
        Device device = new Device();
        device.setDeviceId("d1");
        device.setSecret("s");
        device.setOnline(true);

        // The written text is parsed back into a JSONObject so that keys can be checked one by
        // one, whatever the field order.
        JSONObject written = JSON.parseObject(JSON.toJSONString(device));
        assertEquals("d1", written.getString("device_id"));
        assertFalse(written.containsKey("secret"));
        assertTrue(written.getBooleanValue("online_flag"));

        Device read = JSON.parseObject("{\"device_id\":\"d2\",\"secret\":\"x\",\"online_flag\":true}", Device.class);
        assertEquals("d2", read.getDeviceId());
        assertEquals("x", read.getSecret());
        assertFalse(read.isOnline());
    }

    @Test
    public void readsGenericBeansThroughTypeReference() {
        String text = "{\"retCode\":\"00000\",\"payload\":[{\"device_id\":\"a\"},{\"device_id\":\"b\"}]}";
        // The anonymous subclass keeps Response<List<Device>> as a runtime type, so payload
        // elements become Device objects and their device_id keys fill deviceId.
        Response<List<Device>> response = JSON.parseObject(text, new TypeReference<Response<List<Device>>>() {
        });
        assertEquals("00000", response.getCode());
        assertEquals("b", response.getPayload().get(1).getDeviceId());

        // This form also passes Device.class to the TypeReference constructor, and the payload is
        // still read as a Device.
        Response<Device> bound = JSON.parseObject("{\"payload\":{\"device_id\":\"c\"}}",
                new TypeReference<Response<Device>>(Device.class) {
                });
        assertEquals("c", bound.getPayload().getDeviceId());

        // parseArray takes the element class directly, with no TypeReference.
        List<Device> list = JSON.parseArray("[{\"device_id\":\"e\"}]", Device.class);
        assertEquals("e", list.get(0).getDeviceId());
    }

    @Test
    public void objectsAndArraysStayOfThisPackage() {
        // Nested objects and arrays come back as this package's JSONObject and JSONArray and are
        // read through their own getters.
        JSONObject object = JSON.parseObject("{\"a\":{\"b\":1},\"c\":[{\"d\":2}]}");
        assertEquals(1, object.getJSONObject("a").getIntValue("b"));
        assertEquals(2, object.getJSONArray("c").getJSONObject(0).getIntValue("d"));
        JSONObject built = new JSONObject();
        built.put("k", "v");
        // A one-key object is compared as exact text, so no spaces may appear around the colon.
        assertEquals("{\"k\":\"v\"}", built.toJSONString());
    }

    @Test
    public void anEmptyKeyIsSkippedAndTheOtherKeysAreRead() {
        // The empty key matches no field, and parsing goes on to device_id.
        Device read = JSON.parseObject("{\"\":\"x\",\"device_id\":\"d3\"}", Device.class);
        assertEquals("d3", read.getDeviceId());
    }

    @Test
    public void emptyTextGivesNullAndBrokenTextThrows() {
        // Empty text returns null rather than an empty Device.
        assertNull(JSON.parseObject("", Device.class));
        try {
            // Text cut off after a key must throw this package's JSONException, not return a
            // partial bean.
            JSON.parseObject("{\"device_id\":", Device.class);
            fail();
        } catch (JSONException expected) {
            // broken text
        }
    }
}
