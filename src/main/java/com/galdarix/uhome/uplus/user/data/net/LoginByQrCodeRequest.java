package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * Body of confirming a login shown as a QR code on another terminal.
 */
public class LoginByQrCodeRequest {
    @SerializedName("token")
    private final String token;

    public LoginByQrCodeRequest(String token) {
        this.token = token;
    }
}
