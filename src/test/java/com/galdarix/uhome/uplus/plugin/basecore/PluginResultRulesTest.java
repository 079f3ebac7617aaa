/*
 * Pins down the helpers plugins use to build answers and read parameters: ResultUtil's object of
 * retCode, retInfo and retData, JsonUtil's lenient readers that fall back to null, 0 or false,
 * StringsUtil's blank and empty checks, and UpPluginSubscriberManager's per-key list of
 * subscribers.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PluginResultRulesTest {

    @Test
    public void resultCarriesCodeInfoAndData() throws Exception {
        JSONArray list = new JSONArray().put("a");
        JSONObject result = ResultUtil.createJsonResult("900003", "参数无效", list);
        assertEquals("900003", result.getString("retCode"));
        assertEquals("参数无效", result.getString("retInfo"));
        // assertSame shows the given array itself is stored as retData, not a copy of it.
        assertSame(list, result.get("retData"));
        // No data still gives the key, as an empty string.
        assertEquals("", ResultUtil.createJsonResult("000000", "执行成功", null).get("retData"));
    }

    @Test
    public void parametersReadWithDefaults() throws Exception {
        JSONObject args = new JSONObject("{\"deviceId\":\"d1\",\"ySize\":\"12.7\",\"clean\":\"true\",\"gone\":null}");
        assertEquals("d1", JsonUtil.optString(args, "deviceId"));
        assertNull(JsonUtil.optString(args, "missing"));
        // A JSON null reads as null, not as the string "null".
        assertNull(JsonUtil.optString(args, "gone"));
        // A null object is accepted and reads like a missing key.
        assertNull(JsonUtil.optString(null, "deviceId"));
        // Numbers given as strings are parsed, so "12.7" gives 12.7f.
        assertEquals(12.7f, JsonUtil.optFloat(args, "ySize"), 0.0001f);
        // A value that is not a number, such as "d1", gives 0.
        assertEquals(0f, JsonUtil.optFloat(args, "deviceId"), 0f);
        // The string "true" still reads as the boolean true.
        assertTrue(JsonUtil.optBoolean(args, "clean"));
        assertFalse(JsonUtil.optBoolean(args, "missing"));
        assertEquals("v", JsonUtil.toJsonObject(Collections.singletonMap("k", "v")).getString("k"));
        // A null map gives an empty object rather than an exception.
        assertEquals(0, JsonUtil.toJsonObject(null).length());
    }

    @Test
    public void blankAndEmptyStrings() {
        assertTrue(StringsUtil.isNullOrBlank(null));
        assertTrue(StringsUtil.isNullOrBlank("  "));
        assertFalse(StringsUtil.isNullOrBlank("a"));
        assertFalse(StringsUtil.notNullButEmpty(null));
        assertTrue(StringsUtil.notNullButEmpty(""));
    }

    @Test
    public void subscriptionsCountAndReleaseInOrder() {
        UpPluginSubscriberManager manager = new UpPluginSubscriberManager();
        Object first = new Object();
        Object second = new Object();
        assertTrue(manager.subscribeEvent("k", first));
        // The same object under the same key is refused, so after three calls the count is 2, not
        // 3.
        assertFalse(manager.subscribeEvent("k", first));
        assertTrue(manager.subscribeEvent("k", second));
        assertEquals(2, manager.getSubscriberCountByKey("k"));
        // unsubscribeEvent takes no subscriber: it removes and returns the first one subscribed
        // under the key.
        assertSame(first, manager.unsubscribeEvent("k"));
        assertEquals(1, manager.getSubscriberCountByKey("k"));
        manager.release();
        // After release the key holds nothing, so unsubscribing gives null.
        assertNull(manager.unsubscribeEvent("k"));
    }
}
