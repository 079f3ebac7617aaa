package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * Answer of getUnbindDevices: the user's devices known to the cloud but not bound yet.
 */
public class GetUnbindDeviceInfoResponse extends CommonResponse {

    private List<DevSyncDataInfo> deviceInfoList;

    public List<DevSyncDataInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<DevSyncDataInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }
}
