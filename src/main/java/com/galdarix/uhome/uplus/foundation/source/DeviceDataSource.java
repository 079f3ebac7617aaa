package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;

import java.util.List;

import io.reactivex.Observable;

/**
 * 设备数据源: 用户名下的设备列表与设备名称的修改.
 */
public interface DeviceDataSource extends BaseDataSource {

    /**
     * 取用户名下全部家庭的设备.
     */
    Observable<UpBaseResult<List<DeviceInfo>>> refreshDeviceList();

    /**
     * 一个家庭的组设备列表.
     */
    Observable<UpBaseResult<List<DeviceInfo>>> getGroupDeviceList(String familyId);

    /**
     * 修改设备名称; 成功时结果数据为 deviceId.
     */
    Observable<UpBaseResult<String>> modifyDeviceName(String deviceId, String deviceName);

    /**
     * 修改设备名称并由云端检查名称; 成功时结果数据为 deviceId.
     */
    Observable<UpBaseResult<String>> updateAndCheckDeviceName(String deviceId, String deviceName, boolean checkLevel, String type);
}
