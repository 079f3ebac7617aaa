/*
 * Parses a URL's query with UrlUtil.getUrlParams and checks the decoding and a key that has no
 * value.
 */
package com.galdarix.uhome.uplus.phone.util;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    @Test
    public void readsFlagWithoutValueAndEncodedAmpersand() throws Exception {
        Map<String, String> params = new UrlUtil("https://example.com/page?q=a%26b&debug&n=1")
                .getUrlParams(null);
        // q comes back as "a&b", so %26 is decoded and not treated as a separator; the bare flag
        // debug maps to "".
        assertEquals("a&b", params.get("q"));
        assertEquals("", params.get("debug"));
        assertEquals("1", params.get("n"));
    }
}
