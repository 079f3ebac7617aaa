/*
 * Static checks on account input; each returns false rather than throwing on null or blank text.
 */
package com.galdarix.uhome.account.util;

import java.util.regex.Pattern;

/**
 * 账号输入的校验：手机号为11位、以1开头；邮箱为常见格式；登录名为手机号、邮箱或4到32位字母数字下划线；
 * 密码为6到20位、不含空白。
 */
public class AccountValidator {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private static final Pattern USER_NAME = Pattern.compile("^\\w{4,32}$");

    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    private AccountValidator() {
    }

    /**
     * Blank counts as empty: "  " trims to "", so this returns true; a non-String value is judged
     * by its toString.
     */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isValidMobile(String mobile) {
        return !isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean isValidEmail(String email) {
        return !isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean isValidLoginId(String loginId) {
        // Mobile is tried first, then email, then user name; "ab_12" fails the first two and
        // passes the 4-to-32 word-character rule.
        return isValidMobile(loginId) || isValidEmail(loginId) || (!isEmpty(loginId) && USER_NAME.matcher(loginId).matches());
    }

    /**
     * Counts length only, so "a b c d" passes here but fails isValidPassword, whose pattern also
     * rejects whitespace.
     */
    public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
