/*
 * Pairs a device id with the raw result of the engine command sent to it, so batch results can be
 * traced back to their device after parallel execution merges them.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp.command;

import com.galdarix.uhome.updevice.common.UpDeviceResult;

public class LogicCommandResult {
    /**
     * The empty default is always overwritten by the constructor, which may store null.
     */
    private String deviceId = "";
    private UpDeviceResult<String> deviceResult;

    public LogicCommandResult(String deviceId, UpDeviceResult<String> deviceResult) {
        this.deviceId = deviceId;
        this.deviceResult = deviceResult;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public UpDeviceResult<String> getDeviceResult() {
        return deviceResult;
    }

    public void setDeviceResult(UpDeviceResult<String> deviceResult) {
        this.deviceResult = deviceResult;
    }
}
