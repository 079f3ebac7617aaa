package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for air-to-water heat pumps: connection state card.
 */
public class SerDevWindWater extends SerDevConnectState {
    public SerDevWindWater(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.ic_devicelist_heatpump_online);
    }
}
