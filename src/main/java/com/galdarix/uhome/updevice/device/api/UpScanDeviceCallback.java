package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.model.UpConfigurableDevice;

/**
 * 扫描设备回调
 */
public interface UpScanDeviceCallback extends UpOperationCallback<UpStringResult> {

    // 缺失的权限
    void onPermissionDenied(final String[] permissions, final String[] missingPermission);

    // 可配置设备
    void onDeviceScanned(final UpConfigurableDevice device);

    // 设备被删除
    void onDeviceRemoved(final UpConfigurableDevice device);

}
