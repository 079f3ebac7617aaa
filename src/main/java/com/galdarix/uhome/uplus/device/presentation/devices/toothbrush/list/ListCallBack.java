/*
 * Callback for reporting a toothbrush power reading as raw bytes.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.list;

public interface ListCallBack {
    void powerChange(byte[] pList);
}
