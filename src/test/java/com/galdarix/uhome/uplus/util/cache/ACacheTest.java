/*
 * Exercises ACache on the cache that ACache.get returns for the application context: a String
 * array, a string with removal, an entry with a time-to-live, and a key never stored.
 */
package com.galdarix.uhome.uplus.util.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void keepsArraysAndStringsUntilRemovedOrExpired() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(context);
        cache.put("families", new String[]{"home", "office"});
        // The array is read through a second ACache.get call, so it is found by key and not
        // through the instance that wrote it.
        assertArrayEquals(new String[]{"home", "office"}, (String[]) ACache.get(context).getAsObjectArray("families"));
        cache.put("switch", "on");
        assertEquals("on", cache.getAsString("switch"));
        cache.remove("switch");
        assertNull(cache.getAsString("switch"));
        // A time-to-live of 0 followed by a 5 ms sleep leaves the entry expired, so getAsObject
        // returns null.
        cache.put("group", "g1", 0);
        Thread.sleep(5);
        assertNull(cache.getAsObject("group"));
        assertNull(cache.getAsObjectArray("never"));
    }
}
