/*
 * Takes one message per pass and asks the MessageFilter, given the message's security value and
 * the queue size, whether to run it on the looper thread or hand it to the thread pool factory.
 */
package com.galdarix.uhome.usdk.library.mq.core.looper;

import com.galdarix.uhome.usdk.library.mq.MessageFilter;
import com.galdarix.uhome.usdk.library.mq.MessageQueue;
import com.galdarix.uhome.usdk.library.mq.MqThreadPoolFactory;
import com.galdarix.uhome.usdk.library.mq.core.Level;
import com.galdarix.uhome.usdk.library.mq.core.Message;

public class PoolExecuteLooper extends ExecuteLooper {

    private final MessageFilter mFilter;

    private final MqThreadPoolFactory mFactory;

    public PoolExecuteLooper(MessageQueue queue, MqThreadPoolFactory factory, MessageFilter filter) {
        super(queue);
        this.mFactory = factory;
        this.mFilter = filter;
    }

    @Override
    public void loop() {

        try {

            int queueSize = mQueue.size();

            Message msg = mQueue.getWorker();

            Level level = mFilter.filter(msg.security, queueSize);

            // IDLE runs the message inline, so the next pass waits until it finishes; BUSY and
            // CRAZY submit it to the pool, so this thread can fetch again at once.
            switch (level) {
                case IDLE:
                    executeMsg(msg);
                    break;
                case BUSY:
                case CRAZY:
                    mFactory.execute(() -> executeMsg(msg));
                    break;
                default:
                    break;
            }

        } catch (InterruptedException exception) {
            // DoNothing
        }
    }
}
