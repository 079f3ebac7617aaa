/*
 * Plain data holder with no logic: each getter returns its field as last set, so before any setter
 * runs the token reads as null and the lifetime as 0.
 */
package com.galdarix.uhome.cam.bean;

/**
 * Gateway access token and its lifetime in seconds.
 */
public class TokenBean {

    private String access_token;
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
