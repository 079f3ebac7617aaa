// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served).
package com.tuya.smart.android.network.http;

/** A cloud call's answer: its error code and message. */
public class BusinessResponse {
    private String errorCode;
    private String errorMsg;

    public BusinessResponse(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
