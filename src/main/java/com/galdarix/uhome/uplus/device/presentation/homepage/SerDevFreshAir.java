package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for fresh air units: connection state card.
 */
public class SerDevFreshAir extends SerDevConnectState {
    public SerDevFreshAir(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.service_device_icon_fresh_air_sys);
    }
}
