/*
 * Holds the resolved long link read back from the response data.
 */
package com.galdarix.uhome.uplus.upnfc.domain.model;

public class LongLink {
    private String longLink;

    public LongLink() {
    }

    public String getLongLink() {
        return longLink;
    }
}
