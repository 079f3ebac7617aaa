package com.galdarix.uhome.uplus.message.jpush.api;

import java.io.Serializable;

/**
 * Asks the message server for the whole of a message, by its id.
 */
public class ContentInfo implements Serializable {

    private String msgId;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
