/*
 * Callbacks for a config outcome: success, or failure carrying a device error or an exception.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceError;

/**
 * 设备配置流程回调
 */
interface ConfigDeviceCallback {

    void onConfigSuccess();

    void onConfigFailure(UpDeviceError error);

    void onConfigFailure(Exception e);
}
