package com.galdarix.uhome.config.core;

/**
 * Encryption of an access point a soft-AP device lists. The names are those of
 * uSDKApEncryptionTypeConst, which maps them by name.
 */
public enum EncryptionTypeConverter {

    AP_ENCRYPTION_NONE,
    AP_ENCRYPTION_WEP,
    AP_ENCRYPTION_WPA_WPA2,
    AP_ENCRYPTION_UNKNOWN;

    /**
     * The device reports 0 for an open network, 1 for WEP and 2 for WPA/WPA2; any other value is
     * unknown.
     */
    public static EncryptionTypeConverter convert(int type) {
        switch (type) {
            case 0:
                return AP_ENCRYPTION_NONE;
            case 1:
                return AP_ENCRYPTION_WEP;
            case 2:
                return AP_ENCRYPTION_WPA_WPA2;
            default:
                return AP_ENCRYPTION_UNKNOWN;
        }
    }
}
