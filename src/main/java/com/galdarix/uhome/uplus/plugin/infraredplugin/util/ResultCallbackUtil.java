/*
 * Wraps ResultUtil.createJsonResult. Success always uses code 000000 with a fixed message and the
 * given data, while failure carries the caller's code and message with null data.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin.util;

import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONObject;

public class ResultCallbackUtil {

    public static JSONObject createFailureResult(String code, String errorMessage) {
        return ResultUtil.createJsonResult(code, errorMessage, null);
    }

    public static <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        return ResultUtil.createJsonResult("000000", "执行成功", data);
    }
}
