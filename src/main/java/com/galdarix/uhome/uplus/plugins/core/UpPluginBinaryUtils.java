package com.galdarix.uhome.uplus.plugins.core;

import android.util.Base64;

/**
 * byte 数据工具类
 */
public class UpPluginBinaryUtils {

    /**
     * base64 encode.
     *
     * @param buffer
     *            input data
     * @return coded data
     */
    public static String base64Encode(byte[] buffer) {
        // NO_WRAP keeps the output on one line, with no newline characters.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * Base64 解码byte数据
     */
    public static byte[] base64Decode(String base64) {
        // Android's decoder throws IllegalArgumentException on malformed input; callers must
        // handle it.
        return Base64.decode(base64, Base64.NO_WRAP);
    }

}
