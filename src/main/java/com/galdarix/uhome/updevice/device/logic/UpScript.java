package com.galdarix.uhome.updevice.device.logic;

/**
 * A cached device script: its text and the version time stamp it was stored under.
 */
public class UpScript {

    private String content;
    private String timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
