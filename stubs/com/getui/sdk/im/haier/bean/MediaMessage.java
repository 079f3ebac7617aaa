// Stand-in for the push vendor's IM SDK (com.getui.sdk.im, not served by any registry).
package com.getui.sdk.im.haier.bean;

/**
 * Stand-in for the IM SDK's media message bean (not served by any registry): a text message with a
 * media type and address.
 */
public class MediaMessage extends TextMessage {
    private String mediaType;
    private String mediaUrl;

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public String toString() {
        return super.toString() + "{mediaType=" + mediaType + ", mediaUrl=" + mediaUrl + "}";
    }
}
