/*
 * Holds the redirect code URL carried in the data field of a jump response.
 */
package com.galdarix.uhome.uplus.scheme.data.api;

public class OauthServerData {

    private String redirectCodeUrl;

    public String getRedirectCodeUrl() {
        return redirectCodeUrl;
    }

    public void setRedirectCodeUrl(String redirectCodeUrl) {
        this.redirectCodeUrl = redirectCodeUrl;
    }
}
