package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for clothes washers: connection state card.
 */
public class SerDevClothesWold extends SerDevConnectState {
    public SerDevClothesWold(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.ic_device_wash_normal);
    }
}
