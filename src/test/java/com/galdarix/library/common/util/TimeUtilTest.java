/*
 * Exercises TimeUtil.timer on Robolectric's paused main looper, advancing virtual time in two
 * steps to see a timer before and after its delay. It also checks a set of StringUtil conversions
 * with small fixed inputs.
 */
package com.galdarix.library.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's one-shot timers and the string rules its device code rests on. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void aTimerFiresOnceAfterItsDelayUnlessCancelled() {
        final AtomicInteger fired = new AtomicInteger();
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                fired.incrementAndGet();
            }
        };
        Timer timer = TimeUtil.timer(5, TimeUnit.SECONDS, callback);
        // A second timer with the same delay and callback is cancelled at once. It shows that
        // cancel stops the callback, since fired reaches 1, not 2.
        Timer cancelled = TimeUtil.timer(5, TimeUnit.SECONDS, callback);
        cancelled.cancel();

        // After four of the five seconds the timer is still ticking and nothing has fired.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(timer.isTicking());
        assertEquals(0, fired.get());

        // Two more seconds bring the total to six, past the delay, so the timer fires once and
        // reports a timeout with no time left.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, fired.get());
        assertTrue(timer.isTimeout());
        assertFalse(timer.isTicking());
        assertFalse(cancelled.isTimeout());
        assertEquals(0, timer.getRemainTime(TimeUnit.MILLISECONDS));
    }

    @Test
    public void hexAndStringRules() {
        byte[] key = {0x01, (byte) 0xAB, 0x7F};
        assertEquals("01AB7F", StringUtil.binary2Hex(key));
        // printHex gives the same digits as binary2Hex, separated by spaces. hex2Binary accepts
        // lower case, and the round trip comes back in upper case.
        assertEquals("01 AB 7F", StringUtil.printHex(key));
        assertEquals(StringUtil.binary2Hex(key), StringUtil.binary2Hex(StringUtil.hex2Binary("01ab7f")));
        // A single hex digit is an odd length and gives null.
        assertEquals(null, StringUtil.hex2Binary("0"));
        // hex2Int reads the digits from index 2 up to index 4, which is "AB", or 171.
        assertEquals(0xAB, StringUtil.hex2Int("01AB7F", 2, 4));
        assertEquals("HomeWifi", StringUtil.trimHeadAndTail("\"HomeWifi\"", "\""));
        // equalsIgnoreNull treats null and the empty string as equal.
        assertTrue(StringUtil.equalsIgnoreNull(null, ""));
        assertTrue(StringUtil.isNullOrBlank("  "));
        assertFalse(StringUtil.isNumeric("12a"));
    }
}
