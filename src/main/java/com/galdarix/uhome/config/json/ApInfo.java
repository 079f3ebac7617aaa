/*
 * A plain JSON-bound holder: the JSON library fills each private field from the key named in its
 * JSONField annotation, and the getters and setters only read and write those fields.
 */
package com.galdarix.uhome.config.json;

import com.galdarix.library.json.annotation.JSONField;

/**
 * An access point in the apList of a softap_get_config_info_resp; EncryptionTypeConverter
 * maps its encryption type.
 */
public class ApInfo {

    @JSONField(name = "ssid")
    private String ssid;

    @JSONField(name = "power")
    private int power;

    /**
     * Kept as the raw number the device sent; EncryptionTypeConverter.convert turns 0, 1 and 2
     * into none, WEP and WPA/WPA2, and any other value, such as 3, into unknown.
     */
    @JSONField(name = "encryptionType")
    private int encryptionType;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(int encryptionType) {
        this.encryptionType = encryptionType;
    }

    @Override
    public String toString() {
        // Prints all three fields, with the ssid in quotes.
        return "ApInfo{" +
                "ssid='" + ssid + '\'' +
                ", power=" + power +
                ", encryptionType=" + encryptionType +
                '}';
    }
}
