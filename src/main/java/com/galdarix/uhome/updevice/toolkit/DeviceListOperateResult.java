package com.galdarix.uhome.updevice.toolkit;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;

import java.util.List;

/**
 * UpDeviceDevice device list operate result set.
 */
public class DeviceListOperateResult {

    /**
     * Both lists stay null until their setters run, so callers have to handle null as well as
     * empty.
     */
    private List<UpDeviceBaseInfo> successList;
    private List<UpDeviceBaseInfo> failureList;

    /**
     * Get which devices have been operated successfully.
     *
     * @return device list.
     */
    public List<UpDeviceBaseInfo> getSuccessList() {
        return successList;
    }

    /**
     * Keeps the list passed in, not a copy of it.
     */
    public void setSuccessList(List<UpDeviceBaseInfo> successList) {
        this.successList = successList;
    }

    /**
     * Get which devices have been operated failure.
     *
     * @return device list.
     */
    public List<UpDeviceBaseInfo> getFailureList() {
        return failureList;
    }

    public void setFailureList(List<UpDeviceBaseInfo> failureList) {
        this.failureList = failureList;
    }
}
