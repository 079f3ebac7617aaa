/*
 * Common part of the Saas cloud results: the raw return code and message as strings plus an
 * ErrorType. SaasBooleanResult and SaasListResult extend it, and all three fields stay null until
 * set.
 */
package com.galdarix.uhome.uplus.data;

/**
 * Saas 云接口结果的公共部分: 返回码, 返回信息与解析出的错误类型.
 */
public class SaasBaseResult {
    private String retCode;
    private String retInfo;
    private ErrorType error;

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

    public ErrorType getError() {
        return error;
    }

    public void setError(ErrorType error) {
        this.error = error;
    }
}
