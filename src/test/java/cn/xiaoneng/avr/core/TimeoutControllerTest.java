package cn.xiaoneng.avr.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/** The call's inactivity timeout: a reset after start restarts it, so only the restarted timeout fires. */
public class TimeoutControllerTest {

    @Test
    public void resetAfterStartRestartsTheTimeout() throws Exception {
        AtomicInteger fired = new AtomicInteger();
        TimeoutController controller = new TimeoutController(fired::incrementAndGet, 50);
        controller.start();
        controller.reset();
        controller.start();

        Thread.sleep(300);
        assertEquals(1, fired.get());
        controller.cancel();
    }
}
