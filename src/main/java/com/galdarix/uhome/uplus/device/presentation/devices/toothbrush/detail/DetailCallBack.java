/*
 * Receives raw battery notification bytes forwarded by OperationToothBrushUtil.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail;

public interface DetailCallBack {
    void powerChange(byte[] data);
}
