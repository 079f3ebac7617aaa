/*
 * Drives MobEvent's static API against the Robolectric application and reads the results back from
 * AnalyticsDao. Events are written asynchronously, so waitForItems polls the store for the user id
 * that each test binds. Separate user ids keep the tests' records apart in the shared store. The
 * crash test swaps the process-wide default uncaught-exception handler and restores it in finally.
 */
package com.galdarix.uhome.uAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdarix.uhome.analytics.dao.AnalyticsDao;
import com.galdarix.uhome.analytics.dao.AnalyticsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** MobEvent stores the app's events, with the bound user and channel, in the analytics store. */
@RunWith(RobolectricTestRunner.class)
public class MobEventTest {

    /**
     * Polls every 50 ms, up to 100 times (about five seconds), until at least count items exist
     * for uid. It returns whatever it read last, so callers assert the exact size themselves.
     */
    private static List<AnalyticsItem> waitForItems(Context context, String uid, int count) throws InterruptedException {
        List<AnalyticsItem> items = Collections.emptyList();
        for (int i = 0; i < 100 && items.size() < count; i++) {
            Thread.sleep(50);
            items = AnalyticsDao.getInstance(context).findItemsWithHeaders(uid);
        }
        return items;
    }

    @Test
    public void eventsAreStoredForTheBoundUserWithTheChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Binding a fresh user id keys the stored items to it, which is how waitForItems finds
        // them.
        MobEvent.bindUserId(context, "user-events");
        MobEvent.setChannel(context, "local");
        MobEvent.onEvent(context, "t_user_click", Collections.singletonMap("page", "home"));

        List<AnalyticsItem> items = waitForItems(context, "user-events", 1);
        assertEquals(1, items.size());
        // The content bytes are read as UTF-8 and must hold both the event name and its attribute
        // value.
        String content = new String(items.get(0).getContent(), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("t_user_click") && content.contains("home"));
        // The first header of the stored item is expected to carry the channel set above.
        assertEquals("local", items.get(0).getHeaders().get(0).getValue());
    }

    @Test
    public void aTimedEventIsStoredOnlyWhenItsStartWasSeen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MobEvent.bindUserId(context, "user-timed");
        MobEvent.setChannel(context, "local");
        // An end with no matching start must store nothing. Only the play pair may produce an
        // item.
        MobEvent.onEventEnd(context, "never_started", "a");
        MobEvent.onEventStart(context, "play", "video");
        MobEvent.onEventEnd(context, "play", "video");

        List<AnalyticsItem> items = waitForItems(context, "user-timed", 1);
        // After the first item arrives, the test waits 200 ms more and reads again, so that a
        // second item written late would still be counted.
        Thread.sleep(200);
        items = AnalyticsDao.getInstance(context).findItemsWithHeaders("user-timed");
        assertEquals(1, items.size());
        String content = new String(items.get(0).getContent(), StandardCharsets.UTF_8);
        // The stored timed event must include a duration field.
        assertTrue(content, content.contains("play") && content.contains("duration"));
    }

    @Test
    public void aCrashReachesTheEarlierHandlerOnceAfterCatchingIsTurnedOnAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // Saved so that the process-wide default handler is restored in finally, whatever happens
        // in the test.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        AtomicInteger reached = new AtomicInteger();
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> reached.incrementAndGet());
            // The first enable happens while the counting handler is the default.
            MobEvent.setExceptionCatchEnabled(context, true);
            // Another library installs its own handler, which hands on to the one it found.
            Thread.UncaughtExceptionHandler catching = Thread.getDefaultUncaughtExceptionHandler();
            // Another handler now sits on top of MobEvent's. The second enable must still let a
            // crash reach the counting handler exactly once.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> catching.uncaughtException(thread, throwable));
            MobEvent.setExceptionCatchEnabled(context, true);

            // Calls the current default handler directly instead of letting a real thread die.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            assertEquals(1, reached.get());
        } finally {
            // Turns catching off before restoring the saved handler.
            MobEvent.setExceptionCatchEnabled(context, false);
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
