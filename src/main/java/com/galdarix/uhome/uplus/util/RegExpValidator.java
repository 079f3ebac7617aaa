/*
 * Checks strings against fixed regular expressions and extracts host names of web addresses from
 * free text; every check answers false, or an empty list, for null instead of throwing.
 */
package com.galdarix.uhome.uplus.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用的正则校验
 */
public class RegExpValidator {

    /** 11位、以1开头的手机号 */
    private static final String REGEX_PHONE = "^1\\d{10}$";
    /** 6到20位的字母、数字或英文符号，不含空白 */
    private static final String REGEX_PASSWORD = "^[\\x21-\\x7e]{6,20}$";
    private static final String REGEX_CHINESE = "[\\u4e00-\\u9fa5]";
    private static final Pattern URL_HOST = Pattern.compile("(?i)(?:https?://)?((?:[a-z0-9-]+\\.)+[a-z]{2,})(?::\\d+)?(?:/[^\\s]*)?");

    private RegExpValidator() {
    }

    public static boolean match(String str, String regex) {
        // matches() requires the whole string to fit the pattern, and the pattern is compiled
        // again on each call.
        return str != null && Pattern.compile(regex).matcher(str).matches();
    }

    public static boolean isPhone(String str) {
        return match(str, REGEX_PHONE);
    }

    public static boolean isPasswordValid(String str) {
        return match(str, REGEX_PASSWORD);
    }

    public static boolean isContainChinese(String str) {
        // find() succeeds on a single CJK character anywhere in the string, e.g. "ab中" gives true.
        return str != null && Pattern.compile(REGEX_CHINESE).matcher(str).find();
    }

    /**
     * @return 文本中出现的各网址的主机名，按出现的顺序
     */
    public static List<String> getHostList(String content) {
        List<String> hosts = new ArrayList<>();
        if (content == null) {
            return hosts;
        }
        Matcher matcher = URL_HOST.matcher(content);
        while (matcher.find()) {
            hosts.add(matcher.group(1));
        }
        return hosts;
    }
}
