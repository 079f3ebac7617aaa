package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for device type code 1048576: connection state card.
 */
public class SerDevDouble extends SerDevConnectState {
    public SerDevDouble(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.ic_home_device_card1);
    }
}
