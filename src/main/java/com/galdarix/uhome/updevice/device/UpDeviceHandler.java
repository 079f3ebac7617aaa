/*
 * Runs configuration timeout and search-round messages on this handler's looper thread by
 * forwarding codes 10 and 11 to the matching UpDeviceCenter methods; any other code is ignored.
 */
package com.galdarix.uhome.updevice.device;

import android.os.Handler;
import android.os.Message;

class UpDeviceHandler extends Handler {

    static final int WHAT_CONFIG_TIMEOUT = 10;
    static final int WHAT_CONFIG_SEARCH = 11;

    private final UpDeviceCenter deviceCenter;

    UpDeviceHandler(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_CONFIG_TIMEOUT:
                deviceCenter.configDeviceTimeout();
                break;

            case WHAT_CONFIG_SEARCH:
                deviceCenter.configDeviceSearch();
                break;
        }
    }
}
