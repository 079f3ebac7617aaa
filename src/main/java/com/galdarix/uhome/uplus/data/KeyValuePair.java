/*
 * Mutable pair of a String key and a String value. Because equals and hashCode are not overridden,
 * two pairs with equal contents are still different objects to maps and sets.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 键值对.
 */
public class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
