/*
 * Logout request body holding four values, sent under the JSON keys uhome_token, uhome_client_id,
 * uhome_app_id and uhome_sign.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class LogoutRequest {
    @SerializedName("uhome_token")
    private String uhomeToken;
    @SerializedName("uhome_client_id")
    private String uhomeClientId;
    @SerializedName("uhome_app_id")
    private String uhomeAppId;
    @SerializedName("uhome_sign")
    private String uhomeSign;

    /**
     * The no-argument constructor lets an instance be created empty and filled through the
     * setters; the four-argument one sets every field at once.
     */
    public LogoutRequest() {
    }

    /**
     * Arguments go in field order: token, client id, app id, sign. All four are Strings, so
     * swapping two still compiles but sends the wrong values.
     */
    public LogoutRequest(String uhomeToken, String uhomeClientId, String uhomeAppId, String uhomeSign) {
        this.uhomeToken = uhomeToken;
        this.uhomeClientId = uhomeClientId;
        this.uhomeAppId = uhomeAppId;
        this.uhomeSign = uhomeSign;
    }

    public String getUhomeToken() {
        return uhomeToken;
    }

    public void setUhomeToken(String uhomeToken) {
        this.uhomeToken = uhomeToken;
    }

    public String getUhomeClientId() {
        return uhomeClientId;
    }

    public void setUhomeClientId(String uhomeClientId) {
        this.uhomeClientId = uhomeClientId;
    }

    public String getUhomeAppId() {
        return uhomeAppId;
    }

    public void setUhomeAppId(String uhomeAppId) {
        this.uhomeAppId = uhomeAppId;
    }

    public String getUhomeSign() {
        return uhomeSign;
    }

    public void setUhomeSign(String uhomeSign) {
        this.uhomeSign = uhomeSign;
    }
}
