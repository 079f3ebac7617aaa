package com.galdarix.uhome.usdk.api;

/**
 * Outcome of waiting for a device after a smart configuration: the device found, and the error
 * (RET_USDK_OK when it was found).
 */
public class APSmartConfigResult {

    private uSDKDevice device;

    private uSDKErrorConst resultError;

    public void setDevice(uSDKDevice device) {
        this.device = device;
    }

    public void setResultError(uSDKErrorConst resultError) {
        this.resultError = resultError;
    }

    @Override
    public String toString() {
        return "APSmartConfigResult{" +
                "device=" + device +
                ", resultError=" + resultError +
                '}';
    }
}
