/*
 * Each loop() pass takes one message from the queue with getWorker and runs it with executeMsg;
 * subclasses add scheduling on top.
 */
package com.galdarix.uhome.usdk.library.mq.core.looper;

import android.util.Log;

import com.galdarix.uhome.usdk.library.mq.MessageQueue;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMqImpl;

public class ExecuteLooper extends MessageQueueLooper {

    public ExecuteLooper(MessageQueue pool) {
        super(pool, "MQ-EXE-Task");
    }

    @Override
    public void loop() {
        try {
            // Interruption while waiting ends the pass silently; other exceptions are swallowed
            // and logged only when DebugEnabled is on.
            executeMsg(mQueue.getWorker());
        } catch (InterruptedException exception) {
            // DoNothing
        } catch (Exception e) {
            if (UHomeMqImpl.DebugEnabled) {
                Log.d("UHOMEExecuteLooper", "task exception error %s", e);
            }
        }
    }

}
