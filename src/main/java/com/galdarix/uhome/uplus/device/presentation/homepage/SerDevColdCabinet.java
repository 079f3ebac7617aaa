package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for cold cabinets: connection state card.
 */
public class SerDevColdCabinet extends SerDevConnectState {
    public SerDevColdCabinet(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.service_device_fridge);
    }
}
