/*
 * Drains the receive queue of MessageCommunication whenever the executor runs it, handling items
 * one at a time until the queue is empty.
 */
package com.galdarix.uhome.usdk.base.thread;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.InComing;

import java.util.concurrent.Callable;

public class ReceiveMsgTrigger<T> implements Callable<T> {


    private MessageCommunication mCommunication = null;

    public ReceiveMsgTrigger(MessageCommunication communication){
        this.mCommunication = communication;
    }

    @Override
    public T call() throws Exception {
        while(true) {
            InComing inComing = this.mCommunication.removeReceivePacket();
            if (inComing == null) {
                return null;
            }
            // Exceptions are caught per item, so one failing handler does not stop the remaining
            // items from being processed.
            try {
                this.mCommunication.handlerInComing(inComing);
            }catch (Exception ex){
                uSDKLogger.e("ReceiveMsgTrigger exception", ex);
            }

        }
    }
}
