/*
 * Holds the fixed table of plugin extra codes and their messages and looks up a message for a
 * code. The map is filled once at class load from the ExtraCode and ExtraInfo constants in pairs.
 * getInfoByCode falls back to the unknown message when the code is null, empty or not in the
 * table.
 */
package com.galdarix.uhome.uplus.plugins.core;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 错误码：定义错误映射关系<br/>
 */
public final class UpPluginErrors {

    /**
     * Filled by an anonymous LinkedHashMap subclass initializer; each code maps to the same-named
     * ExtraInfo constant, in declaration order. Adding a code needs a constant in both interfaces
     * plus a put here.
     */
    private static final Map<String, String> errorMap = new LinkedHashMap<String, String>() {{
        put(ExtraCode.SUCCESS, ExtraInfo.SUCCESS);
        put(ExtraCode.UPLOADING, ExtraInfo.UPLOADING);
        put(ExtraCode.UNKNOWN, ExtraInfo.UNKNOWN);
        put(ExtraCode.FAILURE, ExtraInfo.FAILURE);
        put(ExtraCode.INVALID, ExtraInfo.INVALID);
        put(ExtraCode.TIMEOUT, ExtraInfo.TIMEOUT);
        put(ExtraCode.ILLEGAL_ARGUMENT, ExtraInfo.ILLEGAL_ARGUMENT);
        put(ExtraCode.PARSE_JSON_ERROR, ExtraInfo.PARSE_JSON_ERROR);
    }};

    /**
     * 根据错误码获取错误信息
     */
    public static String getInfoByCode(String extraCode) {
        String info = null;
        // Null or empty codes skip the lookup, leaving info null.
        if (!TextUtils.isEmpty(extraCode)) {
            info = errorMap.get(extraCode);
        }
        // Example: getInfoByCode("900002") gives 操作超时, while "123" is absent and gives 未知错误.
        return TextUtils.isEmpty(info) ? ExtraInfo.UNKNOWN : info;
    }

    /**
     * 错误码
     */
    public interface ExtraCode {
        /**
         * 成功
         */
        String SUCCESS = "000000";

        /**
         * 进度
         */
        String UPLOADING = "150001";

        /**
         * 未知
         */
        String UNKNOWN = "999999";

        /**
         * 操作失败
         */
        String FAILURE = "900000";

        /**
         * 操作无效
         */
        String INVALID = "900001";

        /**
         * 操作超时
         */
        String TIMEOUT = "900002";

        /**
         * 非法参数
         */
        String ILLEGAL_ARGUMENT = "900003";

        /**
         * 解析json错误
         */
        String PARSE_JSON_ERROR = "900004";
    }

    /**
     * 错误消息
     */
    public interface ExtraInfo {
        /**
         * 操作成功
         */
        String SUCCESS = "操作成功";

        /**
         * 进度信息
         */
        String UPLOADING = "进度";

        /**
         * 未知错误
         */
        String UNKNOWN = "未知错误";

        /**
         * 操作失败
         */
        String FAILURE = "操作失败";

        /**
         * 操作无效
         */
        String INVALID = "操作无效";

        /**
         * 操作超时
         */
        String TIMEOUT = "操作超时";

        /**
         * 非法参数
         */
        String ILLEGAL_ARGUMENT = "非法参数错误";

        /**
         * 解析json错误
         */
        String PARSE_JSON_ERROR = "JSON转换错误";
    }

}
