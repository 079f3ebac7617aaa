/*
 * Declares a scanner that is initialised with a Context, given a scan listener and then started.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import android.content.Context;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public interface DeviceScanner2 {
    uSDKErrorConst initScanner(Context context);
    void setScanListener(IDeviceScanListener listener);
    void startScan();

}
