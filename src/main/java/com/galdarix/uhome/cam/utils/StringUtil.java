/*
 * String helpers: blank checks that treat null and whitespace-only text alike, and a generator of
 * random letter-and-digit strings.
 */
package com.galdarix.uhome.cam.utils;

import java.security.SecureRandom;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        // Because of trim, " " counts as empty, so isNotNull(" ") is false.
        return str == null || "".equals(str.trim());
    }

    public static boolean isNotNull(String str) {
        return !isNullOrEmpty(str);
    }
    /**
     * 获取长度为length的随机字母数字组合
     *
     * @param length 需要获取的长度
     * @return
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(62) yields an index from 0 to 61 into the 62-character alphabet; a length of
            // zero or less returns "".
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
