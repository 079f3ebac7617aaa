/*
 * Codes for why a device went offline on its own. getCauseByCode maps an unknown code, e.g. 5, to
 * the NULL constant rather than returning null.
 */
package com.galdarix.uhome.usdk.api;

public enum DeviceActiveOfflineCause {
    NULL(0),
    Normal(1),
    LowPowerMode(2),
    CloseWIFI(3),
    ;

    private final int code;

    DeviceActiveOfflineCause(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DeviceActiveOfflineCause getCauseByCode(int code) {
        for (DeviceActiveOfflineCause cause : values()) {
            if (cause.code == code) {
                return cause;
            }
        }
        return NULL;
    }
}
