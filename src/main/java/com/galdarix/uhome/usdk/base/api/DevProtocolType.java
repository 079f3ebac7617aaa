/*
 * Device protocol kinds, with lookups by name or by ordinal that fall back to DEV_PROT_EPP
 * whenever the input matches no constant.
 */
package com.galdarix.uhome.usdk.base.api;

public enum DevProtocolType {
    DEV_PROT_STD,       // 标准微波协议的设备
    DEV_PROT_EPP,       // 易加密微波的普通设备，属于默认值
    DEV_PROT_BT_EPP,    // 易加密微波的蓝牙设备;
    ;

    public static DevProtocolType getInstance(String value) {
        try {
            return valueOf(value);
        } catch (Exception ex) {
            return DEV_PROT_EPP;
        }
    }

    /**
     * Ordinal 1 gives DEV_PROT_EPP; 3 or -1 throws ArrayIndexOutOfBoundsException, which is caught
     * and also yields DEV_PROT_EPP.
     */
    public static DevProtocolType getInstance(int ordinal) {
        try {
            return values()[ordinal];
        } catch (Exception ex) {
            return DEV_PROT_EPP;
        }
    }
}
