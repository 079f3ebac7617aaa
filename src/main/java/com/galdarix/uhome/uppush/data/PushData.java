package com.galdarix.uhome.uppush.data;

/**
 * What a push channel received: the message's JSON text, and the channel's own id of it.
 */
public class PushData {

    private final String message;
    private final String channelMsgId;

    public PushData(String message, String channelMsgId) {
        this.message = message;
        this.channelMsgId = channelMsgId;
    }

    public String getMessage() {
        return message;
    }

    public String getChannelMsgId() {
        return channelMsgId;
    }

    @Override
    public String toString() {
        return "PushData{channelMsgId=" + channelMsgId + ", message=" + message + "}";
    }
}
