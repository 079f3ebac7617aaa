/*
 * Parses device type-ID strings and reads typed values from a device's extra info. The two
 * type-code parsers check that the ID is hex-only and at least 30 characters long. They then pick
 * offsets by whether the ID starts with "0" and combine two adjacent pieces through
 * parseTypeIdByte.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.device.UpDevice;

public class AdapterHelper {

    /**
     * 是否仅由十六进制字符组成
     *
     * @param str 字符串
     * @return 判断结果
     */
    public static boolean isLetterDigit(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String regex = "^[a-f0-9A-F]+$";
        return str.matches(regex);
    }

    /**
     * 解析typeid得到大类id
     */
    public static int parseMainTypeCodeFromTypeId(String typeId) {
        // Any failed check returns -1, which lies outside the 0 to 255 range a parsed code can
        // take.
        boolean r = isLetterDigit(typeId) && UpDeviceHelper.isNotBlank(typeId) && typeId.length() >= 30;
        if (!r) {
            return -1;
        }
        // With a leading "0", two-digit pieces are read at 14 and 16, so chars 14 to 17 "1240"
        // give (0x12 << 2) + (0x40 >> 6) = 72 + 1 = 73. Otherwise one digit each is read at 16 and
        // 17, so "3A" gives (3 << 4) + 10 = 58.
        return typeId.startsWith("0") ?
                parseTypeIdByte(typeId, 14, 2, 2, 6) :
                parseTypeIdByte(typeId, 16, 1, 4, 0);
    }

    /**
     * 解析typeid得到中类id
     */
    public static int parseMiddleTypeCodeFromTypeId(String typeId) {
        boolean r = isLetterDigit(typeId) && UpDeviceHelper.isNotBlank(typeId) && typeId.length() >= 30;
        if (!r) {
            return -1;
        }
        // Same scheme two characters later: offsets 16 and 18 for a leading "0", else 18 and 19.
        return typeId.startsWith("0") ?
                parseTypeIdByte(typeId, 16, 2, 2, 6) :
                parseTypeIdByte(typeId, 18, 1, 4, 0);
    }

    /**
     * 解析 typeID 中两段相邻十六进制字符组成的一个字节
     *
     * @param typeId   typeId
     * @param first    起始位
     * @param secondD  每段长度
     * @param setLeft  左位移
     * @param setRight 右位移
     * @return 结果
     */
    private static int parseTypeIdByte(String typeId, int first, int secondD, int setLeft, int setRight) {
        String mainTypeStr = typeId.substring(first, first + secondD);
        String mainTypeStr1 = typeId.substring(first + secondD, first + secondD * 2);
        // The mask keeps only the low eight bits, since a left shift by 2 can push the sum past
        // 255.
        return ((Integer.parseInt(mainTypeStr, 16) << setLeft) + (Integer.parseInt(mainTypeStr1, 16) >> setRight)) & 0XFF;
    }

    public static String getStringValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object value = device.getInfo().getExtra(key);
            if (value instanceof String) {
                return (String) value;
            }
        }
        return null;
    }

    /**
     * A missing or non-Boolean value reads as false, the same as a stored false.
     */
    public static boolean getBoolValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object value = device.getInfo().getExtra(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
        }
        return false;
    }
}
