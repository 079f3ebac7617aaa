/*
 * Runs LinearActuator.run on its own thread, because run blocks while it waits for a result. The
 * result is read through a FutureTask capped at five seconds, so a hang fails the test instead of
 * stalling it.
 */
package com.galdarix.library.common.thread;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The actuator that waits off the main thread for a result set from a callback. */
@RunWith(RobolectricTestRunner.class)
public class LinearActuatorTest {

    @Test
    public void aRunnableThatThrowsGivesTheDefaultAtTheTimeout() throws Exception {
        LinearActuator<String> actuator = new LinearActuator<>();
        // The runnable throws before any result is set, yet run must still return the given
        // default "timeout" once its 300 timeout passes.
        FutureTask<String> call = new FutureTask<>(() -> actuator.run(() -> {
            throw new IllegalStateException("no connection");
        }, "timeout", 300));
        Thread caller = new Thread(call);
        // Daemon, so a caller stuck in run cannot keep the JVM alive after the test.
        caller.setDaemon(true);
        caller.start();

        assertEquals("timeout", call.get(5, TimeUnit.SECONDS));
    }
}
