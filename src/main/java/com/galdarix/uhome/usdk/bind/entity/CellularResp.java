/*
 * Collects the outcome of an operation over several devices: those that succeeded, those that
 * failed (each paired with its error), and one overall error. Both lists start empty rather than
 * null, but the setters can replace them with any list, including null.
 */
package com.galdarix.uhome.usdk.bind.entity;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.ArrayList;
import java.util.List;

public class CellularResp {

    private List<uSDKDevice> success = new ArrayList<>();
    private List<DeviceWithError> failed = new ArrayList<>();
    private uSDKError error;

    public List<uSDKDevice> getSuccess() {
        return success;
    }

    public void setSuccess(List<uSDKDevice> success) {
        this.success = success;
    }

    public List<DeviceWithError> getFailed() {
        return failed;
    }

    public void setFailed(List<DeviceWithError> failed) {
        this.failed = failed;
    }

    public uSDKError getError() {
        return error;
    }

    public void setError(uSDKError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // The overall error field is left out of this text.
        return "CellularResp{" +
                "success=" + success +
                ", failed=" + failed +
                '}';
    }
}
