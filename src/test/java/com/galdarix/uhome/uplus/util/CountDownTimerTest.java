/*
 * Verifies that a CountDownTimer of 2500 ms with a 1000 ms interval calls onFinish at 2500 ms.
 * Time is advanced in two steps on Robolectric's paused main looper.
 */
package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    /** 2500 ms with a 1000 ms interval finishes at 2500 ms, not a whole interval later. */
    @Test
    public void finishesWhenDurationEndsThoughNotMultipleOfInterval() {
        // A one-element array lets the anonymous subclass set a flag that the test method reads.
        final boolean[] finished = {false};
        CountDownTimer timer = new CountDownTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        };
        timer.start();
        // At 2400 ms the timer has not finished. The next 100 ms reaches exactly 2500, before the
        // 3000 ms that a whole third interval would take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertFalse(finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(finished[0]);
    }
}
