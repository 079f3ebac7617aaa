/*
 * Result of a batch device operation, splitting the requested devices into those that succeeded
 * and those that failed. FamilyImpl's move, unbind and remove calls report through it. Both lists
 * are null until set.
 */
package com.galdarix.uhome.uplus.foundation.device;

import com.galdarix.uhome.uplus.foundation.entity.Device;

import java.util.List;

/**
 * 批量设备操作的结果: 成功与失败的设备.
 */
public class DeviceList {
    private List<Device> successList;
    private List<Device> failureList;

    public List<Device> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<Device> successList) {
        this.successList = successList;
    }

    public List<Device> getFailureList() {
        return failureList;
    }

    public void setFailureList(List<Device> failureList) {
        this.failureList = failureList;
    }
}
