/*
 * Builds and parses sub-device IDs made of 12 hex digits, "_1-" and a decimal number. Each parser
 * first matches the whole string against SUB_DEVICE_PATTERN, and empty or malformed input yields
 * null, 0 or false rather than an exception.
 */
package com.galdarix.uhome.control.base;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 子设备ID解析工具：
 *
 * 规则： {MAC}_1-{NO}
 */
public class SubDeviceIds {

    // 固定分隔符
    private static final String SUB_SEPARATOR = "_1-";

    // MAC前缀：12位 HEX
    private static final String MAC_PATTERN = "[0-9a-fA-F]{12}";

    // 完整子设备ID 正则：MAC_1-NO
    private static final String SUB_DEVICE_PATTERN = String.format("%s(%s)\\d+", MAC_PATTERN, SUB_SEPARATOR);

    /**
     * The private constructor stops instantiation; all members are static.
     */
    private SubDeviceIds()
    {

    }

    /**
     * 格式化成子设备ID
     */
    public static String formatSubDeviceId(String mainDeviceId, int subNo) {
        // Nothing is validated, e.g. ("ABCDEF012345", 3) gives "ABCDEF012345_1-3", while a
        // negative number gives "_1--3", which the parsers then reject; Locale.ENGLISH keeps the
        // digits ASCII.
        return String.format(java.util.Locale.ENGLISH, "%s%s%d", mainDeviceId, SUB_SEPARATOR, subNo);
    }

    /**
     * 提取主设备MAC地址
     * @return 12位MAC，失败返回 null
     */
    public static String extractMac(String subDeviceId) {
        if (TextUtils.isEmpty(subDeviceId)) {
            return null;
        }

        // Pattern.matches needs the whole string to match, so leading or trailing text is
        // rejected.
        if (!Pattern.matches(SUB_DEVICE_PATTERN, subDeviceId)) {
            return null;
        }

        // After the match, the MAC is exactly 12 hex characters with no underscore, so this
        // returns the first 12 characters.
        int index = subDeviceId.indexOf(SUB_SEPARATOR);
        return subDeviceId.substring(0, index);
    }

    /**
     * 提取最后 _1-后面的序号
     * @return 失败返回0
     */
    public static int parseSubNo(String subDeviceId) {
        if (TextUtils.isEmpty(subDeviceId)) {
            return 0;
        }

        if (!Pattern.matches(SUB_DEVICE_PATTERN, subDeviceId)) {
            return 0;
        }

        try {
            int index = subDeviceId.lastIndexOf(SUB_SEPARATOR);
            // \d+ allows numbers too big for an int, e.g. "_1-99999999999", which parseInt rejects
            // and the catch turns into 0, the same value returned for "_1-0".
            return Integer.parseInt(subDeviceId.substring(index + SUB_SEPARATOR.length()));
        } catch (NumberFormatException ex) {
            uSDKLogger.d("parseSubNo %s Error~", subDeviceId);
            return 0;
        }
    }

    /**
     * 判断是否为子设备ID
     */
    public static boolean isSubDeviceId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return Pattern.matches(SUB_DEVICE_PATTERN, id);
    }

    /**
     * 判断subDeviceId是否属于主设备macId
     */
    public static boolean isSubOf(String mac, String subDeviceId) {
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(subDeviceId)) {
            return false;
        }

        if (!Pattern.matches(MAC_PATTERN, mac)) {
            return false;
        }

        if (!Pattern.matches(SUB_DEVICE_PATTERN, subDeviceId)) {
            return false;
        }

        // The comparison is case-sensitive, so a lower-case mac does not match an upper-case
        // sub-device ID.
        return mac.equals(extractMac(subDeviceId));
    }

    /**
     * 判断两个ID是否有关联关系
     * 情况：
     * - id2 是 id1 的子设备
     * - id1 是 id2 的子设备
     */
    public static boolean isRelated(String id1, String id2) {
        if (TextUtils.isEmpty(id1) || TextUtils.isEmpty(id2)) {
            return false;
        }
        // True only when one ID is exactly the MAC part of the other; two sub-devices of the same
        // MAC are not related.
        return id1.equals(extractMac(id2)) || id2.equals(extractMac(id1));
    }


    private static final List<String> KNOWN_MODELS = Collections.singletonList(
            "01c12002400081034080000000100000"
    );

    /**
     * 判断是否为已知型号（忽略大小写）
     */
    public static boolean isKnownModel(String model) {
        if (TextUtils.isEmpty(model))
            return false;

        for (String known : KNOWN_MODELS) {
            // Matching ignores case, e.g. an upper-case form of the stored model returns true.
            if (known.equalsIgnoreCase(model))
                return true;
        }
        return false;
    }
}
