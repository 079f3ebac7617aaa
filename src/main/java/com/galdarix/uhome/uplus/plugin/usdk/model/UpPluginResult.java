/*
 * Generic result envelope holding a string code, a message and a typed payload. Success is decided
 * only by whether the code equals "000000".
 */
package com.galdarix.uhome.uplus.plugin.usdk.model;

public class UpPluginResult<Data> {

    public static final String SUCCESS_CODE = "000000";
    public static final String SUCCESS_INFO = "执行成功";

    public static final String FAILURE_CODE_H5 = "000001";
    public static final String FAILURE_CODE_FLUTTER = "900003";
    /**
     * These are format templates with one %s slot. For example, formatting FAILURE_INFO_ILLEGAL
     * with "deviceId" gives "参数无效(deviceId)".
     */
    public static final String FAILURE_INFO_EXECUTE = "执行失败(%s)";
    public static final String FAILURE_INFO_ILLEGAL = "参数无效(%s)";

    private String retCode;
    private String retInfo;
    private Data retData;

    public UpPluginResult(String retCode, String retInfo, Data retData) {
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

    public Data getRetData() {
        return retData;
    }

    public void setRetData(Data retData) {
        this.retData = retData;
    }

    public boolean isSuccessful() {
        // equals is called on the constant, so a null retCode gives false instead of throwing.
        return SUCCESS_CODE.equals(retCode);
    }

}
