package com.galdarix.uhome.uplus.message.domain;

/**
 * The result a channel reports for a message it sent: a DeliveryResult with the send id, the
 * result code, its text and the channel.
 */
public class FeedbackMessage extends DeliveryResult {

    public FeedbackMessage(String sendId, String code, String info, ChannelSource source) {
        super(sendId, code, info, source);
    }
}
