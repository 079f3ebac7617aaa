/*
 * An immutable result pairing an UpDeviceError with a list of UpLegacyDevice and a flag that says
 * whether loading is still in progress. All three values are set once in the constructor and are
 * only read afterward.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.List;

/**
 * 设备列表数据传输类
 */
public class DeviceListResult extends UplusResult {

    private final UpDeviceError error;
    /**
     * The list reference is stored as given. final fixes the reference, but not the contents of
     * the list.
     */
    private final List<UpLegacyDevice> deviceList;
    private final boolean isLoading;

    /**
     * 构造方法
     *
     * @param errorType 错误
     * @param deviceList 设备列表
     * @param loading 是否正在加载
     */
    public DeviceListResult(UpDeviceError errorType, List<UpLegacyDevice> deviceList, boolean loading) {
        this.error = errorType;
        this.deviceList = deviceList;
        this.isLoading = loading;
    }

    public UpDeviceError getError() {
        return error;
    }

    public List<UpLegacyDevice> getDeviceList() {
        return deviceList;
    }

    public boolean isLoading() {
        return isLoading;
    }
}
