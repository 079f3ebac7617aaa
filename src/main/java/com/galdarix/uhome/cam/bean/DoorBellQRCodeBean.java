package com.galdarix.uhome.cam.bean;

/**
 * What the doorbell reads from its pairing QR code (as JSON): the Wi-Fi name and password and the
 * pairing token.
 */
public class DoorBellQRCodeBean {

    private final String s;
    private final String p;
    private final String t;

    public DoorBellQRCodeBean(String ssid, String password, String token) {
        this.s = ssid;
        this.p = password;
        this.t = token;
    }
}
