package com.galdarix.uhome.updevice.entity;

/**
 * Why a device went offline on purpose, as the SDK reports it (see PackUsdkHelper). code is the
 * key handed to H5 and Flutter callers.
 */
public enum UpDeviceOfflineCause {
    NONE("0"),
    NORMAL("1"),
    LOW_POWER("2"),
    WIFI_CLOSED("3");

    private final String code;

    UpDeviceOfflineCause(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
