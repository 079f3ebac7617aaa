/*
 * Drains the send queue that addReqPacket fills, passing each request to submitPacket until
 * removeSendPacket returns null.
 */
package com.galdarix.uhome.usdk.base.thread;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.json.BasicReq;

import java.util.concurrent.Callable;

public class SendMsgTrigger<T> implements Callable<T> {


    private MessageCommunication mCommunication = null;

    public SendMsgTrigger(MessageCommunication communication){
        this.mCommunication = communication;
    }

    @Override
    public T call() throws Exception {
        while(true) {
            BasicReq packet = this.mCommunication.removeSendPacket();
            if(packet == null ){
                return null;
            }
            // submitPacket throws for a missing sender and for failed native codes. Catching per
            // packet logs the failure and keeps sending the rest of the queue.
            try {
                this.mCommunication.submitPacket(packet);
            } catch (Exception e) {
                uSDKLogger.e("SendMsgTrigger [%s] exception,Exception [%s]", packet, StringUtil.exception2String(e));
            }
        }
    }
}
