package com.easemob.chat;

/*
 * Stand-in for part of the Easemob IM 2.x SDK, which no registry serves. There is no IM server
 * here: everything stays in this process (see EMChatManager).
 */
public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
