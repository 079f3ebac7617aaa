/*
 * Receives events from MessageCommunication. Parsed incoming items go to ProtocolProcessor; parse
 * failures and send failures are logged as errors, and finished sends are logged as debug output.
 */
package com.galdarix.uhome.usdk.base.thread;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.event.IBizReceiveEvent;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.InComing;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class BusinessReceiver implements IBizReceiveEvent {


    /**
     * Called from MessageCommunication.handlerInComing, inside the drain loop of
     * ReceiveMsgTrigger.
     */
    @Override
    public void onReceive(InComing inComing) {
        ProtocolProcessor.handleInComing(inComing);
    }

    @Override
    public void onParsePacketError(String jsonPacket) {
        uSDKLogger.e("onParsePacketError : %s", jsonPacket);
    }

    @Override
    public void onSendError(BasicReq outComing) {
        uSDKLogger.e("onSendError : %s", outComing);
    }

    @Override
    public void onSendFinished(BasicReq outComing) {
        uSDKLogger.d("onSendFinished : %s", outComing);
    }
}
