/*
 * Wraps the outcome of a request as an error type, a code string and an info string.
 * parseToHDError turns an HTTP status and a response JSON into one of these, using isReturnOK to
 * tell a success reply from a protocol failure. parseJsonError and requestParamError build local
 * failures with fixed codes, and the two-argument constructor defaults the type to
 * VALIDATION_ERROR. ErrorType.OK is also produced here, so an HDError can stand for success.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误信息返回包装类
 */
public class HDError implements Serializable {
    private ErrorType errorType;
    private String code;
    private String info;

    public HDError() {
    }

    public HDError(String code, String info) {
        this.errorType = ErrorType.VALIDATION_ERROR;
        this.code = code;
        this.info = info;
    }

    public HDError(ErrorType errorType, String code, String info) {
        this.errorType = errorType;
        this.code = code;
        this.info = info;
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
     * Uses code "99999", the same code parseToHDError gives to a null or unparsable response.
     */
    public static HDError parseJsonError(String errInfo) {
        return new HDError(ErrorType.JSON_ERROR, "99999", errInfo);
    }

    /**
     * Uses code "99998" so that parameter problems can be told apart from JSON problems by code
     * alone.
     */
    public static HDError requestParamError(String errInfo) {
        return new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", errInfo);
    }

    /**
     * Example: status 200 with retCode "00000" gives type OK; status 200 with retCode "10001"
     * gives UHOME_PROTOCOL_ERROR; status 404 gives HTTP_ERROR with code "404".
     */
    public static HDError parseToHDError(JSONObject json, int httpcode) {
        HDError error = new HDError();
        if (httpcode == 200) {
            if (json == null) {
                error.setErrorType(ErrorType.JSON_ERROR);
                error.setCode("99999");
                error.setInfo("json is null");
            } else {
                // The type is set before the code and info are read, so a missing retCode or
                // retInfo throws afterwards and the catch block replaces the type with JSON_ERROR.
                error.setErrorType(isReturnOK(json) ? ErrorType.OK : ErrorType.UHOME_PROTOCOL_ERROR);
                try {
                    error.setCode(json.getString("retCode"));
                    error.setInfo(json.getString("retInfo"));
                } catch (JSONException e) {
                    error.setErrorType(ErrorType.JSON_ERROR);
                    error.setCode("99999");
                    error.setInfo("parse json error");
                }
            }
        } else {
            // For a non-200 status, the JSON body is ignored and info stays null; only the status
            // code is kept, as text.
            error.setErrorType(ErrorType.HTTP_ERROR);
            error.setCode(String.valueOf(httpcode));
        }
        return error;
    }

    /**
     * Returns true only when retCode is present and equals "00000". A null object, a missing key
     * or an unreadable value all give false.
     */
    private static boolean isReturnOK(JSONObject returnJson) {
        boolean result = false;
        if (returnJson != null) {
            if (returnJson.has("retCode")) {
                try {
                    String returnCode = returnJson.getString("retCode");
                    result = returnCode.equals("00000") ? true : false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "HDError [errorType=" + errorType + ", code=" + code + ", info=" + info + "]";
    }
}
