/*
 * Checks that taking a message from TaskMessageQueue leaves other pending messages with the same
 * key removable.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message queue's pending stage: removal by key. */
@RunWith(RobolectricTestRunner.class)
public class TaskMessageQueueTest {

    @Test
    public void takingAnEarlierMessageKeepsTheLaterOneWithTheSameKeyRemovable() throws Exception {
        TaskMessageQueue queue = new TaskMessageQueue();
        Message first = new Message.Builder().key("k").delay(0).build();
        // Both messages share key "k". The first is due at once, while the later one waits 60000
        // ms and so is still pending after the take.
        Message later = new Message.Builder().key("k").delay(60000).build();
        queue.offer(first);
        queue.offer(later);

        assertSame(first, queue.take());
        // remove("k") must still find the later message after the earlier one with the same key
        // has left the queue.
        assertTrue(queue.remove("k"));
    }
}
