package com.galdarix.uhome.uplus.cms.domain.model;

/**
 * A splash advertisement: its picture, the page it opens, its type ("1" opens the page), whether
 * it may be skipped, how long it shows (seconds, as text) and the channel it was asked for.
 */
public class Advertisement {

    private String pictureUrl;
    private String detailsUrl;
    private String type;
    private boolean isJump;
    private String waitTime;
    private String channel;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getType() {
        return type;
    }

    public boolean getIsJump() {
        return isJump;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
