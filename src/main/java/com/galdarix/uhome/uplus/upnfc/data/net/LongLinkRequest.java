/*
 * Request body for the long-link call, holding only the short link.
 */
package com.galdarix.uhome.uplus.upnfc.data.net;

public class LongLinkRequest {
    private String sortLink;

    public LongLinkRequest(String sortLink) {
        this.sortLink = sortLink;
    }
}
