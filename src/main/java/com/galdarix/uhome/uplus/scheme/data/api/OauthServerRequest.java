/*
 * Request body for the jump call, carrying only the system id.
 */
package com.galdarix.uhome.uplus.scheme.data.api;

public class OauthServerRequest {

    private String systemId;

    public OauthServerRequest(String systemId) {
        this.systemId = systemId;
    }
}
