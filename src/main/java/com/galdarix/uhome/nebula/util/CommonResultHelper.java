/*
 * Builds the JSON objects handed back to H5 pages. Every builder ends in the three-argument
 * obtainCommonResult, which always puts retCode and retInfo and adds retData only when it is
 * non-null. The error builders are plain aliases of it, putErrorRetData shapes an error's retData,
 * and baseResultToJsonObject maps an UpBaseResult onto the same shape.
 */
package com.galdarix.uhome.nebula.util;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

/**
 * 构建返回给H5的结果：{retCode, retInfo, retData}
 */
public class CommonResultHelper {
    public static final String SUCCESS_CODE = "000000";
    public static final String SUCCESS_INFO = "执行成功";

    private CommonResultHelper() {
    }

    /**
     * 成功结果，retData为空时不带retData
     */
    public static JSONObject obtainSuccessResult(Object retData) {
        return obtainCommonResult(SUCCESS_CODE, SUCCESS_INFO, retData);
    }

    public static JSONObject obtainCommonResult(String retCode, String retInfo) {
        return obtainCommonResult(retCode, retInfo, null);
    }

    public static JSONObject obtainCommonResult(String retCode, String retInfo, Object retData) {
        JSONObject result = new JSONObject();
        result.put("retCode", retCode);
        result.put("retInfo", retInfo);
        // A null retData leaves the key out rather than writing a JSON null, so
        // obtainCommonResult("1", "x") gives {retCode:"1", retInfo:"x"}.
        if (retData != null) {
            result.put("retData", retData);
        }
        return result;
    }

    public static JSONObject obtainErrorResult(String retCode, String retInfo) {
        return obtainCommonResult(retCode, retInfo, null);
    }

    public static JSONObject obtainErrorResult(String retCode, String retInfo, Object retData) {
        return obtainCommonResult(retCode, retInfo, retData);
    }

    /**
     * 失败时的retData：extraCode和extraData，为空的不放
     */
    public static JSONObject putErrorRetData(String extraCode, Object extraData) {
        // With both arguments null this still returns an empty object, not null, so passing it on
        // as retData writes retData:{}.
        JSONObject retData = new JSONObject();
        if (extraCode != null) {
            retData.put("extraCode", extraCode);
        }
        if (extraData != null) {
            retData.put("extraData", extraData);
        }
        return retData;
    }

    /**
     * UpBaseResult转成结果：成功时retCode统一为000000，失败时为结果的错误码；retData为结果的数据
     */
    public static JSONObject baseResultToJsonObject(UpBaseResult<?> result) {
        // On success the result's own extraCode is replaced by SUCCESS_CODE, while on failure it
        // passes through unchanged; retInfo is the result's extraInfo in both cases, never
        // SUCCESS_INFO.
        String retCode = result.isSuccessful() ? SUCCESS_CODE : result.getExtraCode();
        return obtainCommonResult(retCode, result.getExtraInfo(), result.getExtraData());
    }
}
