package com.easemob.chat;

import java.io.File;

/*
 * Stand-in for part of the Easemob IM 2.x SDK, which no registry serves. There is no IM server
 * here: everything stays in this process (see EMChatManager).
 */
public class VideoMessageBody extends FileMessageBody {

    private final String thumbnailUrl;
    private final int length;
    private final long fileLength;

    public VideoMessageBody(File file, String thumbnailUrl, int length, long fileLength) {
        super(file);
        this.thumbnailUrl = thumbnailUrl;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getLength() {
        return length;
    }
}
