/*
 * Sends one spoken request through UaiTtsPlayer and records each callback it fires as a string in
 * one list, so the test sees both which callback ran and with what arguments. The list is checked
 * only after the main looper is drained, so callbacks posted to it have run.
 */
package com.galdarix.ai.uaikit.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvidex.ai.ITtsPlayerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Speaking a text: a synthesis the engine cannot carry out reaches the caller's listener as an error. */
@RunWith(RobolectricTestRunner.class)
public class UaiTtsPlayerTest {

    @Test
    public void synthesisErrorReachesListener() {
        final List<String> events = new ArrayList<>();
        ITtsPlayerCallback callback = new ITtsPlayerCallback() {
            @Override
            public void onError(int id, String msg) {
                events.add("error " + id + " " + msg);
            }

            @Override
            public void onResult(int id, String msg) {
                events.add("result " + msg);
            }
        };
        UaiTtsPlayer player = new UaiTtsPlayer();

        // With null as the second argument, the expected outcome is a single onError call and no
        // onResult.
        player.startTtsPlayer("hello", null, callback);
        shadowOf(Looper.getMainLooper()).idle();

        // The whole list is compared, so an extra onResult or a second error fails the test too.
        assertEquals("[error 0 error]", events.toString());
        player.releaseTtsPlayer();
    }
}
