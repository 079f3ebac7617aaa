package com.galdarix.uhome.uplus.device.thirdparty.data;

/**
 * One named reading of a third-party device record (name and value as text).
 */
public class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
