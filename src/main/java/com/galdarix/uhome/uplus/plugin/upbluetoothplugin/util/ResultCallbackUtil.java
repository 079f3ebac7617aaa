package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util;

import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONObject;

/**
 * 本地返回结果工具
 */
public class ResultCallbackUtil {

    /**
     * 失败的结果
     *
     * @param code    错误码
     * @param message 错误消息
     * @return 生成的json对象
     */
    public static JSONObject createFailureResult(String code, String message) {
        // Failure results carry no data payload.
        return ResultUtil.createJsonResult(code, message, null);
    }

    /**
     * 成功的返回结果，返回对象
     *
     * @param data 返回的对象
     * @param <ExtraData> 返回类型
     * @return 结果的json对象
     */
    public static <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        // Success always uses code "000000" with the fixed message; only the data varies.
        return ResultUtil.createJsonResult("000000", "执行成功", data);
    }
}
