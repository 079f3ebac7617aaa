// Stand-in for the push vendor's IM SDK (com.getui.sdk.im, not served by any registry).
package com.getui.sdk.im.haier.bean;

/**
 * Stand-in for the IM SDK's link message bean (not served by any registry): a text message with an
 * address.
 */
public class URLMessage extends TextMessage {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return super.toString() + "{url=" + url + "}";
    }
}
