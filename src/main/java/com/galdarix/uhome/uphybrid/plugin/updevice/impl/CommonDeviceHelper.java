/*
 * Length and character check that the manager uses to validate WiFi names and passwords before
 * device configuration.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.uphybrid.plugin.updevice.util.CharUtils;

public final class CommonDeviceHelper {

    /**
     * 判断字符串长度是否在指定范围内，且全由可见ASCII字符(不含空格)组成
     */
    public static boolean validateVisibleCharacters(CharSequence chars, int minLength, int maxLength) {
        boolean isVisibleCharacters = true;

        // Null fails regardless of the bounds, even when minLength is 0.
        if (chars == null) {
            isVisibleCharacters = false;
        } else {
            int length = chars.length();
            // Bounds are inclusive: with min 1 and max 31, a 31-character string passes, while an
            // empty or 32-character one fails.
            if (length < minLength || length > maxLength) {
                isVisibleCharacters = false;
            } else {

                // An empty string with minLength 0 skips the loop and passes.
                for (int i = 0; i < length; i++) {
                    if (!CharUtils.isAsciiPrintableExcludeSpace(chars.charAt(i))) {
                        isVisibleCharacters = false;
                        break;
                    }
                }
            }
        }

        return isVisibleCharacters;
    }

}
