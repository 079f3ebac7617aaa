/*
 * A plain holder with getters and setters and no checks; every field starts null, and toString
 * prints all three for logs, with the status code unquoted.
 */
package com.galdarix.uhome.account.model;

/**
 * 账号请求失败时交给监听者的结果：服务端的retCode、retInfo和HTTP状态码。
 */
public class RespCommonModel {
    private String retCode;

    private String retInfo;

    /**
     * Kept as text, so a missing status reads as null rather than 0.
     */
    private String responseCode;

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

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "RespCommonModel{" + "retCode='" + retCode + '\'' + ", retInfo='" + retInfo + '\'' + ", responseCode=" + responseCode + '}';
    }
}
