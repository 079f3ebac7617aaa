/*
 * Reads category codes out of hex type id strings: a bit extraction across two adjacent hex chunks
 * yields a first-level and a middle-level code, and the first-level code alone decides whether an
 * id counts as a washing machine.
 */
package com.galdarix.uhome.uplus.updeviceinit.utils;

import android.text.TextUtils;

public class DeviceTypeClassify {
    public static boolean isWashMachineByTypeId(String typeId) {
        switch (getDeviceClassifyCodeByTypeId(typeId)) {
            case 0x04:
            case 0x05:
            case 49:
                return true;
            default:
                return false;
        }
    }

    /**
     * Joins two adjacent hex chunks into one byte, the first shifted left and the second shifted
     * right, masked to 0xFF; e.g. chunks "3" and "1" with len 1 and shl 4 give 3<<4 + 1 = 49, and
     * "01","00" with len 2, shl 2, shr 6 give 4.
     */
    private static int parseTypeIdByte(String typeId, int beginIndex, int len, int shl, int shr) {
        return ((Integer.parseInt(typeId.substring(beginIndex, beginIndex + len), 16) << shl) + (Integer.parseInt(typeId.substring(beginIndex + len, beginIndex + 2 * len), 16) >> shr)) & 0xFF;
    }

    public static int getDeviceClassifyCodeByTypeId(String typeId) {
        if (!isLetterDigit(typeId)) {
            return -1;
        }
        // The earlier hex check keeps parseInt from throwing, and the 30-character minimum keeps
        // every substring index in range; ids starting with 0 take bits straddling two hex pairs
        // instead of two single characters.
        if (!TextUtils.isEmpty(typeId) && typeId.length() >= 30) {
            if (typeId.startsWith("0")) {
                return parseTypeIdByte(typeId, 14, 2, 2, 6);
            } else {
                return parseTypeIdByte(typeId, 16, 1, 4, 0);
            }
        }
        return -1;
    }

    public static int getDeviceClassifyMiddleCodeByTypeId(String typeId) {
        if (!isLetterDigit(typeId)) {
            return -1;
        }
        if (!TextUtils.isEmpty(typeId) && typeId.length() >= 30) {
            if (typeId.startsWith("0")) {
                return parseTypeIdByte(typeId, 16, 2, 2, 6);
            } else {
                return parseTypeIdByte(typeId, 18, 1, 4, 0);
            }
        }
        return -1;
    }

    public static boolean isLetterDigit(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String regex = "^[a-f0-9A-F]+$";
        return str.matches(regex);
    }
}
