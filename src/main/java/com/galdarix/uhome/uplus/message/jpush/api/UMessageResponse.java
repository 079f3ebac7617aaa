package com.galdarix.uhome.uplus.message.jpush.api;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

/**
 * The message server's answer to a message request: the message.
 */
public class UMessageResponse extends CommonResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }
}
