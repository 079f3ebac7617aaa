package com.galdarix.uhome.cam.model;

/**
 * Result the camera SDK hands to its callers (IHCCallback): an error code and text, and on
 * success the result data. A result made from data alone is a success.
 */
public class HCResult<T> {

    /** The code and text of ErrorResult.SUCCESS. */
    private static final String SUCCESS_CODE = "H_000000";
    private static final String SUCCESS_INFO = "成功";

    private String errorCode;
    private String errorInfo;
    private T resultData;

    public HCResult(String errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public HCResult(String errorCode, String errorInfo, T resultData) {
        this(errorCode, errorInfo);
        this.resultData = resultData;
    }

    public HCResult(T resultData) {
        this(SUCCESS_CODE, SUCCESS_INFO, resultData);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** The text to show for this result. */
    public String getMsg() {
        return errorInfo;
    }

    public T getResultData() {
        return resultData;
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(errorCode);
    }

    @Override
    public String toString() {
        return "HCResult{errorCode='" + errorCode + "', errorInfo='" + errorInfo + "', resultData=" + resultData + "}";
    }
}
