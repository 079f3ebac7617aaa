/*
 * Serializable error value that pairs an ErrorType with a code and a message. Its static factories
 * build the JSON-parse and request-parameter cases from ErrorConstants.
 */
package com.galdarix.uhome.uplus.community.old.business;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HDError implements Serializable {

    /**
     * 错误类型
     */
    private ErrorType errorType;
    /**
     * 错误代码
     */
    private String    code;
    /**
     * 错误信息
     */
    private String    info;

    /**
     * Leaves type, code and info null until the setters fill them.
     */
    public HDError() {

    }

    /**
     * Sets the type to VALIDATION_ERROR; use the three-argument form for any other type.
     */
    public HDError(String errorCode, String errorInfo) {
        errorType = ErrorType.VALIDATION_ERROR;
        code = errorCode;
        info = errorInfo;
    }

    public HDError(ErrorType type, String errorCode, String errorInfo) {
        errorType = type;
        code = errorCode;
        info = errorInfo;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * For example, parseJsonError(msg) gives type JSON_ERROR, code 99999 and msg as info;
     * requestParamError gives REQUEST_PARAMETER_ERROR with code 99998.
     */
    public static HDError parseJsonError(String errInfo) {
        return new HDError(ErrorType.JSON_ERROR, ErrorConstants.PARSE_JSON_ERROR, errInfo);
    }
    
    public static HDError requestParamError(String errInfo) {
        return new HDError(ErrorType.REQUEST_PARAMETER_ERROR, ErrorConstants.REQUEST_PRAMATER_ERROR, errInfo);
    }

    private static boolean isReturnOK(JSONObject returnJson) {
        if (returnJson != null && returnJson.has("retCode")) {
            try {
                if (returnJson.getString("retCode").equals("00000")) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "HDError [errorType=" + errorType + ", code=" + code + ", info=" + info + "]";
    }

}
