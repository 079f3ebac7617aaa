/*
 * Base response fields shared by cloud replies. Success means exactly the code 00000.
 */
package com.galdarix.uhome.upcloud.common;

/**
 * 云端接口应答的公共部分：retCode为"00000"表示成功，retInfo为说明。
 */
public class CommonResponse {
    public static final String SUCCESS_CODE = "00000";

    private String retCode;

    private String retInfo;

    public CommonResponse() {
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

    public boolean isSuccess() {
        // Calling equals on the constant makes a missing retCode count as failure instead of
        // throwing.
        return SUCCESS_CODE.equals(retCode);
    }

    @Override
    public String toString() {
        // The runtime class name is used, so subclasses print under their own name.
        return getClass().getSimpleName() + "{retCode='" + retCode + "', retInfo='" + retInfo + "'}";
    }
}
