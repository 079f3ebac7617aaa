package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for air boxes: connection state card.
 */
public class SerDevAirBox extends SerDevConnectState {
    public SerDevAirBox(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.service_device_air_box_middle);
    }
}
