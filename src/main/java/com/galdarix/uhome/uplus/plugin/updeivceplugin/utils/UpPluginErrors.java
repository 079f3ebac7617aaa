/*
 * Maps six-digit result codes to fixed message texts. ExtraCode and ExtraInfo pair their constants
 * by name, errorMap links each code to its text, and getInfoByCode looks up a code with a fallback
 * text.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UpPluginErrors {

    public interface ExtraCode {
        String SUCCESS = "000000";
        String UPLOADING = "150001";
        String UNKNOWN = "999999";
        String FAILURE = "900000";
        String INVALID = "900001";
        String TIMEOUT = "900002";
        String ILLEGAL_ARGUMENT = "900003";
        String PARSE_JSON_ERROR = "900004";
    }

    public interface ExtraInfo {
        String SUCCESS = "操作成功";
        String UPLOADING = "进度";
        String UNKNOWN = "未知错误";
        String FAILURE = "操作失败";
        String INVALID = "操作无效";
        String TIMEOUT = "操作超时";
        String ILLEGAL_ARGUMENT = "非法参数错误";
        String PARSE_JSON_ERROR = "JSON转换错误";
    }

    /**
     * Filled once, when the class loads, by an instance initializer of an anonymous LinkedHashMap
     * subclass, and holds eight code-to-text pairs in insertion order.
     */
    private static final Map<String, String> errorMap = new LinkedHashMap<String, String>() {
        {
            put(ExtraCode.SUCCESS, ExtraInfo.SUCCESS);
            put(ExtraCode.UPLOADING, ExtraInfo.UPLOADING);

            put(ExtraCode.UNKNOWN, ExtraInfo.UNKNOWN);
            put(ExtraCode.FAILURE, ExtraInfo.FAILURE);
            put(ExtraCode.INVALID, ExtraInfo.INVALID);
            put(ExtraCode.TIMEOUT, ExtraInfo.TIMEOUT);
            put(ExtraCode.ILLEGAL_ARGUMENT, ExtraInfo.ILLEGAL_ARGUMENT);
            put(ExtraCode.PARSE_JSON_ERROR, ExtraInfo.PARSE_JSON_ERROR);
        }
    };

    public static String getInfoByCode(String code) {
        String errorStr = null;
        // A null or empty code skips the lookup. Both that case and a code absent from the map
        // fall back to the UNKNOWN text, e.g. "900002" gives the TIMEOUT text while "123" gives
        // the UNKNOWN text.
        if (!TextUtils.isEmpty(code)) {
            errorStr = errorMap.get(code);
        }
        if (TextUtils.isEmpty(errorStr)) {
            errorStr = ExtraInfo.UNKNOWN;
        }
        return errorStr;
    }

}
