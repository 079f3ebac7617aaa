package com.galdarix.uhome.usdk.api;

/**
 * Encryption of an access point in uSDKDeviceConfigInfoAP; each constant has the name of the
 * config layer's EncryptionTypeConverter constant it stands for.
 */
public enum uSDKApEncryptionTypeConst {

    AP_ENCRYPTION_NONE,
    AP_ENCRYPTION_WEP,
    AP_ENCRYPTION_WPA_WPA2,
    AP_ENCRYPTION_UNKNOWN;

    /**
     * An unknown or null name gives AP_ENCRYPTION_UNKNOWN.
     */
    public static uSDKApEncryptionTypeConst getInstance(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return AP_ENCRYPTION_UNKNOWN;
        }
    }
}
