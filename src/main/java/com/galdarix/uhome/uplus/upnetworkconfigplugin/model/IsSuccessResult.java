/*
 * Adds a success flag to the extra code and info; the flag is false until setSuccess is called.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

public class IsSuccessResult extends BaseResult {
    private boolean isSuccess;

    public IsSuccessResult(String extraCode, String extraInfo) {
        super(extraCode, extraInfo);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
