package com.galdarix.uhome.updevice.adapter.usdk;

/**
 * A Wi-Fi network a device in soft-AP mode can see: its name, signal power and encryption.
 */
public class SoftAccessPoint {

    public enum Encryption {
        NONE, WEP, WPA_WPA2, UNKNOWN
    }

    private String name;
    private int power;
    private Encryption encryption = Encryption.UNKNOWN;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public Encryption getEncryption() {
        return encryption;
    }

    public void setEncryption(Encryption encryption) {
        this.encryption = encryption;
    }
}
