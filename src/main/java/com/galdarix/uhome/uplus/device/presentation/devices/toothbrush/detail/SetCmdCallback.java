/*
 * Reports the result of a setting write: success with a flag, or failure text.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail;

public interface SetCmdCallback {
    void onSuccess(boolean flag);
    void onFail(String exception);
}
