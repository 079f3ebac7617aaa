/*
 * Callback for a Bluetooth LE scan: start notice, found-device info, or two error strings.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BleInfo;

public interface OnScanCallback {
    public void onStartScan();

    public void onSuccess(BleInfo bleInfo);

    public void onFailure(String errorMsg, String msg);
}
