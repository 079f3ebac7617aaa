/*
 * Checks that UPJSONParser.optStringMap reads the object under a key into a map, keeping only the
 * entries whose values are string arrays.
 */
package com.galdarix.uhome.uplus.logic.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The config parser's string maps: only entries whose value is an array are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UPJSONParserTest {

    @Test
    public void stringMapSkipsAnEntryThatIsNotAnArray() throws Exception {
        JSONObject json = new JSONObject("{\"commands\":{\"dev1\":[\"on\",\"off\"],\"dev2\":\"on\"}}");

        Map<String, String[]> map = UPJSONParser.optStringMap(json, "commands");

        // dev2 maps to a plain string rather than an array, so of the two entries only dev1 is
        // kept and the size is 1.
        assertEquals(1, map.size());
        assertArrayEquals(new String[]{"on", "off"}, map.get("dev1"));
    }
}
