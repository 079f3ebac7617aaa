/*
 * Holds the two envelope fields that every answer subclass shares and decides success by comparing
 * retCode with one fixed code.
 */
package com.galdarix.uhome.cam.bean;

/**
 * Envelope of every camera cloud answer: retCode "00000" means success, retInfo says why not.
 */
public class BaseResult {

    public static final String SUCCESS_CODE = "00000";

    public String retCode;
    public String retInfo;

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
     * Calling equals on the constant keeps a null retCode from throwing, so null or any other
     * code, such as "00001", counts as failure.
     */
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(retCode);
    }

    @Override
    public String toString() {
        // getSimpleName makes a subclass that does not override toString print its own class name
        // instead of BaseResult.
        return getClass().getSimpleName() + "{retCode='" + retCode + "', retInfo='" + retInfo + "'}";
    }
}
