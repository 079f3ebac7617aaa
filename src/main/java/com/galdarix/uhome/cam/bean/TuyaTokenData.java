package com.galdarix.uhome.cam.bean;

/**
 * A Tuya pairing token: the doorbell's QR code carries region + token + secret.
 */
public class TuyaTokenData {

    private String region;
    private String token;
    private String secret;

    public String getRegion() {
        return region;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
