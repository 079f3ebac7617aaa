/*
 * Base of the typed cloud replies: subclasses add their payload field, and callers test isSuccess
 * before reading it.
 */
package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;

/**
 * The envelope of every cloud reply: retCode "00000" means success, retInfo says why not.
 */
public class CommonResponse {

    /** The cloud's code for success. */
    public static final String SUCCESS_CODE = "00000";

    @JSONField(name = "retCode")
    protected String retCode;

    @JSONField(name = "retInfo")
    protected String retInfo;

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

    /**
     * serialize = false keeps this derived flag out of any JSON written from the object.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        // The constant comes first, so a null retCode gives false instead of a
        // NullPointerException; the match is exact, so "0" or " 00000" is not success.
        return SUCCESS_CODE.equals(retCode);
    }

    @Override
    public String toString() {
        return "CommonResponse{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }
}
