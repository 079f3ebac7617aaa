package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceResult;

/**
 * 执行操作的回调
 */
public interface UpOperationCallback<T extends UpDeviceResult> extends UpDeviceCallback<T> {
}
