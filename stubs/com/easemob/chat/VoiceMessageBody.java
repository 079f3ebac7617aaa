package com.easemob.chat;

import java.io.File;

/*
 * Stand-in for part of the Easemob IM 2.x SDK, which no registry serves. There is no IM server
 * here: everything stays in this process (see EMChatManager).
 */
public class VoiceMessageBody extends FileMessageBody {

    private final int length;

    public VoiceMessageBody(File file, int length) {
        super(file);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
