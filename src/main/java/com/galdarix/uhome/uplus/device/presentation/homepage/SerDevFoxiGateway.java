/*
 * Shows gateways with the shared connection-state card and the gateway icon.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for gateways: connection state card.
 */
public class SerDevFoxiGateway extends SerDevConnectState {
    public SerDevFoxiGateway(Context context, DeviceInfo deviceInfo) {
        // The ready text and alarm flag are set by SerDevConnectState from the device.
        super(context, deviceInfo, R.drawable.ic_home_device_gateway);
    }
}
