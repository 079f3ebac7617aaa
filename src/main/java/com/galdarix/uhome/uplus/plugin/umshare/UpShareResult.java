/*
 * Builds the JSON reply sent back to the page. The reply always has the keys retCode, retInfo and
 * retData. createShareResult() turns an error code into its matching message, replacing any
 * unknown code with 99999. It then adds a retData object carrying the share type and an optional
 * description. toJsonObject() serializes the result and falls back to a fixed unknown-error object
 * if that fails. For example, createShareResult("90000", "1000", d) gives retCode 90000, the
 * failure message, and retData {"type":"1000","desc":d}.
 */
package com.galdarix.uhome.uplus.plugin.umshare;

import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpShareResult {

    /**
     * Result codes; each one has a message constant with the same suffix below, paired in
     * createShareResult().
     */
    static final String ERROR_CODE_SUCCESS = "00000";
    static final String ERROR_CODE_CANCEL = "10000";
    static final String ERROR_CODE_FAILURE = "90000";
    static final String ERROR_CODE_INVALID = "90001";
    static final String ERROR_CODE_TIMEOUT = "90002";
    static final String ERROR_CODE_NOT_SUPPORT = "90003";
    static final String ERROR_CODE_ARGS_FORMAT = "90100";
    static final String ERROR_CODE_UNKNOWN = "99999";

    static final String ERROR_INFO_SUCCESS = "操作成功";
    static final String ERROR_INFO_CANCEL = "取消分享";
    static final String ERROR_INFO_FAILURE = "操作失败";
    static final String ERROR_INFO_INVALID = "无效操作";
    static final String ERROR_INFO_TIMEOUT = "操作超时";
    static final String ERROR_INFO_NOT_SUPPORT = "不支持的操作";
    static final String ERROR_INFO_ARGS_FORMAT = "参数格式错误";
    static final String ERROR_INFO_UNKNOWN = "未知错误";

    /**
     * Type values placed in retData to say which action or platform produced the result.
     */
    static final String SHARE_TYPE_COPY_LINK = "1000";
    static final String SHARE_TYPE_OPEN_IN_BROWSER = "1001";
    static final String SHARE_TYPE_REFRESH = "1002";
    static final String SHARE_TYPE_WECHAT = "1003";
    static final String SHARE_TYPE_WECHAT_MOMENT = "1004";
    static final String SHARE_TYPE_SINA = "1005";

    private String retCode;
    private String retInfo;
    private Object retData;

    UpShareResult(String retCode, String retInfo, Object retData) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public Object getRetData() {
        return retData;
    }

    public void setRetData(Object retData) {
        this.retData = retData;
    }

    JSONObject toJsonObject() {
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("retCode", retCode);
            result.put("retInfo", retInfo);
            // A null retData is written as JSONObject.NULL, so the key is still present in the
            // output instead of being left out.
            if (retData == null) {
                result.put("retData", JSONObject.NULL);
            } else {
                result.put("retData", retData);
            }
        } catch (Exception e) {
            UpHybridLog.logger().error("UpShareResult: " + e.getMessage(), e);
            // On any serialization error, the page still gets a well-formed reply, with code 99999
            // and a null retData.
            result = createUnknownResult();
        }
        return result;
    }

    JSONObject createUnknownResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("retCode", ERROR_CODE_UNKNOWN);
            result.put("retInfo", ERROR_INFO_UNKNOWN);
            result.put("retData", JSONObject.NULL);
        } catch (JSONException e) {
            UpHybridLog.logger().warn("UpShareResult: this should not happen.");
        }
        return result;
    }

    static UpShareResult createSuccessResult(String type) {
        return createShareResult(UpShareResult.ERROR_CODE_SUCCESS, type);
    }

    static UpShareResult createFailureResult(String type) {
        return createShareResult(UpShareResult.ERROR_CODE_FAILURE, type);
    }

    static UpShareResult createShareResult(String errorCode, String type) {
        return createShareResult(errorCode, type, null);
    }

    static UpShareResult createShareResult(String errorCode, String type, String description) {
        String errorInfo;
        switch (errorCode) {
            case ERROR_CODE_SUCCESS: errorInfo = ERROR_INFO_SUCCESS; break;
            case ERROR_CODE_CANCEL: errorInfo = ERROR_INFO_CANCEL; break;
            case ERROR_CODE_FAILURE: errorInfo = ERROR_INFO_FAILURE; break;
            case ERROR_CODE_INVALID: errorInfo = ERROR_INFO_INVALID; break;
            case ERROR_CODE_TIMEOUT: errorInfo = ERROR_INFO_TIMEOUT; break;
            case ERROR_CODE_NOT_SUPPORT: errorInfo = ERROR_INFO_NOT_SUPPORT; break;
            case ERROR_CODE_ARGS_FORMAT: errorInfo = ERROR_INFO_ARGS_FORMAT; break;
            // An unrecognised code is replaced with 99999 instead of being passed through, so
            // retCode and retInfo always stay a matching pair.
            default : {
                errorCode = ERROR_CODE_UNKNOWN;
                errorInfo = ERROR_INFO_UNKNOWN;
            }
        }
        JSONObject retData = createReturnData(type, description);
        return new UpShareResult(errorCode, errorInfo, retData);
    }

    /**
     * Returns null when type is null or empty, even if a description is given; the description key
     * is added only when it is non-empty. For example, the type "1003" with an empty description
     * gives {"type":"1003"}.
     */
    private static JSONObject createReturnData(String type, String description) {
        JSONObject data = null;
        if (!TextUtils.isEmpty(type)) {
            try {
                data = new JSONObject();
                data.put("type", type);
                if (!TextUtils.isEmpty(description)) {
                    data.put("desc", description);
                }
            } catch (JSONException e) {
                UpHybridLog.logger().warn("UpShareResult: this should not happen.");
            }
        }
        return data;
    }
}
